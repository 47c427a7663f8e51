/*
 * Configures the shared summary list for the personalized learning plan screen: it sets the title,
 * query name, URL parts, type 3 and a hidden search button, then calls super.init(), which reads
 * them.
 */
package com.jalnelia.activity.summary;

import com.jalnelia.misc.Cache;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.EActivity;

/**
 * Funtion:个性化学习方案界面
 */
@EActivity(R.layout.activity_summary)
public class IndividuationActivity extends SummaryActivity {
    @Override
    protected void init() {
        title = "个性化学习方案";
        tvTitle.setText(title);
        queryWhat = "LearnSolutionSummaryQuery";
        urlPre = Cache.learnSolutionUrlPre;
        urlSuff = Cache.learnSolutionUrlSuff;
        showSearch = false;
        type = 3;
        super.init();
    }
}
