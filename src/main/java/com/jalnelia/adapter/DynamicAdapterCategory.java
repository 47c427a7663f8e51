/*
 * Lists answer-error records, one row each, with a description, a time and either a column of
 * images or a web page, chosen by the record's type. The constructor builds the image-loading
 * options used for thumbnails. getView clears and refills the reused row's image column each time
 * it binds an "img" or "html" record.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnelia.bean.DynamicError;
import com.jalnelia.misc.Cache;
import com.jalnelia.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tongbu121.app.stu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DynamicAdapterCategory extends BaseAdapter {

	private Context context;
	private List<DynamicError> list;
	String[] url;
	private int selItem = 0;
	private String baseUrl = "http://img.example/quiz/img/";
	/**
	 * The field is static, so each new instance replaces the options used by all instances.
	 */
	public static DisplayImageOptions options;//图片加载显示显示配置
	
	 public DynamicAdapterCategory(Context context, List<DynamicError> list) {
		this.context = context;
		this.list = list;
		// Images show the no_images drawable while loading, are cached in memory and on disk, are
		// scaled exactly to the view and are decoded as RGB_565, which uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.no_images) // 设置图片下载期间显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		 .imageScaleType(ImageScaleType.EXACTLY)//设置图片缩放方式
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	public String getFormatedDateTime(String dateTime){

	        SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yy-MM-dd"); 
	        // The string is parsed by the Date(String) constructor, which throws
	        // IllegalArgumentException on text it cannot parse; the result is formatted with a
	        // two-digit year as yy-MM-dd.
	        return sDateFormat.format(new Date(dateTime));  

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
		final ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_error_item, null);
			vh.tv_describe = (TextView) convertView.findViewById(R.id.tv_describe);
			vh.line_describe = (LinearLayout) convertView.findViewById(R.id.line_describe);
			vh.img_describe = (ImageView) convertView.findViewById(R.id.img_describe);
			vh.lyt_voice = (LinearLayout) convertView.findViewById(R.id.lyt_voice);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.web_error = (WebView) convertView.findViewById(R.id.web_error);
			vh.scrollView = (ScrollView) convertView.findViewById(R.id.scrollView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An empty list binds nothing, and the inflated or reused row is returned as it is.
		if (list != null) {
			if(list.size()>0){
				final DynamicError dynamicError = list.get(position);
				vh.tv_describe.setText("描述："+dynamicError.getDescribe());
				vh.tv_time.setText(DateUtil.timeStamp2Dates(dynamicError.getTime()));
				if(dynamicError.getType().equals("img")){
					// Removing the old image views first keeps a reused row from showing the
					// previous record's images.
					vh.line_describe.removeAllViews();
					url = null;
					if(dynamicError.getImgUrl()!=null){//对应答错误的不一定都有图片，没图片时置空即可
						// Each comma-separated id becomes its own thumbnail URL: the base URL,
						// then the id, then Cache.imgMini.
						url = dynamicError.getImgUrl().split(",");
						Log.e("url的个数", ""+url.length);
						// split drops trailing empty strings, so a length of 0 happens only when
						// imgUrl is made of commas alone, such as ",". The whole string is then
						// used as the id, loaded without the shared options.
						if (url.length > 0) {
							for(int i=0;i<url.length;i++){
								//动态加载imageView,对应答案大图
								ImageView iv = new ImageView(context);
								ImageLoader.getInstance().displayImage(baseUrl+url[i]+Cache.imgMini, iv ,options);
								iv.setScaleType(ImageView.ScaleType.FIT_XY);
								// The 20 px top padding keeps stacked images apart.
								iv.setPadding(0, 20, 0, 0);
								vh.line_describe.addView(iv);	
							}
						} else {

							//动态加载imageView,对应答案大图
							ImageView iv = new ImageView(context);
							ImageLoader.getInstance().displayImage(baseUrl+dynamicError.getImgUrl()+Cache.imgMini, iv);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							vh.line_describe.addView(iv);	
						}
					}
					// 没有图片的行也要隐藏复用行留下的网页
					vh.img_describe.setVisibility(View.VISIBLE);
					vh.lyt_voice.setVisibility(View.GONE);
					vh.scrollView.setVisibility(View.GONE);
					vh.web_error.setVisibility(View.GONE);
					

				}else if(dynamicError.getType().equals("html")){
					vh.line_describe.removeAllViews();//复用行里上一行的图片
					vh.lyt_voice.setVisibility(View.GONE);
					vh.img_describe.setVisibility(View.GONE);
					vh.scrollView.setVisibility(View.VISIBLE);
					vh.web_error.setVisibility(View.VISIBLE);
					// The value from getHtml() is loaded as a URL, not as markup.
					vh.web_error.loadUrl(dynamicError.getHtml());
				}
				vh.lyt_voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
			
		}
		return convertView;
	}
	private static class ViewHolder{
		private TextView tv_describe;
		private LinearLayout line_describe;
		private ImageView img_describe;
		private LinearLayout lyt_voice;
		private TextView tv_time;
		private WebView web_error;
		private ScrollView scrollView;
	}
}
