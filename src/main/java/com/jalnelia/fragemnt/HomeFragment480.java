/*
 * Shows the student home screen: it inflates the layout, wires the views and the pull-to-refresh
 * helper, then posts an "index"/"Info" request through Volley. On success the response is parsed
 * with Gson, and its all-subjects entry and per-subject list are kept in fields. setData then
 * fills the horizontal subject list, the score pager, the spring progress bar and the cover flow
 * of tasks from those fields. Touches on the home layout, the cover flow and the pager, and the
 * LayoutAdder's sliding callback, all report to pagerSlidingListener whether the host may slide
 * horizontally. That listener and mListener are called without null checks, so the host sets them
 * before touches or clicks arrive.
 */
package com.jalnelia.fragemnt;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.jalnelia.adapter.Data;
import com.jalnelia.adapter.DisciplineAdapter;
import com.jalnelia.adapter.FancyCoverFlowSampleAdapter;
import com.jalnelia.adapter.ViewPagerAdapter;
import com.jalnelia.bean.Discipline;
import com.jalnelia.bean.Results;
import com.jalnelia.bean.TodayTask;
import com.jalnelia.bean.VOIndexInfo;
import com.jalnelia.bean.VOSubjectBase;
import com.jalnelia.bean.VOSubjectPlus;
import com.jalnelia.bean.VOTask;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.widget.DisciplineDialog;
import com.jalnelia.widget.LayoutAdder;
import com.jalnelia.widget.RoundProgressBar;
import com.jalnelia.widget.SpringProgressView;
import com.fancycoverflow.FancyCoverFlow;
import com.google.gson.Gson;
import com.tongbu121.app.stu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 主界面的fragment
 */
public class HomeFragment480 extends BaseFragment {
    private LayoutAdder layoutAdder;
    private FancyCoverFlow cinemaAllFilmGallery;
    private RecyclerView recyclerView;
    private DisciplineAdapter adapter;
    /**
     * Host callback for opening the side menu; set through setListener and used by the avatar
     * click.
     */
    private OpenLeftListener mListener;
    private SpringProgressView main_sp;
    /**
     * Message panel toggle state: true means lyt_msg is hidden and the next click on img_msg shows
     * it.
     */
    private List<TodayTask> todayList;
    private ImageView img_more, img_head, img_msg;
    private LinearLayout lyt_msg, lyt_home, lyt_percent, lyt_scrollView,lyt_flow;
    private RoundProgressBar arc_progress;
    private ViewPager results_pager;
    /**
     * Host callback that receives true or false each time horizontal sliding should be allowed or
     * blocked.
     */
    private PagerSlidingListener pagerSlidingListener;
    /**
     * Created only once the cover flow has a positive height after layout; setTodayList swaps its
     * task list.
     */
    private FancyCoverFlowSampleAdapter fAdapter;
    private ArrayList<View> views;
    private ImageView[] points;
    private View view;

    private List<Discipline> list;
    private boolean clickMsg = true;
    private VOSubjectBase voBase;
    /**
     * Per-subject entries from the response; setTodayList maps subject n to index n - 1 here, and
     * getAllTask concatenates them all.
     */
    private List<VOSubjectPlus> listVO;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The root is kept in a field so that intiView can find the child views in it.
        view = inflater.inflate(R.layout.home_fragment480, parent, false);
        // Order matters: intiView must run first, because setRefresh hands lyt_percent and
        // lyt_scrollView to LayoutAdder and the response handler later fills these views.
        intiView();
        setClick();
        setRefresh();
        loadData();
        return view;
    }


    private void intiView() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_test_rv);
        main_sp = (SpringProgressView) view.findViewById(R.id.main_sp);
        img_more = (ImageView) view.findViewById(R.id.vMore);
        img_head = (ImageView) view.findViewById(R.id.icon);
        img_msg = (ImageView) view.findViewById(R.id.vComment);
        lyt_msg = (LinearLayout) view.findViewById(R.id.vMsg);
        lyt_flow=(LinearLayout)view.findViewById(R.id.lyt_flow);
        arc_progress = (RoundProgressBar) view.findViewById(R.id.roundProgressBar3);
        results_pager = (ViewPager) view.findViewById(R.id.results_pager);
        lyt_home = (LinearLayout) view.findViewById(R.id.lyt_home);
        lyt_scrollView = (LinearLayout) view.findViewById(R.id.lyt_scrollView);
        lyt_percent = (LinearLayout) view.findViewById(R.id.lyt_percent);

        // A touch anywhere on the home layout passes true to the host; returning false leaves the
        // event to the child views.
        lyt_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pagerSlidingListener.slidingListener(true);
                return false;
            }
        });

        cinemaAllFilmGallery = (FancyCoverFlow) view.findViewById(R.id.fancyCoverFlow);
        cinemaAllFilmGallery.setUnselectedAlpha(1.0f);
        cinemaAllFilmGallery.setUnselectedSaturation(1.0f);
        // Unselected items keep full alpha and saturation and only shrink to 0.8 of their size,
        // with no rotation and no spacing between items.
        cinemaAllFilmGallery.setUnselectedScale(0.8f);
        cinemaAllFilmGallery.setSpacing(0);
        cinemaAllFilmGallery.setMaxRotation(0);
        cinemaAllFilmGallery.setScaleDownGravity(0.5f);
        cinemaAllFilmGallery.setActionDistance(Integer.MAX_VALUE);
        cinemaAllFilmGallery.setCallbackDuringFling(false);
        // Touching the cover flow passes false to the host, while touching the surrounding layout
        // passes true.
        cinemaAllFilmGallery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pagerSlidingListener.slidingListener(false);
                return false;
            }
        });

    }

    private void setRefresh() {
        layoutAdder = new LayoutAdder(lyt_percent, lyt_scrollView, getActivity());
        // A pull marks refreshing as completed at once, and no request is sent again.
        layoutAdder.setOnPullToRefreshListener(new LayoutAdder.PullToRefreshListener() {
            @Override
            public void onPullToRefreshing() {
                layoutAdder.setRefreshingCompleted();
            }
        });
        // The LayoutAdder's own decision about sliding is passed on unchanged to the host
        // listener.
        layoutAdder.setSlidingListener(new LayoutAdder.SlidingListener() {
            @Override
            public void onSlidingListener(boolean enable) {
                pagerSlidingListener.slidingListener(enable);
            }
        });
    }

    private void setClick() {

    }

    private void loadData() {
        // Called before addToRequestQueue, with the fragment's activity; its return value is not
        // used.
        VolleyPlus.getInstance(aty);
        JSONObject job = Internet.getJson("index", "Info", null);
        // job is sent as the body to Internet.api.
        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Internet.api, job,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        // The JSONObject is turned back into text so that Gson can map it onto
                        // VOIndexInfo.
                        VOIndexInfo voBoss = new Gson().fromJson(result.toString(), VOIndexInfo.class);
                        if (UIHelper.isError(voBoss)) {
                            // On an error response the parsed object and the activity go to
                            // UIHelper.isOnLine, and setData is not run, so the lists and pagers
                            // stay empty.
                            UIHelper.isOnLine(voBoss, aty);
                        } else {
                            VOIndexInfo.ResponseBean response = voBoss.getResponse();
                            voBase = response.getAll();
                            listVO = response.getItms();
                            // Both fields are assigned before this call, because setGrouponData
                            // copies listVO and the cover flow reads it through getAllTask.
                            setData();
                        }
                    }
                }, VolleyPlus.getErrorListener()) {};
        VolleyPlus.addToRequestQueue(request);
    }

    private void setData() {
        // Runs only after a successful response; the subject list needs listVO, and the score
        // pager uses local data from Data.getScore.
        setGrouponData();
        initScore();
        main_sp.setMaxCount(20);
        main_sp.setCurrentCount(7);
        // The cover flow's height is known only after layout, so the adapter is built in a
        // one-time global layout callback and takes that height.
        ViewTreeObserver vto = cinemaAllFilmGallery.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the adapter is built at most
                // once, and only when the height is above zero; @TargetApi(16) covers this method,
                // which needs API 16.
                cinemaAllFilmGallery.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = cinemaAllFilmGallery.getHeight();
                if (height > 0) {
                    fAdapter = new FancyCoverFlowSampleAdapter(getAllTask(), aty, height);
                    cinemaAllFilmGallery.setAdapter(fAdapter);
                }
            }
        });
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisciplineDialog dialog = new DisciplineDialog(getActivity());
                dialog.setListener(new DisciplineDialog.SelItemListener() {
                    @Override
                    public void selItem(int id) {
                        // The dialog's id uses the setTodayList numbering: 0 means all tasks, n
                        // means the nth subject.
                        setTodayList(id);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        img_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips clickMsg, showing lyt_msg when it was true and hiding it again
                // on the next click.
                if (clickMsg) {
                    clickMsg = false;
                    lyt_msg.setVisibility(View.VISIBLE);
                } else {
                    clickMsg = true;
                    lyt_msg.setVisibility(View.GONE);
                }
            }
        });
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the side menu is left to the host through OpenLeftListener.
                mListener.openLeft();
            }
        });
    }

    //将成绩数据展示到viewPager中
    public void initScore() {
        // The data comes from Data.getScore and not from the network response; each result becomes
        // one pager page showing its text and its score with the 分 suffix.
        final List<Results> listResults = Data.getScore();
        views = new ArrayList<>();
        for (int i = 0; i < listResults.size(); i++) {
            LinearLayout lytScore = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.pager_item480, null);
            TextView tv_results = (TextView) lytScore.findViewById(R.id.tv_results);
            TextView tv_score = (TextView) lytScore.findViewById(R.id.tv_score);
            tv_results.setText(listResults.get(i).getResults());
            tv_score.setText(listResults.get(i).getScore() + "分");
            views.add(lytScore);
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(views);
        results_pager.setAdapter(adapter);
        // The fragment itself serves as the page listener; onPageSelected below blocks host
        // sliding whenever a page is chosen.
        results_pager.setOnPageChangeListener(this);
        adapter.setClickItemListener(new ViewPagerAdapter.ClickItemListener() {
            @Override
            public void onClickItem(int position) {
                // Clicking a page moves to the next one and wraps from the last page to the first;
                // for example, with three results a click on position 2 goes to 0.
                if (position < listResults.size() - 1) {
                    results_pager.setCurrentItem(position + 1);
                } else {
                    results_pager.setCurrentItem(0);
                }
            }
        });
        //成绩百分比
        arc_progress.setProgress(listResults.get(2).getScore(), listResults.get(1).getScore(), listResults.get(0).getScore());
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a score page passes false to the host.
        pagerSlidingListener.slidingListener(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Position 0 shows the tasks of every subject, and position n shows those of listVO entry n -
     * 1; for example, 2 shows listVO.get(1)'s tasks. fAdapter must already exist.
     */
    private void setTodayList(int position) {
        if (position > 0) {
            fAdapter.update(listVO.get(position - 1).getTasks());
        } else {
            fAdapter.update(getAllTask());
        }
    }

    /**
     * 打开侧滑栏的监听
     */
    public interface OpenLeftListener {
        public void openLeft();

    }

    /**
     * Called by the host to receive avatar clicks.
     */
    public void setListener(OpenLeftListener listener) {
        this.mListener = listener;
    }

    private void setGrouponData() {
        // The adapter gets its own copy of listVO, so the field's list and the adapter's list are
        // separate objects.
        ArrayList<VOSubjectPlus> list = new ArrayList<>();
        list.addAll(listVO);
        adapter = new DisciplineAdapter(aty, list, recyclerView, null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Item position p maps to setTodayList(p + 1), so item 0 shows listVO.get(0)'s tasks;
        // position 0 of setTodayList stays reserved for "all".
        adapter.setOnItemClickListener(new DisciplineAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                setTodayList(position + 1);
            }
        });
    }

    /**
     * Joins the task lists of each subject in their order; for example, subjects with 2 and 3
     * tasks give 5 items. A null or empty listVO gives an empty list.
     */
    private ArrayList<VOTask> getAllTask() {
        ArrayList<VOTask> items = new ArrayList<>();
        if (listVO != null && listVO.size() != 0) {
            for (VOSubjectPlus item : listVO) {
                items.addAll(item.getTasks());
            }
        }
        return items;
    }

    /**
     * 传递横向滑动的接口
     */
    public interface PagerSlidingListener {
        /**
         * This fragment passes true on touches of the home layout and from LayoutAdder, and false
         * on touches of the cover flow and on page selection.
         */
        public void slidingListener(boolean isTure);
    }


    public PagerSlidingListener getPagerSlidingListener() {
        return pagerSlidingListener;
    }

    public void setPagerSlidingListener(PagerSlidingListener pagerSlidingListener) {
        this.pagerSlidingListener = pagerSlidingListener;
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel; for example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
