/*
 * Configures the shared list as the weekly test screen: it uses the "task" group with queryType
 * "00A", which is sent as the type parameter, and type 5.
 */
package com.jalnelia.activity.summary;

import com.jalnelia.misc.Cache;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;

/**
 * Funtion:周测界面
 */
@EActivity(R.layout.activity_summary)
public class TaskCheckActivity extends SummaryActivity {
    @Override
    protected void init() {
        title = "周测";
        tvTitle.setText(title);
        queryHead = "task";
        queryWhat = "Query";
        urlPre = Cache.taskPageUrlPre;
        urlSuff = Cache.taskPageUrlSuff;
        type = 5;
        queryType = "00A";
        super.init();
    }
}
