/*
 * Configures the shared list as the wrong-question collection: it uses the "task" group with
 * queryType "00C", which is sent as the type parameter, and type 6, before super.init().
 */
package com.jalnelia.activity.summary;

import com.jalnelia.misc.Cache;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;

/**
 * Funtion:错误任务界面
 */
@EActivity(R.layout.activity_summary)
public class TaskWrongActivity extends SummaryActivity {
    @Override
    protected void init() {
        title = "错题集合";
        tvTitle.setText(title);
        queryHead = "task";
        queryWhat = "Query";
        urlPre = Cache.taskPageUrlPre;
        urlSuff = Cache.taskPageUrlSuff;
        type = 6;
        queryType = "00C";
        super.init();
    }
}
