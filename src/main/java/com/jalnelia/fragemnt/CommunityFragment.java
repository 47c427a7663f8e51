/*
 * A Fragment that inflates frg_community, looks up its header views and sets up a pull-to-refresh
 * list filled by CommunityAdapter with Data.getCommunity(). The list can be pulled from both ends,
 * but either refresh only ends the loading indicator after 1000 ms and reloads nothing. A tap on
 * the back image finishes the host activity.
 */
package com.jalnelia.fragemnt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelia.adapter.CommunityAdapter;
import com.jalnelia.adapter.Data;
import com.jalnelia.widget.RoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tongbu121.app.stu.R;

public class CommunityFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ImageView img_back;
	private ImageView img_message;
	private RoundImageView img_head;
	private TextView tv_name;
	private TextView tv_table;
	private PullToRefreshListView lst_dynamic;
	private CommunityAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frg_community, container, false);
		// intiView has to run before setAdapter, because setAdapter uses lst_dynamic, which is
		// assigned here.
		intiView();
		setAdapter();
		return view;
	}

	private void intiView() {
		img_back = (ImageView) view.findViewById(R.id.img_back);
		img_message = (ImageView) view.findViewById(R.id.img_message);
		img_head = (RoundImageView) view.findViewById(R.id.icon);
		tv_name = (TextView) view.findViewById(R.id.tvName);
		tv_table = (TextView) view.findViewById(R.id.tv_table);

		img_back.setOnClickListener(this);
		img_message.setOnClickListener(this);

		lst_dynamic = (PullToRefreshListView) view.findViewById(R.id.rlv);
		lst_dynamic.setMode(PullToRefreshBase.Mode.BOTH);
		// getLoadingLayoutProxy(false, true) picks only the end loading layout, so these three
		// labels apply to pull-up loading and the pull-down labels stay at the library defaults.
		lst_dynamic.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");// 上拉时显示的提示
		lst_dynamic.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即加载");// 释放立即加载提示
		lst_dynamic.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载");// 加载时
		lst_dynamic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// isHeaderShown tells a pull-down from a pull-up; both branches do the same thing,
				// so each just closes its indicator after one second.
				if (lst_dynamic.isHeaderShown()) {
					lst_dynamic.postDelayed(new Runnable() {
						@Override
						public void run() {
							lst_dynamic.onRefreshComplete();
						}
					}, 1000);
				} else {
					lst_dynamic.postDelayed(new Runnable() {
						@Override
						public void run() {
							lst_dynamic.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

	}

	private void setAdapter() {
		adapter = new CommunityAdapter(getActivity(), Data.getCommunity());
		lst_dynamic.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		// Only img_back has a case; a click on img_message reaches default and does nothing.
		switch (view.getId()) {
			case R.id.img_back:
				getActivity().finish();
				break;
			default:
				break;
		}
	}
}
