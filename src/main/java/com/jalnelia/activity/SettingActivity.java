package com.jalnelia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnelia.fragemnt.SettingFragment_;

/**
 * Host of the settings fragment, opened from the side menu
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, SettingFragment_.builder().build()).commit();
        }
    }
}
