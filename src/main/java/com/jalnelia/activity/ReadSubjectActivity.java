/*
 * Shows one question, fetched by the id carried in the mapParcel extra, and lets the user reveal
 * its answers or go on to answer it. init reads the id and posts a questions/Info request; the
 * reply fills a Subject whose data type picks an HTML, audio, text or image view in initControls.
 * Tapping the answer view repeats the request, parses it as VOQuesInfo, and builds one titled
 * image pager per detail inside layAnswer. Every pager is set up by initPoster, initPoints and
 * PosterPagerAdapter, which keep the indicator dots in step with the page. Album picks, camera
 * shots and crops go through onActivityResult to QuesAnswerActivity_, whose OK result closes this
 * screen.
 */
package com.jalnelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galteto.GalteTo;
import com.bumptech.glide.Glide;
import com.jalnelia.activity.question.QuesAnswerActivity_;
import com.jalnelia.bean.VOQuesInfo;
import com.jalnelia.bean.VOReadSubject;
import com.jalnelia.controls.TopBarMainView;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.Constant;
import com.jalnelia.misc.UIHelper;
import com.jalnelia.model.Subject;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.utils.MapParcel;
import com.jalnelia.utils.PictureUtil;
import com.jalnelia.widget.AutoScrollViewPager;
import com.google.gson.Gson;
import com.tongbu121.app.stu.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.lay_read_subject)
public class ReadSubjectActivity extends BaseActivity {
    /**
     * Values of DetailsBean.getAnswerType() in the answer reply; each picks the heading placed
     * above that detail's image pager, and type 0, the question itself, gets a hidden heading.
     */
    private static final int ANSWER_TYPE_TITLE = 0;
    private static final int ANSWER_TYPE_STANDARD = 1;
    private static final int ANSWER_TYPE_TEACHER_CLASSROOM = 2;
    private static final int ANSWER_TYPE_STUDENTS_CLASSROOM = 3;
    private static final int ANSWER_TYPE_STUDENTS_QUESTION = 4;
    private static final int ANSWER_TYPE_TEACHER_CORRECTION = 5;
    private static final int ANSWER_TYPE_STUDENTS_CORRECTION = 6;
    /**
     * Request code for QuesAnswerActivity_; 0 is none of the album, crop or camera codes (1, 2, 3)
     * matched in onActivityResult, so these results are handled by onResultSub.
     */
    public static final int REQUEST_SUB = 0x0;

    @ViewById
    TopBarMainView tbmvTopBar;
    @ViewById
    TextView tvTitle, tvContent;
    @ViewById
    VideoView vAudioContent;
    @ViewById
    WebView wvHtmlContent;
    @ViewById
    ImageView ivContent;
    @ViewById
    LinearLayout flContent;

    /**
     * Pager and dot row for the question images when the data type is 4; the answer pagers are
     * separate views built in loadData.
     */
    @ViewById
    AutoScrollViewPager mPosterPager;
    @ViewById
    LinearLayout pointsLayout;
    @ViewById
    View vAnswer;
    /**
     * Receives the whole answer block; it is made visible when vAnswer is tapped.
     */
    @ViewById
            ViewGroup layAnswer;
    @ViewById
            ViewGroup layContent;
    /**
     * Launch data whose map must hold the question id under "id"; init reads it, and the same
     * parcel is passed on to QuesAnswerActivity_.
     */
    @Extra
    MapParcel mapParcel;
    private String id;


    /**
     * Dots for the question-image pager, created lazily in initControls and recoloured by
     * PosterPageChange.
     */
    private List<ImageView> points;
    /**
     * Kept so receiveSend and onRestart can dismiss it.
     */
    PopupWindow popup;
    Subject subject;
    /**
     * Question image paths split from the comma-separated image URL, still without the image host
     * prefix.
     */
    String[] url;
    /**
     * Inflates pop_homework into a focusable, full-width popup kept in popup, then opens
     * QuesAnswerActivity_ with no image URI.
     */
    @Click
    void vHomework() {
        View vPop = LayoutInflater.from(aty).inflate(R.layout.pop_homework, null);

        popup = new PopupWindow(vPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        toQuestionActivity(null, false);
    }

////////////////////////////////////////////////////////////Click Answer////////////////////////////////////////////////////////////////////////////////////////////////////

    @Click
    void vAnswer() {
        loadData();//加载答案
        // Made unclickable after the first tap so a repeat tap does not fetch again and append a
        // second answer block.
        vAnswer.setClickable(false);
        layAnswer.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the same questions/Info request as loadDataInit but parses it as VOQuesInfo and
     * renders every detail, the question included, as a heading, a pager of its images and a dot
     * row, stacked in one vertical layout that is added to layAnswer after all details are built.
     */
    private void loadData() {
        VolleyPlus.getInstance(aty);

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // Request body for module questions, action Info, with the id as its only parameter; it is
        // POSTed to Internet.api.
        JSONObject job = Internet.getJson("questions", "Info", map);

        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Internet.api, job, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                VOQuesInfo voBoss = gson.fromJson(response.toString(), VOQuesInfo.class);
                // On an error reply the parsed object goes to UIHelper.isOnLine and nothing is
                // drawn, so layAnswer stays visible but empty.
                if (UIHelper.isError(voBoss)) {
                    UIHelper.isOnLine(voBoss, aty);
                } else {

                    VOQuesInfo.InfoBean vo = voBoss.getResponse().getInfo();

                    List<VOQuesInfo.DetailsBean> details = vo.getDetails();

                    LinearLayout mLinearLayout = new LinearLayout(aty);
                    mLinearLayout.setOrientation(LinearLayout.VERTICAL);
                    mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    // details[0] is the question itself; with no answer after it a toast shows and
                    // nothing is added to layAnswer.
                    if (details == null || details.size() <= 1) {
                        showToask("暂无答案");
                    } else {

                        for (VOQuesInfo.DetailsBean detail : details) {
                            String content = detail.getContent();
                            // Strips a leading [" and a trailing "] and splits on commas, so
                            // content ["q/1.png"] gives the single path q/1.png; content without
                            // those brackets is split as it is.
                            String[] answerUrl = content.replace("[\"", "").replace("\"]", "").split(",");
                            //图片加载前加个标题

                            TextView title = new TextView(aty);
                            title.setBackgroundResource(R.color.gray_f6);
                            title.setPadding(25, 20, 20, 20);
                            LinearLayout.LayoutParams llTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            llTitle.gravity = Gravity.LEFT;
                            llTitle.topMargin = 10;
                            llTitle.bottomMargin = 20;
                            String titleContent = null;
                            // Answer types outside 0 to 6 fall to default and keep an empty,
                            // visible heading.
                            switch (detail.getAnswerType()) {
                                case ANSWER_TYPE_TITLE: //0
                                    titleContent = "题目";
                                    title.setText(titleContent);
                                    // The question detail keeps its pager and dots but hides the
                                    // heading; GONE also removes its margins from the layout.
                                    title.setVisibility(View.GONE);
                                    break;
                                case ANSWER_TYPE_STANDARD: //1
                                    titleContent = "标准答案";
                                    title.setText(titleContent);
                                    break;
                                case ANSWER_TYPE_TEACHER_CLASSROOM: //2
                                    titleContent = "老师课堂答案";
                                    title.setText(titleContent);
                                    break;
                                case ANSWER_TYPE_STUDENTS_CLASSROOM: //3
                                    titleContent = "学生课堂答案";
                                    title.setText(titleContent);
                                    break;
                                case ANSWER_TYPE_STUDENTS_QUESTION: //4
                                    titleContent = "学生做题答案";
                                    title.setText(titleContent);
                                    break;
                                case ANSWER_TYPE_TEACHER_CORRECTION: //5
                                    titleContent = "老师批改答案";
                                    title.setText(titleContent);
                                    break;
                                case ANSWER_TYPE_STUDENTS_CORRECTION: //6
                                    titleContent = "学生订正答案";
                                    title.setText(titleContent);
                                    break;
                                default:
                                    break;
                            }
                            //初始化图片
                            LinkedList<ImageView> answerPoints = new LinkedList<ImageView>();
                            LinearLayout pointsLayout = new LinearLayout(aty);
                            // Index 0 marks the first dot selected, matching setCurrentItem(0) in
                            // initPoster.
                            initPoints(answerPoints, pointsLayout, answerUrl.length, 0);

                            LinearLayout.LayoutParams llPoints = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            llPoints.gravity = Gravity.CENTER_HORIZONTAL;

                            AutoScrollViewPager mPosterPager = new AutoScrollViewPager(aty);
                            initPoster(mPosterPager, answerUrl, answerPoints);
                            // The order of addView calls is the on-screen order: heading, pager,
                            // then the centred dot row.
                            mLinearLayout.addView(title, llTitle);
                            mLinearLayout.addView(mPosterPager);//AutoScrollViewPager
                            mLinearLayout.addView(pointsLayout, llPoints);//points
                        }
                        layAnswer.addView(mLinearLayout);

                    }
                }// else end
            }// Response end
        }, VolleyPlus.getErrorListener()) {
        };

        // Asynchronous: the listener runs when the reply arrives, so vAnswer shows layAnswer
        // before any content is in it.
        VolleyPlus.addToRequestQueue(request);
    }

    @Override
    protected void init() {
        tbmvTopBar.setCenterTitle("看题");
        tbmvTopBar.hideRightTextButton();
        // Read before loadDataInit, which sends it; a parcel without the "id" key puts a null
        // value into the request map.
        id = mapParcel.getMap().get("id");
        loadDataInit();
    }

    /**
     * Runs after loadDataInit has built subject; the title is set in every case and the data type
     * makes one content view visible. loadDataInit sets only 1 (html) or 4 (img); a value outside
     * 1 to 4 shows only the title.
     */
    private void initControls() {
        tvTitle.setText(subject.getTitle());
        switch (subject.getDataType()) {
            case 1: // html
                wvHtmlContent.setVisibility(View.VISIBLE);
                // An empty URL leaves the WebView visible but blank.
                if (!TextUtils.isEmpty(subject.getUrl())) {
                    wvHtmlContent.setWebViewClient(new WebViewClient() {


                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Links tapped inside the page load in this same WebView; returning
                            // true tells WebView the load has been handled here.
                            view.loadUrl(url);
                            return true;

                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                                       SslError error) {
                            // refuse pages whose certificate cannot be verified
                            handler.cancel();
                        }
                    });
                    wvHtmlContent.loadUrl(subject.getUrl());
                }

                break;
            case 2: // audio
                vAudioContent.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(subject.getUrl())) {
                    // The audio is played through a VideoView so that a MediaController can supply
                    // the play and seek controls.
                    Uri uriAudio = Uri.parse(subject.getUrl());

                    vAudioContent.setVideoURI(uriAudio);

                    MediaController mcAudio = new MediaController(aty);

                    vAudioContent.setMediaController(mcAudio);
                    // Controller and view are linked both ways; show(1800) displays the controls
                    // for 1800 ms.
                    mcAudio.setMediaPlayer(vAudioContent);
                    mcAudio.setVisibility(View.VISIBLE);
                    mcAudio.show(1800);
                    vAudioContent.requestFocus();
                    // Playback is requested right away instead of waiting for a tap.
                    vAudioContent.start();

                }
                break;
            case 3: // text
                tvContent.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(subject.getTextContent())) {
                    tvContent.setText(subject.getTextContent());

                }

                break;
            case 4: // image
                ivContent.setVisibility(View.VISIBLE);

                // Only null is checked: an empty string splits into one empty path, which gives
                // one page and an INVISIBLE dot row.
                if (subject.getImageurl() != null) {
                    url = subject.getImageurl().split(",");

                    Log.e("url的个数", "" + url.length);
                    // The list is created once and reused; initPoints only appends, so it must not
                    // already hold dots for another pager.
                    if (points == null)
                        points = new LinkedList<>();
                    initPoints(points, pointsLayout, url.length, 0);
                    initPoster(mPosterPager, url, points);
                }
                break;
            default:
                break;
        }
    }

    //----------------------------------------------------海报(轮播图)---------------------------------------------------------------------------------------------------------------------------------

    private void initPoster(AutoScrollViewPager mPosterPager, String[] imgurl, final List<ImageView> points) {
        // Pager height is half the screen width, e.g. 540 px on a screen 1080 px wide, whatever
        // the image shape. The page listener gets the same dot list that initPoints filled, so
        // both must come from the same url array; auto-scroll is stopped once setup is done.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getScreen(aty).widthPixels / 2);
        mPosterPager.setLayoutParams(params);
        mPosterPager.setAdapter(new PosterPagerAdapter(imgurl));
        mPosterPager.setCurrentItem(0);//开始位置为0
        mPosterPager.setOnPageChangeListener(new PosterPageChange(imgurl.length, points));
        mPosterPager.setSlideBorderMode(0);
        mPosterPager.stopAutoScroll();
    }

    /**
     * Fills a new DisplayMetrics from the default display of the given activity; only widthPixels
     * is read from it here.
     */
    public DisplayMetrics getScreen(Activity activity) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Appends count dots to both the list and the layout, selecting the one at index % count; with
     * index 0 and count 3 the first of three is selected. Count 0 adds nothing and never reaches
     * the modulo. With one dot or none the row is made INVISIBLE, which still keeps its space in
     * the layout.
     */
    private void initPoints(List<ImageView> points, LinearLayout pointsLayout, int count, int index) {
        if (count <= 1)
            pointsLayout.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 15, 8, 15);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(aty);
            if (i == (index % count)) {
                point.setBackgroundResource(R.mipmap.guide_point_select);
            } else {
                point.setBackgroundResource(R.mipmap.guide_point_normal);
            }

            point.setLayoutParams(lp);
            points.add(point);
            pointsLayout.addView(point);
        }
    }

    /**
     * Builds the page for s[position]: the shown image loads from imgHost + path + imgOri through
     * Glide, while the viewer array holds imgHost + path for every entry, without imgOri. For s
     * {"a.png","b.png"} and position 1 the page loads imgHost+"b.png"+imgOri, and a tap opens the
     * viewer at position 1 with both host-prefixed paths.
     */
    @NonNull
    private ImageView getImageView(final String[] s, final int position) {
        ImageView iv = new ImageView(aty);
        final String[] imageUrl = new String[s.length];
        for (int i = 0; i < s.length; i++) {
            imageUrl[i] = Cache.imgHost + s[i];

        }
        String urlHost = Cache.imgHost + s[position];
        String urlOri = urlHost.concat(Cache.imgOri);
        // Page height comes from SCH, separate from the half-width height the pager itself gets in
        // initPoster.
        int height = SCH;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = GalteTo.dp2px(res, 10);
        iv.setLayoutParams(lp);
        // Glide ties the load to this activity, so a load still running when the activity is
        // destroyed is dropped.
        Glide.with(aty).load(urlOri).into(iv);


        setIVBig(iv, imageUrl, position);
        return iv;
    }

    /**
     * Wires the album and camera buttons found inside v to one listener that switches on the
     * clicked view's id. The album uses request 1; the camera uses request 3 and first stores the
     * output uri in a field, which case 3 of onActivityResult falls back on when no data URI comes
     * back.
     */
    private void onClickMore(View v) { //选择照片
        View.OnClickListener onClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.vPhoto:
                        startActivityForResult(PictureUtil.getIntentAlbum(), 1);
                        break;
                    case R.id.tvCamera:
                        if (PictureUtil.isHasCamera(aty)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The output URI is saved before launch because camera apps given
                            // EXTRA_OUTPUT often return no intent data.
                            tempFileName = PictureUtil.getPicName();
                            uri = PictureUtil.getUri(tempFileName);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, 3);
                        } else {
                            toastShort("相机出问题！");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        v.findViewById(R.id.vPhoto).setOnClickListener(onClick);
        v.findViewById(R.id.tvCamera).setOnClickListener(onClick);
    }

    /**
     * Set only when the camera is launched and read back in case 3 of onActivityResult.
     */
    private String tempFileName;
    private Uri uri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // album
                    if (data != null) {
                        // This local uri shadows the camera field of the same name.
                        Uri uri = data.getData();
                        if (uri != null) {
                            toQuestionActivity(uri, false);
                        }
                    }
                    break;
                case 2: // 处理 PictureUtil.getIntentCrop(uri, aty)
                    if (data != null) {
                        // The bitmap is taken from the "data" extra and given to GalteTo.saveCrop;
                        // the URI returned is sent with isCrop true, so uriCrop, the picture that
                        // was cropped, is sent as well.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        Uri uri = GalteTo.saveCrop(aty, bitmap);
                        toQuestionActivity(uri, true);
                    }
                    break;
                case 3: // camera
                    // A returned data URI is preferred; either way onDialog lets the user choose
                    // whether to crop.
                    if (data != null && data.getData() != null) {

                        // Declared inside this block, so the else branch below reads the uri field
                        // set in onClickMore.
                        Uri uri = data.getData();
                        onDialog(uri);

                    } else {
                        // No returned intent or no URI in it: use the output URI saved before the
                        // camera was launched.
                        if (uri != null)
                            onDialog(uri);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks whether to crop: the positive button starts crop and the neutral one sends the picture
     * on uncropped; closing the dialog any other way does nothing more.
     */
    private void onDialog(final Uri uri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("编辑");
        builder.setIcon(R.mipmap.ic_launcher);

        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissed before acting, so the dialog is gone before the next activity opens.
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    crop(uri);
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    toQuestionActivity(uri, false);
                }
            }

        };
        builder.setPositiveButton(R.string.sure, onClick);
        builder.setNeutralButton(R.string.ignore, onClick);
        builder.create().show();
    }

    /**
     * Source of the current crop, kept across the crop activity so case 2 can send it along with
     * the cropped result.
     */
    Uri uriCrop;

    /**
     * Request 2 is answered in case 2 of onActivityResult.
     */
    private void crop(Uri uri) {
        uriCrop = uri;
        Intent intent = PictureUtil.getIntentCrop(uri, aty);
        startActivityForResult(intent, 2);
    }

    // for REQUEST_SUB
    private void toQuestionActivity(Uri uri, boolean isCrop) {

        // uri is null when this is called from vHomework and holds the picked or camera picture
        // otherwise; the same mapParcel is passed on.
        QuesAnswerActivity_.IntentBuilder_ intent = QuesAnswerActivity_.intent(aty)
                .extra("uri", uri)
                .extra("userName", Cache.userName)
                .extra("mapParcel", mapParcel);
        // uriCrop is sent only for cropped results; otherwise the extra is left out.
        if (isCrop)
            intent.extra("uriCrop", uriCrop);

        intent.startForResult(REQUEST_SUB);
    }

    @OnActivityResult(REQUEST_SUB)
    void onResultSub(int resultCode) {
        // Only a result that Constant.isOK accepts closes this screen; any other result keeps it
        // open.
        if (Constant.isOK(resultCode))
            finish();
    }

    /**
     * Listens for the "subActivity" broadcast from onCreate until onDestroy and dismisses the
     * homework popup if one was built.
     */
    @Receiver(actions = "subActivity", registerAt = Receiver.RegisterAt.OnCreateOnDestroy)
    void receiveSend() {
        if (popup != null)
            popup.dismiss();
    }


    /**
     * Also dismisses the popup each time this activity comes back after being stopped, e.g. when
     * QuesAnswerActivity_ closes.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (popup != null)
            popup.dismiss();
    }

// --------------------------------------------------分割线--------------------------------------------------------------------------

    /**
     * 获取试题数据
     */
    private void loadDataInit() {
        // Turns the first detail into subject: displayType "img" gives type 4 with the content as
        // comma-separated image paths, and "html" gives type 1 with the content as the page URL.
        // Any other display type leaves the data type as new Subject() set it; initControls runs
        // in every non-error case.
        VolleyPlus.getInstance(aty);

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        JSONObject job = Internet.getJson("questions", "Info", map);

        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Internet.api, job, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                VOReadSubject voBoss = gson.fromJson(response.toString(), VOReadSubject.class);
                if (UIHelper.isError(voBoss)) {
                    UIHelper.isOnLine(voBoss, aty);
                } else {

                    VOReadSubject.InfoBean info = voBoss.getResponse().getInfo();
                    List<VOReadSubject.DetailsBean> details = info.getDetails();
                    subject = new Subject();
                    subject.setTitle(info.getDescription());
                    subject.setRetrievalDate("0000-00-00");
                    // Only the first detail decides what is shown; with none, only the title shows.
                    if (details == null || details.isEmpty()) {
                        initControls();
                        return;
                    }
                    VOReadSubject.DetailsBean detailsBean = details.get(0);
                    // equals makes the match case-sensitive, so "IMG" matches neither branch.
                    if (detailsBean.getDisplayType().equals("img")) {
                        subject.setDataType(4);
                        subject.setImageurl(detailsBean.getContent());
                    } else if (detailsBean.getDisplayType().equals("html")) {
                        subject.setDataType(1);
                        subject.setUrl(detailsBean.getContent());
                    }
                    initControls();
                }// else end
            }// Response end
        }, VolleyPlus.getErrorListener()) {

        };

        VolleyPlus.addToRequestQueue(request);
    }


    /**
     * @param iv
     * @param imgurl   图片的路径
     * @param position 当前图片的位置
     */

    private void setIVBig(ImageView iv, final String[] imgurl, final int position) {

        // Each tap opens ImageActivity_ with the full host-prefixed url array, starting at this
        // image's position.
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageActivity_.intent(aty).
                        extra("urlArr", imgurl).extra("position", position).
                        start();
            }
        });
    }

//--------------------------------------------------------------------PosterClickListener--------------------------------

    //记录当前点击的是第几个图片
    class PosterClickListener implements View.OnClickListener {
        /**
         * Fixed at construction; a click only shows it in a toast.
         */
        private int position;

        public PosterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            showToask("position---->" + position);
        }
    }

    //--------------------------------------------------------------------PosterPageChange--------------------------------

    //页面发生改变时监听
    class PosterPageChange implements ViewPager.OnPageChangeListener {

        /**
         * count must equal the size of points for this pager: a smaller count leaves dots
         * uncoloured and a larger one indexes past the list.
         */
        int count;
        List<ImageView> points;

        PosterPageChange(int count, List<ImageView> points) {
            this.count = count;
            this.points = points;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Resets every dot, then selects the one at position % count; with count 3, position 4
            // would select dot 1, though getCount keeps positions below count.
            for (int i = 0; i < count; i++) {
                points.get(i).setBackgroundResource(R.mipmap.guide_point_normal);
            }
            points.get(position % count).setBackgroundResource(R.mipmap.guide_point_select);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    //--------------------------------------------------------------------PosterPagerAdapter--------------------------------
    class PosterPagerAdapter extends PagerAdapter {

        /**
         * The same array that is given to the page-change listener, so the page count and the dot
         * count agree.
         */
        String[] imgurl;

        PosterPagerAdapter(final String[] url) {
            imgurl = url;
        }

        @Override
        public int getCount() { //所有滑动的子视图数量
            // Zero paths give zero pages; the dot row is then empty and hidden.
            return imgurl.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            // A new ImageView is built and loaded on each call, and destroyItem removes it, so
            // pages scrolled back to are built again.
            ImageView imageView = getImageView(imgurl, position);
            ((ViewPager) container).addView(imageView);


            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key is the view itself, so an identity comparison is enough.
            return view == o;
        }

    }





}
