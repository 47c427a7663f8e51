package com.jalnelia.activity;

import android.widget.TextView;

import com.jalnelia.widget.DragLayout;
import com.jalnelia.widget.MyRelativeLayout;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 主界面：侧滑菜单 + 首页/动态/消息三个标签
 */
@EActivity(R.layout.lay_main)
public class MainActivity extends BaseActivity {

    @ViewById
    DragLayout dragLayout;

    @ViewById
    MyRelativeLayout myRelativeLayout;

    @ViewById
    TextView tabHome, tabDynamic, tabMessage;

    @Override
    protected void init() {
        myRelativeLayout.setDragLayout(dragLayout);
        tabHome();
    }

    private void select(TextView tab) {
        for (TextView t : new TextView[]{tabHome, tabDynamic, tabMessage}) {
            t.setTextColor(getResources().getColor(t == tab ? R.color.blue : R.color.gray_text));
        }
    }

    @Click
    void tabHome() {
        select(tabHome);
    }

    @Click
    void tabDynamic() {
        select(tabDynamic);
    }

    @Click
    void tabMessage() {
        select(tabMessage);
    }
}
