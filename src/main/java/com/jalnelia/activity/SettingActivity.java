/*
 * Shows the fragment built by SettingFragment_ as the whole content of a plain Activity. It is
 * placed only on first creation, so a restored instance is not duplicated.
 */
package com.jalnelia.activity;

import android.app.Activity;
import android.os.Bundle;

import com.jalnelia.fragemnt.SettingFragment_;

/**
 * 设置界面：承载 SettingFragment，由侧滑菜单打开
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
