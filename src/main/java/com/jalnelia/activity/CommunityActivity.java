/*
 * Shows a CommunityFragment as the whole content view. It is added only on first creation, because
 * after recreation the fragment manager restores the fragment it already had.
 */
package com.jalnelia.activity;

import android.os.Bundle;

import com.galteto.ABaseFragAty;
import com.jalnelia.fragemnt.CommunityFragment;

/**
 * 社区：整屏显示 CommunityFragment
 */
public class CommunityActivity extends ABaseFragAty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new CommunityFragment()).commit();
        }
    }
}
