/*
 * Home screen that fetches the index data, stores it through the home service and shows it as a
 * score gauge with a three-page score pager, a task progress bar, a cover flow of tasks, a message
 * list and a horizontal subject row. init writes today's date, queues the index request and builds
 * the score pager. The response, or on network error the data read back from the local store,
 * flows through initRes into initFancy. initFancy waits for the first layout pass before it
 * creates the message and subject adapters and shows the aggregate view. setSubjectData is the
 * shared path for the aggregate view, a subject row and the subject dialog, and it refills the
 * listTask and listMsg lists that the cover flow and message adapters display. Touches and page
 * changes tell the PagerSlidingListener whether the outer pager may slide, and the icon click
 * calls openLeft on the OpenLeftListener.
 */
package com.jalnelia.fragemnt;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galteto.GalteTo;
import com.jalnelia.activity.ReadSubjectActivity_;
import com.jalnelia.adapter.DisciplineAdapter;
import com.jalnelia.adapter.FancyCoverFlowSampleAdapter;
import com.jalnelia.adapter.MessageAdapter;
import com.jalnelia.adapter.ViewPagerAdapter;
import com.jalnelia.bean.VOIndexInfo;
import com.jalnelia.bean.VOSubjectBase;
import com.jalnelia.bean.VOSubjectPlus;
import com.jalnelia.bean.VOTask;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.sql.Globals;
import com.jalnelia.utils.MapParcel;
import com.jalnelia.widget.LinedEditText;
import com.jalnelia.widget.RoundProgressBar;
import com.jalnelia.widget.SpringProgressView;
import com.jalnelia.widget.SubjectDialog;
import com.fancycoverflow.FancyCoverFlow;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.tongbu121.app.stu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.home_fragment)
public class HomeFragment extends BaseFragment {
    @ViewById
    RoundProgressBar roundPB;
    @ViewById
    ViewGroup lyt_point;
    @ViewById
    ViewPager vp;
    @ViewById
    SpringProgressView main_sp;
    @ViewById
    TextView tvDate;
    @ViewById
    RecyclerView lvSubject;
    @ViewById
    ListView lvMsg;
    @ViewById
    View layMsg;
    @ViewById
    View vVOBase;
    @ViewById
    FancyCoverFlow fancyCoverFlow;
    @ViewById
    LinedEditText et;
    /**
     * Subject entries from the response; null until the first initRes, which replaces a null list
     * with an empty one, so vMore treats null as no data having arrived yet.
     */
    private List<VOSubjectPlus> listSubject;
    VOIndexInfo voBoss;
    /**
     * Aggregate entry from the response; its exact class VOSubjectBase is what makes
     * setSubjectData merge every subject's tasks and messages.
     */
    private VOSubjectBase voSubject;
    /**
     * One inflated page per score page, built in initScore; setScore indexes positions 0 to 2, so
     * at least three pages must exist.
     */
    private ArrayList<View> views;
    private ImageView[] points;
    /**
     * Page count for the score pager and its dots, and the divisor for message row height: a 600
     * px message list gives 200 px rows.
     */
    final int SCORE_COUNT = 3;

    /**
     * Forwards to the listener passed to setListener, which must be called before the icon can be
     * tapped.
     */
    @Click
    void icon() {
        mListener.openLeft();
    }

    /**
     * Acts only when the aggregate view is not already selected, so repeated taps do no work;
     * before data arrives voSubject is null and setSubjectData does nothing, though the view is
     * still marked selected.
     */
    @Click
    void vVOBase() {
        if (!vVOBase.isSelected()) {
            setSubjectData(voSubject);
            vVOBase.setSelected(true);
            clearSubjectSel();
        }
    }

    /**
     * Clears the subject row's selection (read once from the adapter) and rebinds that row by its
     * adapter position, so only the "all" entry or the 更多 choice shows as selected.
     */
    private void clearSubjectSel() {
        int selItem = adapter.getSelItem();
        if (selItem != -1)
            adapter.notifyItemChanged(selItem);
    }

    /**
     * Touching the home layout lets the outer pager slide; returning false leaves the touch
     * unconsumed so child views still receive it.
     */
    @Touch
    boolean lyt_home() {
        pagerSlidingListener.slidingListener(true);
        return false;
    }

    /**
     * clickMsg starts true, so the first tap shows the message panel and each later tap flips
     * between VISIBLE and GONE.
     */
    @Click
    void vComment() {
        if (clickMsg) {
            clickMsg = false;
            layMsg.setVisibility(View.VISIBLE);
        } else {
            clickMsg = true;
            layMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Without loaded subjects the dialog is never shown and a network failure toast appears
     * instead.
     */
    @Click
    void vMore() {
        final SubjectDialog dialog = new SubjectDialog(aty);
        if (listSubject != null) {
            dialog.setData(listSubject);
            dialog.setListener(new SubjectDialog.SelItemListener() {
                @Override
                public void selItem(String id) {
                    // Finds the chosen subject by matching its subject field to the id the dialog
                    // returns; with no match the dialog stays open.
                    VOSubjectPlus item = null;
                    for (VOSubjectPlus i : listSubject) {
                        if (i.getSubject().equals(id)) {
                            item = i;
                            break;
                        }
                    }
                    if (item != null) {
                        setSubjectData(item);
                        // Picking a single subject deselects both the aggregate view and the
                        // subject row so neither stays highlighted.
                        vVOBase.setSelected(false);
                        clearSubjectSel();
                        dialog.dismiss();
                    }
                }

                @Override
                public void setAll() {
                    // Reuses the aggregate click handler, which does nothing if the aggregate view
                    // is already selected; the dialog closes either way.
                    vVOBase();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            toastShort(R.string.network_failure);
        }
    }

    /**
     * initScore runs right after loadData queues its request; setScore later reads the pages it
     * builds.
     */
    @Override
    protected void init() {
        Calendar calendar = Calendar.getInstance();
        String date = new SimpleDateFormat("MM月dd日").format(calendar.getTime());
        // Calendar's day of week goes through getWeek, so a Wednesday (value 4) is shown as 星期三.
        tvDate.setText(String.format("%s 星期%s", date, getWeek(calendar.get(Calendar.DAY_OF_WEEK))));
        loadData();
        initScore();
    }

    @Touch
    boolean fancyCoverFlow() {
        pagerSlidingListener.slidingListener(false);
        return false;
    }

    /**
     * Runs on every focus change but only posts when the editor has lost focus and holds text;
     * gaining focus leaves slogan empty, so nothing is sent. The reply is ignored and errors go to
     * VolleyPlus's error listener.
     */
    @FocusChange
    void et() {
        VolleyPlus.getInstance(aty);
        Map<String, String> map = new HashMap<String, String>();
        String slogan = "";
        if (et != null && !et.hasFocus()) {
            slogan = et.getText().toString();
        }
        if (!TextUtils.isEmpty(slogan)) {
            map.put("slogan", slogan);
            JSONObject job = Internet.getJson("index", "UpdateSlogan", map);
            JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Internet.api, job,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                        }
                    }, VolleyPlus.getErrorListener()) {
            };
            VolleyPlus.addToRequestQueue(request);
        }
    }

    /**
     * Fresh data is saved and then read back from the store, so success and network failure both
     * render from the same stored shape.
     */
    private void loadData() {
        JSONObject job = Internet.getJson("index", "Info", null);
        VolleyPlus.addToRequestQueue(job, new VolleyPlus.StorageCallback() {
            @Override
            public void success(final JSONObject result) {
                VOIndexInfo voBoss = new Gson().fromJson(result.toString(), VOIndexInfo.class);
                // An error reply is handed to UIHelper.isOnLine and nothing is rendered.
                if (UIHelper.isError(voBoss)) {
                    UIHelper.isOnLine(voBoss, aty);
                } else {
                    try {
                        Globals.getHomeService().saveDb(voBoss);
                        VOIndexInfo.ResponseBean response = Globals.getHomeService().readData();
                        initRes(response);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void networkerror(VolleyError error) {
                super.networkerror(error);
                // On network failure the last stored data is shown if any exists; with nothing
                // stored the screen is not filled.
                try {
                    VOIndexInfo.ResponseBean response = Globals.getHomeService().readData();
                    if (response != null) {
                        initRes(response);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null subject list becomes empty so getAllTask, setGrouponData and the aggregate branch of
     * setSubjectData can iterate it; a null aggregate leaves Cache.solution as it was.
     */
    private void initRes(VOIndexInfo.ResponseBean response) {
        voSubject = response.getAll();
        listSubject = response.getItms();
        if (voSubject != null) {
            Cache.solution = voSubject.getSlogan();
        }
        if (listSubject == null) {
            listSubject = new ArrayList<>();
        }
        initFancy();
    }

    private void initFancy() {
        // Unselected items keep full alpha and saturation and only shrink to 80%, with no spacing
        // or rotation.
        fancyCoverFlow.setUnselectedAlpha(1f);
        fancyCoverFlow.setUnselectedSaturation(1f);
        fancyCoverFlow.setUnselectedScale(0.8f);
        fancyCoverFlow.setSpacing(0);
        fancyCoverFlow.setMaxRotation(0);
        fancyCoverFlow.setScaleDownGravity(0.5f);
        fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);
        fancyCoverFlow.setCallbackDuringFling(false);
        // The first adapter gets SCH / 3 as its height because the cover flow has not been
        // measured yet.
        adapterTask = new FancyCoverFlowSampleAdapter(getAllTask(), aty, SCH / 3);
        fancyCoverFlow.setAdapter(adapterTask);
        // Waits for the first layout so the cover flow and message list have real heights; the
        // listener removes itself, so the body runs once per initFancy call.
        fancyCoverFlow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fancyCoverFlow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = fancyCoverFlow.getHeight();
                // Only with a measured height is listTask filled and the adapter rebuilt over it,
                // which is the list setSubjectData later refills.
                if (height > 0) {
                    listTask.addAll(getAllTask());
                    adapterTask = new FancyCoverFlowSampleAdapter(listTask, aty, height);
                    fancyCoverFlow.setAdapter(adapterTask);
                }
                int sh = lvMsg.getHeight();
                // Each message row gets a third of the list height, so three rows fill it.
                sh = sh / SCORE_COUNT;
                adapterMsg = new MessageAdapter(aty, listMsg, sh);
                lvMsg.setAdapter(adapterMsg);
                // The message and task adapters are created above this point because
                // setSubjectData calls notifyDataSetChanged on both.
                setGrouponData();
                setSubjectData(voSubject);
                vVOBase.setSelected(true);
            }
        });
    }

    /**
     * Builds SCORE_COUNT pages from pager_item and a matching row of dots with 4 dp side margins,
     * with the first dot selected.
     */
    public void initScore() {
        views = new ArrayList<>();
        points = new ImageView[SCORE_COUNT];
        for (int i = 0; i < SCORE_COUNT; i++) {
            final LinearLayout lytScore = (LinearLayout) LayoutInflater.from(aty).inflate(R.layout.pager_item, null);
            views.add(lytScore);
            points[i] = new ImageView(aty);
            if (i == 0) {
                points[i].setBackgroundResource(R.mipmap.guide_point_select);
            } else {
                points[i].setBackgroundResource(R.mipmap.guide_point_normal);
            }
            LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pm.leftMargin = GalteTo.dp2px(res, 4);
            pm.rightMargin = GalteTo.dp2px(res, 4);
            lyt_point.addView(points[i], pm);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(this);
        // Tapping a page advances it: 0 goes to 1, 1 goes to 2, and page 2 wraps back to 0.
        adapter.setClickItemListener(new ViewPagerAdapter.ClickItemListener() {
            @Override
            public void onClickItem(int position) {
                if (position < 2) {
                    vp.setCurrentItem(position + 1);
                } else {
                    vp.setCurrentItem(0);
                }
            }
        });
    }

    /**
     * Highlights only the dot at the new position and stops the outer pager from sliding.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < SCORE_COUNT; i++) {
            if (i == position) {
                points[i].setBackgroundResource(R.mipmap.guide_point_select);
            } else {
                points[i].setBackgroundResource(R.mipmap.guide_point_normal);
            }
        }
        pagerSlidingListener.slidingListener(false);
    }

    /**
     * Refills listTask and listMsg in place, because the cover flow and message adapters hold
     * these lists; null input changes nothing.
     */
    private void setSubjectData(VOSubjectBase vo) {
        if (vo != null) {
            setScore(vo.getScore());
            et.setText(vo.getSlogan());
            listMsg.clear();
            listTask.clear();
            // Only the aggregate entry has exactly the VOSubjectBase class; it merges messages and
            // tasks from every subject, so two subjects holding 2 and 3 tasks give the progress
            // bar a maximum of 5.
            if (vo.getClass() == VOSubjectBase.class) {
                for (VOSubjectPlus item : listSubject) {
                    List<VOSubjectPlus.MessagesBean> messages = item.getMessages();
                    if (messages != null) {
                        for (VOSubjectPlus.MessagesBean itemI : messages) {
                            listMsg.add(itemI);
                        }
                    }
                    List<VOTask> tasks = item.getTasks();
                    if (tasks != null) {
                        for (VOTask itemI : tasks) {
                            listTask.add(itemI);
                        }
                    }
                }
                setTaskProgress(listTask);
            } else {
                // Any other class is cast to VOSubjectPlus, so every non-aggregate entry passed
                // here must be that type.
                VOSubjectPlus voSubPlus = (VOSubjectPlus) vo;
                List<VOTask> tasks = voSubPlus.getTasks();
                if (tasks != null) {
                    listTask.addAll(tasks);
                }
                // Progress uses the subject's own task list, which may be null; setTaskProgress
                // then shows 0 of 0.
                setTaskProgress(tasks);
                List<VOSubjectPlus.MessagesBean> messages = voSubPlus.getMessages();
                if (messages != null) {
                    for (VOSubjectPlus.MessagesBean item : messages) {
                        listMsg.add(item);
                    }
                }
            }
            adapterMsg.notifyDataSetChanged();
            adapterTask.notifyDataSetChanged();
        }
    }

    /**
     * The maximum is the task count and the current value is the number of tasks whose status
     * equals "00B": four tasks with one "00B" give 1 of 4. A null or empty list gives 0 of 0.
     */
    private void setTaskProgress(List<VOTask> tasks) {
        int total = 0;
        int hasdo = 0;
        if (tasks != null && tasks.size() > 0) {
            total = tasks.size();
            for (VOTask item : tasks) {
                if (item.getStatus().equals("00B")) {
                    hasdo++;
                }
            }
        }
        main_sp.setMaxCount(total);
        main_sp.setCurrentCount(hasdo);
    }

    /**
     * The gauge gets total, cur and last, while the pages show last, cur and total in that order,
     * each as a number followed by 分; a null score leaves everything unchanged.
     */
    private void setScore(VOSubjectBase.ScoreBean score) {
        if (score != null) {
            roundPB.setProgress(score.getTotal(), score.getCur(), score.getLast());
            setScoreItemData(views.get(0), "实际分数", score.getLast());
            setScoreItemData(views.get(1), "目标分数", score.getCur());
            setScoreItemData(views.get(2), "总分数", score.getTotal());
        }
    }

    /**
     * The page must contain the tv_results and tv_score views from pager_item.
     */
    private void setScoreItemData(View view, String title, int score) {
        TextView tv_results = (TextView) view.findViewById(R.id.tv_results);
        TextView tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_results.setText(title);
        tv_score.setText(String.format("%d分", score));
    }

    private OpenLeftListener mListener;

    public interface OpenLeftListener {
        void openLeft();
    }

    public void setListener(OpenLeftListener listener) {
        mListener = listener;
    }

    /**
     * True while the next tap on vComment should show the message panel.
     */
    private boolean clickMsg = true; // 消息

    /**
     * Exists only after initFancy's layout callback has run setGrouponData; clearSubjectSel reads
     * it.
     */
    private DisciplineAdapter adapter;
    /**
     * Copies the subjects into a new list for a horizontal RecyclerView; tapping a row shows that
     * subject through setSubjectData.
     */
    private void setGrouponData() {
        ArrayList<VOSubjectPlus> list = new ArrayList<>();
        if (voSubject != null) {
        }
        if (listSubject != null) {
            list.addAll(listSubject);
        }
        adapter = new DisciplineAdapter(aty, list, lvSubject, vVOBase);
        lvSubject.setHasFixedSize(true);
        lvSubject.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(aty);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        lvSubject.setLayoutManager(linearLayoutManager);
        lvSubject.setItemAnimator(new DefaultItemAnimator());
        adapter.setOnItemClickListener(new DisciplineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                VOSubjectPlus item = adapter.getItem(position);
                setSubjectData(item);
            }
        });
    }

    private FancyCoverFlowSampleAdapter adapterTask;
    /**
     * Handed to the cover flow adapter once its height is known, and refilled by setSubjectData.
     */
    private List<VOTask> listTask = new ArrayList<>();
    /**
     * Backs the message adapter and is refilled by setSubjectData.
     */
    private List<VOSubjectPlus.MessagesBean> listMsg = new ArrayList<>();
    private MessageAdapter adapterMsg;

    /**
     * Flattens every subject's tasks in subject order, skipping subjects with no task list.
     */
    private List<VOTask> getAllTask() {
        final List<VOTask> items = new ArrayList<>();
        for (VOSubjectPlus item : listSubject) {
            List<VOTask> tasks = item.getTasks();
            if (tasks != null) {
                items.addAll(tasks);
            }
        }
        // Each call replaces the cover flow's click listener. The listener takes the task shown
        // at the clicked position.
        fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                VOTask todayTask = (VOTask) parent.getItemAtPosition(position);
                // Tasks whose status is "00B" do not open; others start ReadSubjectActivity_ with
                // id, type "00C" and taskId, wrapped in a MapParcel under "mapParcel".
                if (!todayTask.getStatus().equals("00B")) {
                    Map<String, String> answerMap = new HashMap<String, String>();
                    answerMap.put("id", todayTask.getId());
                    answerMap.put("type", "00C");
                    answerMap.put("taskId", todayTask.getTaskId());
                    MapParcel parcel = new MapParcel(answerMap);
                    ReadSubjectActivity_.intent(aty).extra("mapParcel", parcel).start();
                }
            }
        });
        return items;
    }

    /**
     * Receives true when the home layout is touched, and false when the cover flow is touched or a
     * score page is selected; it must be set before any of those events.
     */
    private PagerSlidingListener pagerSlidingListener;

    public void setPagerSlidingListener(PagerSlidingListener pagerSlidingListener) {
        this.pagerSlidingListener = pagerSlidingListener;
    }

    public interface PagerSlidingListener {
        void slidingListener(boolean enable);
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to its weekday character;
     * any other value returns null.
     */
    public String getWeek(int day) {
        String mWay = null;
        switch (day) {
            case 1:
                mWay = "日";
                break;
            case 2:
                mWay = "一";
                break;
            case 3:
                mWay = "二";
                break;
            case 4:
                mWay = "三";
                break;
            case 5:
                mWay = "四";
                break;
            case 6:
                mWay = "五";
                break;
            case 7:
                mWay = "六";
                break;
            default:
                break;
        }
        return mWay;
    }
}
