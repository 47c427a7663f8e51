/*
 * Binds a list of Dynamic posts to rows inflated from item_community. A new row looks up its child
 * views once and keeps them in a ViewHolder stored as the row's tag, and a recycled row reads them
 * back from that tag. Each bind sets the like icon from the post's zan string and sets the post's
 * text. It then fills a nested image grid and reply list with newly built DynamicImgAdapter and
 * ReplyAdapter instances, hiding either one when its list is null or empty.
 */
package com.jalnelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelia.bean.Dynamic;
import com.jalnelia.widget.MyGridView;
import com.jalnelia.widget.MyListView;
import com.tongbu121.app.stu.R;

import java.util.List;

public class CommunityAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The list is kept by reference, not copied, so changes made to it by the caller appear once
	 * the adapter is told to redraw.
	 */
	private List<Dynamic>list;

	private int selItem = 0;

	public CommunityAdapter(Context context, List<Dynamic> list) {
		this.context = context;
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

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_community, null);
			holder.img_head = (ImageView) convertView.findViewById(R.id.icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tvName);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.img_zan = (ImageView) convertView.findViewById(R.id.vAdmire);
			holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_admire_num);
			holder.tv_msg_num = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tvComment);
			holder.gv = (MyGridView) convertView.findViewById(R.id.gv);
			holder.lst_reply = (MyListView) convertView.findViewById(R.id.lv);
			convertView.setTag(holder);

		}else {
			holder = (ViewHolder) convertView.getTag();
		}


		Dynamic bean = list.get(position);

		//点赞图片
		if(bean.getZan().equals("1")) {
			// Only the exact string "1" picks the selected icon; "0" or any other value falls to
			// the normal one. A null zan throws before either branch runs.
			holder.img_zan.setImageResource(R.drawable.icon_zan_selected);
		}else {
			holder.img_zan.setImageResource(R.drawable.icon_zan_normal);
		}

		//加载内容
		holder.tv_content.setText(bean.getContent());


		if(bean.getImgList()!=null&&bean.getImgList().size()>0) {
			// Both branches set visibility because a recycled row keeps the previous post's state.
			// The grid's adapter is rebuilt on every bind for the same reason.
			holder.gv.setVisibility(View.VISIBLE);
			holder.gv.setAdapter(new DynamicImgAdapter(context,bean.getImgList()));
		}else{
			holder.gv.setVisibility(View.GONE);
		}


		if(bean.getReplyList()!=null&&bean.getReplyList().size()>0) {
			// Replies follow the same pattern: a post with no replies hides the list with GONE, so
			// it takes no space.
			holder.lst_reply.setVisibility(View.VISIBLE);
			holder.lst_reply.setAdapter(new ReplyAdapter(context,bean.getReplyList()));
		}else {
			holder.lst_reply.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * This is a static nested class, so a holder keeps no reference to the adapter.
	 */
	private static class ViewHolder {

		private ImageView img_head;
		private ImageView img_zan;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_zan_num;
		private TextView tv_msg_num;
		private TextView tv_content;
		private MyGridView gv;
		private MyListView lst_reply;

	}
}
