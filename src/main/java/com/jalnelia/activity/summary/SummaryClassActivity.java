/*
 * Configures the shared summary list as the class summary screen, with type 1 and the class
 * summary URL parts, before super.init() reads those fields.
 */
package com.jalnelia.activity.summary;

import com.jalnelia.misc.Cache;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;

/**
 * Funtion:课堂总结界面
 */
@EActivity(R.layout.activity_summary)
public class SummaryClassActivity extends SummaryActivity {
    @Override
    protected void init() {
        title = "课堂总结";
        tvTitle.setText(title);
        queryWhat = "ClassesSummaryQuery";
        urlPre = Cache.classesSummaryUrlPre;
        urlSuff = Cache.classesSummaryUrlSuff;
        type = 1;
        super.init();
    }
}
