/*
 * Configures the shared summary list as the monthly summary screen, with type 2 and the monthly
 * URL parts, before super.init() reads those fields.
 */
package com.jalnelia.activity.summary;

import com.jalnelia.misc.Cache;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;

/**
 * Funtion:月度总结界面
 */
@EActivity(R.layout.activity_summary)
public class SummaryMonthActivity extends SummaryActivity {
    @Override
    protected void init() {
        title = "月度总结";
        tvTitle.setText(title);
        queryWhat = "MonthSummaryQuery";
        urlPre = Cache.monthSummaryUrlPre;
        urlSuff = Cache.monthSummaryUrlSuff;
        type = 2;
        super.init();
    }
}
