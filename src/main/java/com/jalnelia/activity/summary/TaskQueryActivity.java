/*
 * Configures the shared list as the homework screen: it uses the "task" group with queryType
 * "00B", which is sent as the type parameter, and type 4, before super.init().
 */
package com.jalnelia.activity.summary;

import com.jalnelia.misc.Cache;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;

/**
 * Funtion:课后作业界面
 */
@EActivity(R.layout.activity_summary)
public class TaskQueryActivity extends SummaryActivity {
    @Override
    protected void init() {
        title = "课后作业";
        tvTitle.setText(title);
        queryHead = "task";
        queryWhat = "Query";
        urlPre = Cache.taskPageUrlPre;
        urlSuff = Cache.taskPageUrlSuff;
        type = 4;
        queryType = "00B";
        super.init();
    }
}
