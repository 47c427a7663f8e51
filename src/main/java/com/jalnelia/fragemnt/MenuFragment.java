/*
 * Side menu fragment whose views come from lay_menu through AndroidAnnotations; each @Click method
 * handles the view with the matching id. The navigation handlers start one activity each and then
 * close the menu through CloseLeftListener, so the host has to set that listener before any click.
 * vLearning expands and collapses the learning submenu, and vLogout returns to login and clears
 * the remembered-login flag. init shows the cached display name and sets the request codes used
 * for picking and taking photos.
 */
package com.jalnelia.fragemnt;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelia.activity.LoginActivity_;
import com.jalnelia.activity.MonthInfoActivity_;
import com.jalnelia.activity.RankingActivity_;
import com.jalnelia.activity.SettingActivity;
import com.jalnelia.activity.SubjectArrangeActivity_;
import com.jalnelia.activity.summary.IndividuationActivity_;
import com.jalnelia.activity.summary.SummaryClassActivity_;
import com.jalnelia.activity.summary.SummaryMonthActivity_;
import com.jalnelia.activity.summary.TaskCheckActivity_;
import com.jalnelia.activity.summary.TaskQueryActivity_;
import com.jalnelia.activity.summary.TaskWrongActivity_;
import com.jalnelia.istudio.SPUtils;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.Constant;
import com.jalnelia.misc.HuanXinHelper;
import com.tongbu121.app.stu.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.lay_menu)
public class MenuFragment extends UploadImgFragment {
    @ViewById
    TextView tvName;
    @ViewById
    public ImageView vUploadImg;
    @ViewById
    TextView vLearning;
    @ViewById
    View vLearningAll;
    /**
     * True while the learning submenu is collapsed; each click on vLearning flips it.
     */
    private boolean isClick = true;
    /**
     * Host callback used to close the side menu after each navigation click.
     */
    private CloseLeftListener listener;


    @Click
    void vCourse() {
        SubjectArrangeActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vLearning() {

        // Both branches rebuild the left icon and the arrow; bounds are set because
        // setCompoundDrawables draws each drawable at its own bounds. The arrow points up while
        // the submenu is open.
        if (isClick) {
            Drawable nav_right1 = getResources().getDrawable(
                    R.mipmap.more_learning);
            nav_right1.setBounds(0, 0, nav_right1.getMinimumWidth(), nav_right1.getMinimumHeight());
            Drawable nav_right2 = getResources().getDrawable(
                    R.drawable.ic_keyboard_arrow_up);
            nav_right2.setBounds(0, 0, nav_right2.getMinimumWidth(), nav_right2.getMinimumHeight());
            vLearning.setCompoundDrawables(nav_right1, null, nav_right2, null);
            vLearningAll.setVisibility(View.VISIBLE);
            isClick = false;
        } else {
            Drawable nav_right1 = getResources().getDrawable(
                    R.mipmap.more_learning);
            nav_right1.setBounds(0, 0, nav_right1.getMinimumWidth(), nav_right1.getMinimumHeight());
            Drawable nav_right2 = getResources().getDrawable(
                    R.drawable.ic_keyboard_arrow_down);
            nav_right2.setBounds(0, 0, nav_right2.getMinimumWidth(), nav_right2.getMinimumHeight());
            vLearning.setCompoundDrawables(nav_right1, null, nav_right2, null);
            vLearningAll.setVisibility(View.GONE);
            isClick = true;
        }

    }

    @Click
    void vSummaryClass() {
        SummaryClassActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vCheck() {
        TaskCheckActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vQuery() {
        TaskQueryActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vWrong() {
        TaskWrongActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vBill() {
        MonthInfoActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vSummaryMonth() {
        SummaryMonthActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vIndividuation() {
        IndividuationActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vRanking() {
        RankingActivity_.intent(aty).start();
        listener.close();
    }

    @Click
    void vSetting() {
        // SettingActivity is started with a plain Intent, unlike the other entries.
        startActivity(new Intent(aty, SettingActivity.class));
        listener.close();
    }

    @Click
    void vLogout() {
        // The login screen is started before the host activity finishes; then the chat session is
        // logged out through HuanXinHelper and "isRemamber" is stored as "false".
        LoginActivity_.intent(aty).start();
        aty.finish();
        HuanXinHelper.getInstance().logout(false, null);
        SPUtils.setParam(aty, "isRemamber", "false");
        listener.close();

    }


    @Override
    protected void init() {
        // Fills the name from Cache.displayName.
        tvName.setText(Cache.displayName);
        // Assigns the inherited REQUEST_PHOTO and REQUEST_CAMERA codes, which the photo upload
        // flow uses when it starts and receives its photo results.
        REQUEST_PHOTO = Constant.REQUEST_PHOTO_MENU;
        REQUEST_CAMERA = Constant.REQUEST_CAMERA_MENU;
    }

    /**
     * 关闭侧滑栏的监听
     */
    public interface CloseLeftListener {
        public void close();

    }


    public CloseLeftListener getListener() {
        return listener;
    }

    /**
     * Called by the host so that menu clicks can close the side menu.
     */
    public void setListener(CloseLeftListener listener) {
        this.listener = listener;
    }

}
