/*
 * Main screen with a DragLayout side menu holding MenuFragment and three tabs (home, dynamic,
 * message) sharing one container. init adds every fragment once, and select then only shows or
 * hides them, so each tab keeps its state. The home fragment and the menu call back through the
 * listener interfaces to open or close the drawer and to turn dragging on or off. onActivityResult
 * sends a picked or captured image either to the menu's upload view or to PublishActivity,
 * depending on the static Constant.REQUEST_CODE.
 */
package com.jalnelia.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jalnelia.activity.question.PublishActivity_;
import com.jalnelia.fragemnt.DynamicFragment_;
import com.jalnelia.fragemnt.HomeFragment;
import com.jalnelia.fragemnt.HomeFragment480;
import com.jalnelia.fragemnt.HomeFragment_;
import com.jalnelia.fragemnt.MenuFragment;
import com.jalnelia.fragemnt.MenuFragment_;
import com.jalnelia.fragemnt.MessageFragment_;
import com.jalnelia.fragemnt.UploadImgFragment;
import com.jalnelia.misc.Constant;
import com.jalnelia.widget.DragLayout;
import com.jalnelia.widget.MyRelativeLayout;
import com.tongbu121.app.stu.R;
import com.wq.photo.widget.PickConfig;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 主界面：侧滑菜单 + 首页/动态/消息三个标签
 */
@EActivity(R.layout.lay_main)
public class MainActivity extends BaseActivity implements HomeFragment.OpenLeftListener, HomeFragment480.OpenLeftListener,
        HomeFragment.PagerSlidingListener, HomeFragment480.PagerSlidingListener, MenuFragment.CloseLeftListener {

    @ViewById
    DragLayout dragLayout;

    @ViewById
    MyRelativeLayout myRelativeLayout;

    @ViewById
    TextView tabHome, tabDynamic, tabMessage;

    private Fragment[] tabs;
    private MenuFragment menuFragment;
    /**
     * Kept as a field because onActivityResult reads its uri after a dynamic camera capture.
     */
    private UploadImgFragment dynamicFragment;

    @Override
    protected void init() {
        myRelativeLayout.setDragLayout(dragLayout);
        Fragment home;
        // Screens 480 wide or narrower (by SCW) get HomeFragment480; wider screens get
        // HomeFragment. Both are wired with the same two listeners.
        if (SCW <= 480) {
            HomeFragment480 f = new HomeFragment480();
            f.setListener(this);
            f.setPagerSlidingListener(this);
            home = f;
        } else {
            HomeFragment f = HomeFragment_.builder().build();
            f.setListener(this);
            f.setPagerSlidingListener(this);
            home = f;
        }
        menuFragment = MenuFragment_.builder().build();
        menuFragment.setListener(this);
        dynamicFragment = DynamicFragment_.builder().build();
        tabs = new Fragment[]{home, dynamicFragment, MessageFragment_.builder().build()};
        // All fragments are added in one transaction; they are never removed afterward.
        getFragTran().add(R.id.menuContainer, menuFragment).add(R.id.tabContent, tabs[0])
                .add(R.id.tabContent, tabs[1]).add(R.id.tabContent, tabs[2]).commit();
        select(0);
    }

    private void select(int index) {
        // The order here must match the order of tabs, since both are indexed by i.
        TextView[] buttons = {tabHome, tabDynamic, tabMessage};
        FragmentTransaction tran = getFragTran();
        for (int i = 0; i < tabs.length; i++) {
            // The chosen tab is blue and the others are gray.
            buttons[i].setTextColor(getResources().getColor(i == index ? R.color.blue : R.color.gray_text));
            if (i == index) tran.show(tabs[i]);
            else tran.hide(tabs[i]);
        }
        tran.commit();
    }

    @Click
    void tabHome() {
        select(0);
    }

    @Click
    void tabDynamic() {
        select(1);
    }

    @Click
    void tabMessage() {
        select(2);
    }

    @Override
    public void openLeft() {
        dragLayout.open();
    }

    @Override
    public void close() {
        dragLayout.close();
    }

    @Override
    public void slidingListener(boolean enable) {
        dragLayout.setDrag(enable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored.
        if (resultCode != RESULT_OK) return;
        Uri uri = null;
        if (requestCode == PickConfig.PICK_REQUEST_CODE) {
            // The picker returns paths under the key "data"; only the first path is used.
            ArrayList<String> images = data.getStringArrayListExtra("data");
            if (images != null && !images.isEmpty()) uri = Uri.fromFile(new File(images.get(0)));
        } else if (requestCode == Constant.REQUEST_CAMERA_MENU || requestCode == Constant.REQUEST_CAMERA_DYNAMIC) {
            // For camera results, the fragment that launched the camera already holds the target
            // uri. REQUEST_CODE is set so the routing below treats the capture like a photo from
            // that same source.
            boolean menu = requestCode == Constant.REQUEST_CAMERA_MENU;
            uri = (menu ? menuFragment : dynamicFragment).uri;
            Constant.REQUEST_CODE = menu ? Constant.REQUEST_PHOTO_MENU : Constant.REQUEST_PHOTO_DYNAMIC;
        }
        // Other request codes, or an empty pick, leave uri null and stop here.
        if (uri == null) return;
        // For picker results the route depends on whatever REQUEST_CODE already holds; only the
        // camera branch sets it in this method.
        if (Constant.REQUEST_CODE == Constant.REQUEST_PHOTO_MENU) {
            menuFragment.vUploadImg.setImageURI(uri);
        } else if (Constant.REQUEST_CODE == Constant.REQUEST_PHOTO_DYNAMIC) {
            // The image is handed on under the extra key "uri".
            PublishActivity_.intent(this).extra("uri", uri).start();
        }
    }
}
