/*
 * Fills a list of activity posts, one row each, with author, time, text, a label, a like toggle, a
 * grid of image thumbnails and a nested list of comments. getView binds a row and calls setLabel,
 * initGV and initLV. initLV parses the row's comment string into four-field arrays, and
 * initAdapterLV builds an AdapterLV over them, keeping both the list and the adapter in maps keyed
 * by row position. The inner BroadCast receiver later uses those maps to insert a new comment at
 * the top of a row's list, so that position must have been bound first. Likes are posted through
 * VolleyPlus, and taps on the comment area or a thumbnail leave this adapter as a broadcast or an
 * activity start.
 */
package com.jalnelia.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.galteto.GalteTo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jalnelia.activity.ImageActivity_;
import com.jalnelia.activity.ReadSubjectActivity_;
import com.jalnelia.bean.VOTrackItem;
import com.jalnelia.misc.Cache;
import com.jalnelia.misc.Constant;
import com.jalnelia.net.Internet;
import com.jalnelia.net.VolleyPlus;
import com.jalnelia.utils.MapParcel;
import com.jalnelia.widget.MatrixImageView;
import com.tongbu121.app.stu.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicAdapter extends BaseAdapter {

    private Activity aty;
    private List<VOTrackItem> list;
    /**
     * listID grows by one entry on every getView call. listLVAdp and listArr hold the comment
     * adapter and list last bound at each row position.
     */
    List<String> listID = new ArrayList<>();
    Map<Integer, AdapterLV> listLVAdp = new HashMap<>();
    Map<Integer, List<String[]>> listArr = new HashMap<>();

    public DynamicAdapter(Activity aty, List<VOTrackItem> list) {
        this.aty = aty;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DynamicHolder vh;
        // A null convertView means a fresh row. The layout is inflated once and its views are
        // cached in a DynamicHolder tag, which reused rows read back instead of looking the views
        // up again.
        if (convertView == null) {
            vh = new DynamicHolder();
            convertView = LayoutInflater.from(aty).inflate(R.layout.item_dynamic, null);
            vh.vComment = convertView.findViewById(R.id.vComment);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.ivAdmire = (ImageView) convertView.findViewById(R.id.vAdmire);
            vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            vh.tv_comment_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            vh.tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
            // gv is the thumbnail grid and lv the comment list; both are RecyclerViews nested
            // inside this list row.
            vh.gv = (RecyclerView) convertView.findViewById(R.id.gv);
            vh.lv = (RecyclerView) convertView.findViewById(R.id.lv);
            convertView.setTag(vh);
        } else {
            vh = (DynamicHolder) convertView.getTag();
        }
        final VOTrackItem vo = list.get(position);//当前item的vo对象

        //调整icon布局属性
        ViewGroup.LayoutParams lpIcon = vh.icon.getLayoutParams();
        // The avatar is a square one tenth of the screen width, so a screen 1080 px wide gives a
        // 108 x 108 px icon.
        int icw = aty.getResources().getDisplayMetrics().widthPixels / 10;
        lpIcon.width = icw;
        lpIcon.height = icw;

        vh.tvName.setText(vo.getUserName());

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp is read as milliseconds since the epoch and shown in the device's time
        // zone as year-month-day hours:minutes:seconds.
        String date = format.format(new Date(vo.getTimestamp()));
        vh.tvTime.setText(date);
        vh.tv_comment_num.setText(vo.getCommentCount());
        vh.tvContent.setText(vo.getText());

        //评论区域的点击
        vh.vComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //根据vo设定标签
        setLabel(vh.tvLabel, vo);

        //设定赞
        final ImageView ivAdmire = vh.ivAdmire;
        // The icon's selected state mirrors the item's like flag, so a reused row shows the flag
        // of the item now bound.
        ivAdmire.setSelected(vo.isIfLike());
        ivAdmire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the item are toggled locally before the request is sent, and the
                // response body is not used.
                if (ivAdmire.isSelected()) {
                    ivAdmire.setSelected(false);
                } else {
                    ivAdmire.setSelected(true);
                }
                // Writing the flag back to vo keeps the new state when the row is rebound after
                // scrolling.
                vo.setIfLike(ivAdmire.isSelected());
                loadData();
            }

            void loadData() {
                VolleyPlus.getInstance(aty);
                Map<String, String> map = new HashMap<>();
                map.put("id", vo.getId());
                // The request body is built by Internet.getJson from "track", "Like" and the post
                // id, then posted to Internet.api. Errors go to VolleyPlus's shared error
                // listener, and the local toggle stays as it is.
                JSONObject job = Internet.getJson("track", "Like", map);
                JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, Internet.api, job,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                            }
                        }, VolleyPlus.getErrorListener()) {

                };
                VolleyPlus.addToRequestQueue(request);
            }
        });

        //评论区域的布局和数据的显示
        vh.vComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("dynaFrag").putExtra("position", position);
                aty.sendBroadcast(intent);
            }
        });
        // Both nested lists get a new adapter on every getView call, so nothing from the row's
        // previous item survives in them.
        initGV(vh.gv, vo.getImgs());
        initLV(vh.lv, vo.getComments(), position);


        return convertView;
    }

    private void setLabel(TextView tv, final VOTrackItem vo) {
        Resources res = aty.getResources();
        // dynamicCode must have at least as many entries as dynamicTitle, because codes are paired
        // with titles by index.
        String[] arrTitle = res.getStringArray(R.array.dynamicTitle);
        String[] arrCode = res.getStringArray(R.array.dynamicCode);
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < arrTitle.length; i++) {
            map.put(arrCode[i], arrTitle[i]);

        }
        final String id = vo.getId();
        // listID gets an entry on every bind, so scrolling back and forth adds the same id again.
        listID.add(id);

        final String type = vo.getType();
        // A type with no matching code gives a null title, which TextView shows as empty text.
        tv.setText(map.get(type));
        // Only answerable types get a click handler, which opens ReadSubjectActivity_ with the
        // post id and type in a MapParcel.
        if (type != null && Constant.isAnswerable(type)) {
            tv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Map<String, String> answerMap = new HashMap<>();
                    answerMap.put("id", id);
                    answerMap.put("type", type);
                    // For type "00C" the parcel also carries the task id and the string form of
                    // the ext object, so getExt() must be non-null for that type.
                    if (type.equals("00C")) {
                        answerMap.put("taskId", vo.getExt().getTaskId());
                        answerMap.put("ext", vo.getExt() + "");
                    }
                    MapParcel parcel = new MapParcel(answerMap);
                    ReadSubjectActivity_.intent(aty).extra("mapParcel", parcel).start();
                }
            });

        } else {
            // a reused row keeps no listener of the post it showed before
            tv.setOnClickListener(null);
        }
    }

    /**
     * Comment format: records are separated by "||||" and fields by "|". Field 1 is the author.
     * Field 3 is "target:time:text". For example, "a|Ann|b|Bob:t1:Hi" becomes
     * {"Ann","Bob","Hi","t1"}, the order AdapterLV binds. The text keeps its own colons. A record
     * with fewer than four fields, or fewer than three colon parts in field 3, throws
     * ArrayIndexOutOfBoundsException.
     */
    private void initLV(RecyclerView lv, String comments, int position) {
        List<String[]> list = new ArrayList<>();
        // The list is stored before parsing, so even a null comment string leaves an empty list
        // for this position.
        listArr.put(position, list);
        if (comments != null) {
            //分隔符按字面匹配，"|"在正则中需要转义
            String[] ss = comments.split("\\|\\|\\|\\|");
            for (String s : ss) {
                String[] arr1 = s.split("\\|");
                // The limit of 3 keeps any further colons inside the last part, which is the
                // comment text.
                String[] arr2 = arr1[3].split(":", 3);
                String[] arrList = new String[]{arr1[1], arr2[0], arr2[2], arr2[1]};
                list.add(arrList);
            }
        }

        // The reply background shows only when there is at least one comment.
        if (list.size() != 0)
            lv.setBackgroundResource(R.drawable.reply_bg);
        else
            lv.setBackgroundResource(0);
        // initAdapterLV reads the list back from listArr by position, so the put above must come
        // first.
        initAdapterLV(lv, position);
    }

    private void initGV(RecyclerView gv, String imgIDs) {
        List<String> list = new ArrayList<>();
        // split drops trailing empty strings but keeps inner ones. For example, "a,,b" gives a, ""
        // and b, and the filter keeps a and b. An empty string gives one empty entry and therefore
        // no images.
        for (String img : imgIDs.split(",")) {
            if (!img.isEmpty()) list.add(img);//没有图片时为空串
        }
        initAdapterGV(gv, list);
    }


    void initAdapterGV(RecyclerView gv, List<String> list) {
        GridLayoutManager gridLayMan = new GridLayoutManager(aty, 3);//每排显示三个
        gv.setHasFixedSize(true);
        gv.setLayoutManager(gridLayMan);
        AdapterGV adpGV = new AdapterGV(list);
        gv.setAdapter(adpGV);
    }

    void initAdapterLV(RecyclerView lv, int position) {
        LinearLayoutManager linearLayMan = new LinearLayoutManager(aty);
        lv.setLayoutManager(linearLayMan);
        // The adapter holds the same list object that is stored in listArr, so an insertion made
        // through getList shows in both.
        AdapterLV adpLV = new AdapterLV(listArr.get(position));
        lv.setAdapter(adpLV);
        listLVAdp.put(position, adpLV);
    }

    class AdapterGV extends RecyclerView.Adapter<GVHolder> {
        List<String> list;

        public AdapterGV(List<String> list) {
            this.list = list;
        }

        @Override
        public GVHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            // Grid cells are built in code. Each gets a 10 dp left and right margin, converted by
            // GalteTo.dp2px.
            ImageView iv = new ImageView(aty);

            //设置布局参数
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GalteTo.dp2px(aty.getResources(), 90));
            Resources res = aty.getResources();
            int marSide = 10;
            lp.leftMargin = GalteTo.dp2px(res, marSide);
            lp.rightMargin = GalteTo.dp2px(res, marSide);
            iv.setLayoutParams(lp);

            return new GVHolder(iv);
        }


        @Override
        public void onBindViewHolder(GVHolder holder, final int position) {
            final ImageView iv = holder.getIV();
            // The stored string is an image id placed between Cache.imgHost and a suffix: imgMini
            // for the thumbnail, or imgOri for the full image opened on tap.
            final String urlHost = Cache.imgHost + list.get(position);//imgUrl Host
            String urlMini = urlHost + Cache.imgMini;
            Glide.with(aty)
                    .load(urlMini)
                    .into(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens ImageActivity_ with the full-size URL under the key "url".
                    ImageActivity_.intent(aty).extra("url", urlHost + Cache.imgOri).start();
                }

                private void imagePopup() {
                    final View vPop = LayoutInflater.from(aty).inflate(R.layout.pop_dynamic, null);
                    final MatrixImageView vImg = (MatrixImageView) vPop.findViewById(R.id.iv);
                    final PopupWindow popup = new PopupWindow(vPop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                    Glide.with(aty)
                            .load(urlHost + Cache.imgOri)
                            .asBitmap()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    vImg.setImageBitmap(resource);
                                    vPop.findViewById(R.id.pb).setVisibility(View.INVISIBLE);
                                }
                            });

                    //使整个activity的透明度降至0.2
                    final Window window = aty.getWindow();
                    final WindowManager.LayoutParams lpWin = window.getAttributes();
                    lpWin.alpha = 0.2f;
                    window.setAttributes(lpWin);

                    vPop.setFocusableInTouchMode(true);

                    vPop.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                popup.dismiss();
                            }
                            return false;
                        }
                    });

                    //当popup消失时做的事件
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            lpWin.alpha = 1f;
                            window.setAttributes(lpWin);
                            int direPortrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            setScreenDire(direPortrait, iv);
                        }
                    });

                    View vRoot = window.getDecorView().findViewById(android.R.id.content);
                    popup.showAtLocation(vRoot, Gravity.CENTER, 0, 0);
                }

                private void setScreenDire(int screenDire, View v) {
                    final Intent intent = new Intent("screenDire");
                    intent.putExtra("screenDire", screenDire);
                    aty.sendBroadcast(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class GVHolder extends RecyclerView.ViewHolder {

        private ImageView iv;

        public GVHolder(View view) {
            super(view);
            // The item view is itself the ImageView built in AdapterGV.onCreateViewHolder, so the
            // cast holds only for views created there.
            iv = (ImageView) view;
        }

        public ImageView getIV() {
            return iv;
        }
    }

    public static class LvHolder extends RecyclerView.ViewHolder {

        private TextView tvNameSelf;
        private TextView tvNameTo;
        private TextView tvComment;
        private TextView tvTime;

        public LvHolder(LayoutInflater inflater, ViewGroup parent) {
            // Inflating against parent with attachToRoot false gives the row the RecyclerView's
            // layout params without adding it, since RecyclerView adds child views itself.
            this(inflater.inflate(R.layout.item_dynamic_lv, parent, false));
        }

        public LvHolder(View view) {
            super(view);
            tvNameSelf = (TextView) view.findViewById(R.id.tvNameSelf);
            tvNameTo = (TextView) view.findViewById(R.id.tvNameTo);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
        }

        public TextView getTvNameTo() {
            return tvNameTo;
        }

        public TextView getTvComment() {
            return tvComment;
        }

        public TextView getTvNameSelf() {
            return tvNameSelf;
        }

        public TextView getTvTime() {
            return tvTime;
        }
    }

    class AdapterLV extends RecyclerView.Adapter<LvHolder> {
        //得先创建一个holder
        List<String[]> list;

        public AdapterLV(List<String[]> list) {
            this.list = list;
        }

        public List<String[]> getList() {
            return list;
        }

        @Override
        public LvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LvHolder(LayoutInflater.from(aty), parent);
        }

        @Override
        public void onBindViewHolder(LvHolder holder, int position) {
            // The index order matches initLV: 0 is the author, 1 the reply target, 2 the text and
            // 3 the time.
            String[] arr = list.get(position);
            holder.getTvNameSelf().setText(arr[0]);
            holder.getTvNameTo().setText(arr[1]);
            holder.getTvComment().setText(arr[2]);
            holder.getTvTime().setText(arr[3]);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class DynamicHolder {
        private View vComment;
        private TextView tvName;
        private TextView tvTime;
        private TextView tv_comment_num;
        private TextView tvContent;
        private TextView tvLabel;
        private RecyclerView gv;
        private ImageView ivAdmire;
        private ImageView icon;
        private RecyclerView lv;
    }

    public class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent carries the new comment as a four-string array under "arr" and the row
            // under "position"; 0 is used when the position extra is absent.
            String[] arr = intent.getStringArrayExtra("arr");
            // Throws NullPointerException if no comment adapter has been created for that
            // position yet.
            AdapterLV adapterLV = listLVAdp.get(intent.getIntExtra("position", 0));
            List<String[]> list = adapterLV.getList();
            // The insertion goes into the list bound at that position and lasts until getView
            // rebuilds the list from vo.getComments().
            list.add(0, arr);
            // notifyItemInserted(0) adds only the new top row instead of rebinding the whole
            // comment list.
            adapterLV.notifyItemInserted(0);
        }
    }
}
