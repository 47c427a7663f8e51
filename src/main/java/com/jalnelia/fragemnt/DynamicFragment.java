/*
 * Shows a paged feed of track items in a pull-to-refresh list and lets the user comment on one
 * item. Each load posts a "track"/"Get" request, stores the answer in the local database and then
 * reads the current page back from there into the list the adapter displays; a network failure
 * falls back to the page already stored. A comment starts with a "dynaFrag" broadcast that picks
 * the row and opens the input bar. vSend then posts it as "track"/"Comment" and, on success,
 * broadcasts "refreshComment" to the adapter's receiver. The clears counter lets only the newest
 * clearing load change the list.
 */
package com.jalnelia.fragemnt;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.activity.CommunityActivity;
import com.jalnelia.adapter.Datas;
import com.jalnelia.adapter.DynamicAdapter;
import com.jalnelia.bean.VOTrackGet;
import com.jalnelia.bean.VOTrackItem;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.Constant;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.sql.Globals;
import com.jalnelia.utils.DbUtilsPlus;
import com.jalnelia.widget.DisciplineDialog;
import com.jalnelia.widget.DynamicDialog;
import com.jalnelia.widget.ErrorSelDialog;
import com.jalnelia.widget.NoteSelDialog;
import com.jalnelia.widget.PaperAddDialog;
import com.jalnelia.widget.PaperSelDialog;
import com.jalnelia.widget.TaskSelDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;
import com.tongbu121.app.stu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.frg_tabhost_dynamic)
public class DynamicFragment extends UploadImgFragment {
    @SystemService
    InputMethodManager imm;

    /**
     * Backing list shared with the adapter. Loads clear and append to it in place, so
     * adapter.notifyDataSetChanged must follow each change for the list view to show it.
     */
    List<VOTrackItem> list = new ArrayList<>();

    @ViewById
    public EditText et;
    @ViewById
    public View pb;
    @ViewById
    public View layET;
    @ViewById
    PullToRefreshListView rlv;
    @ViewById
    View layError;
    @ViewById
    View layTask;//作业布置窗口
    @ViewById
    View layPaper;//试卷详情窗口
    @ViewById
    View layNote;//错题记录窗口
    @ViewById
    View vMove;//用于移动屏幕
    /**
     * Height vMove asks for before any layout, measured once in init.
     */
    int vMoveHeight;
    @ViewById
    ImageView ivTaskCommunity,ivPaperAdd,ivPaperSel,ivNoteSel,vSubject,ivErrorSel,ivTaskSel;
    @ViewById
    TextView tvName;
    @ViewById
    TextView tv_table;
    @ViewById
    View vSend;
    private DynamicAdapter adapter;
    DynamicAdapter.BroadCast broadCast;
    @ViewById
    TextView tvSel;
    /**
     * A pull from the header restarts at page 0 and clears the list. A pull from the footer
     * advances pageIndex and appends to it.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (rlv.isHeaderShown()) {
                pageIndex = 0;
                loadData(type, true);
            } else {
                pageIndex++;
                loadData(type, false);
            }

        }

        private void refreshComplete() {
            rlv.postDelayed(new Runnable() {

                @Override
                public void run() {
                    rlv.onRefreshComplete();
                }
            }, 1000);
        }
    };

    @Override
    protected void init() {
        tvName.setText(Cache.displayName);
        tv_table.setText(Cache.solution);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the view's own wanted
        // height even before the first layout pass.
        vMove.measure(0, 0);
        vMoveHeight = vMove.getMeasuredHeight();

        pb.setVisibility(View.INVISIBLE);
        setGesture();
        rlv.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) returns only the footer's loading layout, so these
        // labels apply to pull-up loading and the header keeps its own labels.
        ILoadingLayout loadingLayoutProxy = rlv.getLoadingLayoutProxy(false, true);// 底部
        loadingLayoutProxy.setPullLabel("上拉加载");
        loadingLayoutProxy.setReleaseLabel("释放立即加载");
        loadingLayoutProxy.setRefreshingLabel("正在加载");
        rlv.setOnRefreshListener(refreshListener);
        adapter = new DynamicAdapter(aty, list);
        // The receiver is created from the adapter instance, so the adapter must exist first;
        // onDestroy unregisters it again.
        registerBroadCast();
        rlv.setAdapter(adapter);
// 监听键盘高度变化
        View rootView = aty.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Closing the keyboard lets the content view's bottom move down, and only a growth
                // of more than a quarter of SCH counts. With SCH = 1920 the limit is 480, so a
                // bottom going from 1100 to 1920 (+820) hides the comment bar, while a 100-pixel
                // shift does not.
                boolean keyboardHidden = (oldBottom != bottom && bottom - oldBottom > SCH >> 2);
                if (keyboardHidden) {
                    layET.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Request codes for the inherited image-upload fields, set to this fragment's own
        // constants for its picker and camera results.
        REQUEST_PHOTO = Constant.REQUEST_PHOTO_DYNAMIC;
        REQUEST_CAMERA = Constant.REQUEST_CAMERA_DYNAMIC;
    }

    private void setGesture() {
        ListView lv = rlv.getRefreshableView();
        GestureDetector.SimpleOnGestureListener gesture = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };
        final GestureDetector detector = new GestureDetector(aty, gesture);
        // Every touch on the list goes to the detector first; when it reports the event as
        // handled, the list's own touch handling is skipped for that event.
        lv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    private void registerBroadCast() {
        broadCast = adapter.new BroadCast();
        // Listens for "refreshComment", the action that loadData() broadcasts after a comment is
        // posted.
        IntentFilter filter = new IntentFilter("refreshComment");
        aty.registerReceiver(broadCast, filter);
    }

    @TextChange
    void et(CharSequence s) {
        // The send button shows only while the box holds text, and an invisible view takes no
        // clicks, so an empty box cannot be sent from it.
        vSend.setVisibility(s.length() != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Click
    void vSend() {
        loadData();
    }

    /**
     * Posts the typed comment for the row chosen by receiveSoftInput. The range check returns
     * quietly when position no longer points into the list, for example after a clearing load
     * emptied it. The item is captured before the request because the list may be reloaded while
     * it is in flight.
     */
    void loadData() {
        VolleyPlus.getInstance(aty);
        Map<String, String> map = new HashMap<>();
        if (position < 0 || position >= list.size()) {
            return;
        }
        final VOTrackItem bean = list.get(position);
        map.put("id", bean.getId());
        map.put("userId", Cache.userID);
        map.put("content", et.getText().toString());

        JSONObject job = Internet.getJson("track", "Comment", map);
        JsonRequest<JSONObject> request =
                new JsonObjectRequest(Request.Method.POST, Internet.api, job, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        layET.setVisibility(View.INVISIBLE);
                        imm.hideSoftInputFromWindow(
                                et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = sdf.format(new Date());
                        // Extra for the adapter's receiver: commenter's display name, the item's
                        // user name, the comment text and the local send time. It reads et before
                        // the box is cleared below; clearing first would broadcast an empty text.
                        String[] arr = new String[]{Cache.displayName, bean.getUserName(), et.getText().toString(), time};
                        // 评论的那一条现在所在的行；列表刷新后已不在则不插入
                        Intent intent = new Intent("refreshComment").putExtra("position", list.indexOf(bean)).putExtra("arr", arr);
                        if (list.contains(bean)) aty.sendBroadcast(intent);
                        et.setText("");
                    }
                }, VolleyPlus.getErrorListener()) {
                };
        VolleyPlus.addToRequestQueue(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadCast, called from init.
        aty.unregisterReceiver(broadCast);
    }

    /**
     * Filter code of the last load; pulls and the "pubActivity" receiver reuse it.
     */
    String type;
    int pageSize = 10;
    /**
     * Page read back from the database. A header pull or any clearing load sets it to 0, and a
     * footer pull adds one.
     */
    int pageIndex = 0;
    /**
     * Timestamp of the last item appended by initRes, sent with every load request as "lastTime".
     */
    private long lastTime;
    /** Counts the loads that empty the list; an answer to an older one than the latest is dropped. */
    private int clears;

    private void loadData(final String type, final boolean isClear) {
        // The centre spinner shows only for loads not started by a pull, because a pull already
        // shows its header or footer indicator.
        if (!rlv.isHeaderShown() && !rlv.isFooterShown()) pb.setVisibility(View.VISIBLE);
        VolleyPlus.getInstance(aty);
        this.type = type;
        Map<String, String> map = new HashMap<>();
        // A missing, empty or literal "null" type sends no filter at all.
        if (type != null && !type.equals("null") && !type.equals("")) map.put("type", type);
        map.put("lastTime", String.valueOf(lastTime));
        // Clearing loads take a new token; paging loads share the current one. Example: a clearing
        // load gets 3, the user picks another filter and the next clearing load gets 4; when the
        // answer for 3 arrives, 3 != 4 and it is dropped. A footer pull started under 3 is dropped
        // the same way.
        final int clear = isClear ? ++clears : clears;
        // The list empties at once, before any answer arrives, and paging starts over.
        if (isClear) {
            list.clear();
            pageIndex = 0;
        }
        else map.put("action", "B");
        JSONObject job = Internet.getJson("track", "Get", map);
        VolleyPlus.addToRequestQueue(job, new VolleyPlus.StorageCallback() {
            @Override
            public void success(JSONObject response) {
                if (clear != clears) return;
                Datas.getInstance().setXueke(null);
                final Gson gson = new Gson();
                VOTrackGet voBoss = gson.fromJson(response.toString(), VOTrackGet.class);
                try {
                    // A clearing load first deletes every stored item, so the table holds only the
                    // new result. The page shown is then read back from the database rather than
                    // taken straight from the response; with pageSize 10 and pageIndex 2 the call
                    // is readData(10, 2).
                    if (isClear) DbUtilsPlus.getIntence().getDbUtils().deleteAll(VOTrackItem.class);
                    Globals.getDynamicService().saveDb(voBoss);
                    voBoss = Globals.getDynamicService().readData(pageSize, pageIndex);
                    initRes(voBoss);
                } catch (DbException e) {
                    // Both indicators are stopped so a failed save does not leave them spinning.
                    e.printStackTrace();
                    pb.setVisibility(View.INVISIBLE);
                    rlv.onRefreshComplete();
                }
            }

            @Override
            public void networkerror(VolleyError error) {
                super.networkerror(error);
                if (clear != clears) return;
                try {
                    pb.setVisibility(View.INVISIBLE);
                    rlv.onRefreshComplete();
                    // Offline fallback: shows the page the database already holds for the current
                    // pageIndex.
                    VOTrackGet voBoss = Globals.getDynamicService().readData(pageSize, pageIndex);
                    if (voBoss != null) {
                        initRes(voBoss);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // No token check here, so any failing request stops both indicators.
                rlv.onRefreshComplete();
                pb.setVisibility(View.INVISIBLE);
                super.error(error);
            }
        });
    }

    private void initRes(VOTrackGet voBoss) {
        // Appends the page to list and keeps the last item's timestamp. An empty page only shows a
        // no-more-data toast; a null infos shows the network failure message and skips the adapter
        // update. Both indicators stop in every case.
        List<VOTrackItem> infos = voBoss.getResponse().getInfos();
        if (infos != null) {
            if (infos.size() != 0) {
                for (int i = 0; i < infos.size(); i++) {
                    VOTrackItem vo = infos.get(i);
                    list.add(vo);
                    // Only the page's last item sets lastTime; for a page of 10 items that is
                    // infos.get(9).
                    if ((i == infos.size() - 1)) {
                        lastTime = vo.getTimestamp();
                    }
                }
            } else {
                toastShort("没有更多数据");
            }
            adapter.notifyDataSetChanged();
        } else {
            toastShort(R.string.network_failure);
        }
        pb.setVisibility(View.INVISIBLE);
        rlv.onRefreshComplete();
    }

    @Click
    void tvSel() {
        DynamicDialog dialog = new DynamicDialog(aty);
        dialog.show();
        dialog.setListener(new DynamicDialog.SelItemListener() {
            @Override
            public void selItem(String text, String code) {
                tvSel.setText(text);
                // The dialog's code becomes the new type and the feed reloads from the first page.
                loadData(code, true);
            }
        });
    }
    @Click
    void ivTaskCommunity(){
        Intent intent = new Intent(getActivity(),CommunityActivity.class);
        startActivity(intent);
    }
    ErrorSelDialog dialogError;

    @Click
    void ivErrorSel() {
        dialogError = new ErrorSelDialog(getActivity());
        dialogError.setButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialogError.dismiss();

            }
        });
        dialogError.show();
    }

    @Click
    void ivTaskSel() {
        TaskSelDialog dialogTask = new TaskSelDialog(getActivity());
        dialogTask.show();
    }

    @Click
    void ivPaperAdd() {
        PaperAddDialog dialogPaperAdd = new PaperAddDialog(getActivity());
        dialogPaperAdd.show();
    }

    @Click
    void ivPaperSel() {
        PaperSelDialog dialogPaper = new PaperSelDialog(getActivity());
        dialogPaper.show();
    }

    @Click
    void ivNoteSel() {
        NoteSelDialog dialogNote = new NoteSelDialog(getActivity());
        dialogNote.show();
    }

    @Click
    void vSubject() {
        DisciplineDialog dialogDiscipline = new DisciplineDialog(getActivity());
        dialogDiscipline.setListener(new DisciplineDialog.SelItemListener() {
            @Override
            public void selItem(int id) {
            }
        });
        dialogDiscipline.show();
    }

    @Receiver(actions = "pubActivity", registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void receiveSend() {
        // A "pubActivity" broadcast reloads the first page with the current filter.
        loadData(type, true);
    }

    /**
     * Row of list that the open comment box refers to; loadData() checks it again before sending.
     */
    int position;

    @Receiver(actions = "dynaFrag", registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void receiveSoftInput(@Receiver.Extra int position) {
        // An index outside the list is ignored, leaving position and the input bar unchanged.
        if (position < 0 || position >= list.size()) {
            return;
        }
        this.position = position;
        et.requestFocus();
        layET.setVisibility(View.VISIBLE);
        // Toggles the keyboard; the layout listener set in init hides layET again once the
        // keyboard closes.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
