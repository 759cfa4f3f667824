/*
 * Lists forum topics sorted by hotness in a paged pull-to-refresh list and opens DiscussActivity
 * for a tapped topic. Nothing loads until the tab is first shown to the user; setUserVisibleHint
 * then finds the list and requests page 1, and footer pulls append later pages. The handler,
 * created in onActivityCreated, fills or extends beans according to the message code, and
 * requestType tells it which kind of request failed.
 */
package com.lorrerix.ui.community;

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
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.CommunityAdapter;
import com.lorrerix.bean.CommunityBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class HotFragment extends BaseFragment{
	private View rootView;
	/**
	 * Makes the first-visibility load happen only once per fragment instance.
	 */
	private boolean IsLoad;
	private final int result_ok=1001;
	private final int more_result_ok=1002;
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view is attached, so a hint that arrives earlier is
		// ignored and the load waits for a later visible hint.
		if (isVisible() && isVisibleToUser && !IsLoad) {
			IsLoad = true;
			initView();
			requestType="1";
			startRequestUrl();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private AutoRefreshListView communityList;
	private CommunityAdapter cAdapter;
	private List<CommunityBean> beans;
	private int page=1,limit=10;
	
	private void initView(){
		page=1;
		limit=10;
		communityList=(AutoRefreshListView)rootView.findViewById(R.id.communityList);
		communityList.setIsHeadVisible(true);
		communityList.setIsFooterVisible(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls and detached from its old parent, so
		// returning to the tab reuses the list that was already loaded.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_recommended_layout,null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					communityList.onRefreshFinished(true);
					// A page-1 result replaces the list and rebuilds the adapter and its
					// listeners.
					beans=baseBean.getData().getMsgData().getTopicList();
					adapter();
					break;
				case more_result_ok:
					communityList.onRefreshFinished(true);
					beans.addAll(baseBean.getData().getMsgData().getTopicList());
					cAdapter.notifyDataSetChanged();
					break;
				case ResultNo:
					communityList.onRefreshFinished(true);
					// A failed next page is asked for again by the next footer pull.
					if (requestType.equals("2"))
						page--;
					Toast.makeText(getActivity(), baseBean.getData().getInfo(),Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}
	
	/**
	 * 帖子列表适配器
	 */
	private void adapter() {
		cAdapter=new CommunityAdapter(getActivity(),beans);
		communityList.setAdapter(cAdapter);
		communityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(getActivity(),DiscussActivity.class);
				// Looks up the topic by the row id the adapter reports for the tapped row.
				intent.putExtra("id", beans.get((int)id).getId());
				startActivity(intent);
			}
		});
		communityList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
			@Override
			public void toHeadRefresh() {
				// Head refresh restarts paging at page 1. Footer refresh increments from here.
				page=1;
				requestType="1";
				startRequestUrl();
			}
			@Override
			public void toFooterRefresh() {
				// For example, with page at 1, a footer pull requests page=2&limit=10 and appends
				// the result; if that fails, ResultNo sets page back to 1.
				page++;
				requestType="2";
				startRequestUrl();
			}
		});
	}
	
	@Override
	public void startRequestUrl() {
		switch (requestType) {
		case "1":
			showTipMsg("加载数据");
			String url=CommunUtils.connectUrl+"c=Forum&a=topic&sort=hot"+"&page="+page+"&limit="+limit;
			initData(url, result_ok,ResultNo);
			break;
		case "2":
			String urls=CommunUtils.connectUrl+"c=Forum&a=topic&sort=hot"+"&page="+page+"&limit="+limit;
			initData(urls, more_result_ok,ResultNo);
			break;
		}
	}
	
	
}
