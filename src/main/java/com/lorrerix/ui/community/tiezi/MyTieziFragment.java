/*
 * Lists the signed-in user's own forum topics in a pull-to-refresh list, and requests page 1 as
 * soon as the activity is created. onActivityCreated binds the list, installs the handler and then
 * sends the first request. startRequestUrl sends the user's id, token and page as form fields,
 * with a success code that tells the handler whether to replace or append. The refresh listeners
 * set page and requestType just before each request, and the failure branch reads them back.
 */
package com.lorrerix.ui.community.tiezi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.CommunityAdapter;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.ui.community.DiscussActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 我的帖子信息
 */
public class MyTieziFragment extends BaseFragment {
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated once and then reused for every later onCreateView call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_recommended_layout, null);
			
		}
		// The reused view must leave its old parent before it is returned, since a view can belong
		// to only one parent.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
		return rootView;
	}
	private View rootView;
	private AutoRefreshListView communityList;
	private List<CommunityBean> beans;
	private CommunityAdapter cAdapter;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// page must be 1 before startRequestUrl below, because it goes into the form; otherwise
		// the first post would send page=0.
		page = 1;
		communityList = (AutoRefreshListView) rootView.findViewById(R.id.communityList);
        communityList.setIsHeadVisible(true);
        communityList.setIsFooterVisible(true);
        // Created before the first request, so a reply has a handler to reach.
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					communityList.onRefreshFinished(true);
					// A refresh takes the reply's topic list as beans and rebuilds the adapter and
					// listeners through adapter().
					beans = baseBean.getData().getMsgData().getTopicList();
					adapter();
					break;
				case more_result_ok:
					communityList.onRefreshFinished(true);
					// Appends to the list object CommunityAdapter was built with, then notifies
					// the adapter to draw the new rows.
					beans.addAll(baseBean.getData().getMsgData().getTopicList());
					cAdapter.notifyDataSetChanged();
					break;
				case ResultNo:
					communityList.onRefreshFinished(true);
					// A failed next page is asked for again by the next footer pull.
					if (requestType.equals("2"))
						page--;
					Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		requestType = "1";
		startRequestUrl();
	}
	
	/**
	 * 适配器
	 */
	private void adapter() {
		cAdapter = new CommunityAdapter(getActivity(), beans);
		communityList.setAdapter(cAdapter);
		communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), DiscussActivity.class);
				// The row id, not position, indexes beans; the topic's id is passed to
				// DiscussActivity as "id".
				intent.putExtra("id", beans.get((int) id).getId());
				startActivity(intent);
			}
		});
		communityList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
			@Override
			public void toHeadRefresh() {
				// Example: the first load posts page=1. A pull-down resets to 1, then footer pulls
				// post pages 2, 3 and so on.
				page = 1;
				requestType = "1";
				startRequestUrl();
			}
			@Override
			public void toFooterRefresh() {
				page = page + 1;
				requestType = "2";
				startRequestUrl();
			}
		});
	}
	
	/**
	 * page counts from 1; no page size is sent with the form.
	 */
	private int page;
	private final int result_ok = 1001;
	private final int more_result_ok = 1002;
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		// Both cases post mid, token, mtype "0" and page to "c=Forum&a=mytopic" and differ only in
		// the success code. Any other requestType sends nothing.
		switch (requestType) {
		case "1"://刷新数据
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("mid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("mtype", "0");
			builder.add("page", page + "");
			initData(CommunUtils.connectUrl + "c=Forum&a=mytopic", builder, result_ok, ResultNo);
			break;
		case "2"://上啦加载更多
			FormEncodingBuilder builder1 = new FormEncodingBuilder();
			builder1.add("mid", MainApplication.getInstance().userBean.getId());
			builder1.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder1.add("mtype", "0");
			builder1.add("page", page + "");
			initData(CommunUtils.connectUrl + "c=Forum&a=mytopic", builder1, more_result_ok, ResultNo);
			break;
		}
	}
}
