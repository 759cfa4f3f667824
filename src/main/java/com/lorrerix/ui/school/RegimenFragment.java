/*
 * Shows a paged article list that loads only when the tab first becomes visible, and opens a
 * tapped article as a web page. setUserVisibleHint finds the list and sends request "1" once,
 * guarded by IsLoad; footer refreshes raise page and send request "2", whose reply the handler
 * appends to the existing beans. The handler is installed in onActivityCreated but uses
 * regimenList, which exists only after the visible-hint load.
 */
package com.lorrerix.ui.school;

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
import com.lorrerix.adapter.RegimenListAdapter;
import com.lorrerix.bean.RegimenBean;
import com.lorrerix.ui.H5Activity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

/**
 * 养生界面
 * 
 */
public class RegimenFragment extends BaseFragment {
	private View rootView;
	private final int result_ok = 1001;
	private List<RegimenBean> beans;
	private RegimenListAdapter rAdapter;
	private AutoRefreshListView regimenList;
	/**
	 * Set once the first load has started, so returning to this tab does not reload or reset the
	 * list.
	 */
	private boolean IsLoad = false;
	private int page = 1;
	private final int more_result_ok = 1002;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// isVisible() is false before the view is attached and shown, so an early hint is ignored
		// and the load waits for a later hint.
		if (isVisible() && isVisibleToUser && !IsLoad) {
			IsLoad = true;
			findAllView();
			requestType = "1";
			startRequestUrl();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			// Reuses the course list layout; the list is looked up by the courseList id.
			rootView = inflater.inflate(R.layout.fragment_course_layout, null);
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
				regimenList.onRefreshFinished(true);
				switch (msg.what) {
				case result_ok:
					beans = baseBean.getData().getMsgData().getArticleList();
					adapter();
					break;
				case more_result_ok:
					if (rAdapter != null && beans != null) {
						beans.addAll(baseBean.getData().getMsgData().getArticleList());
						rAdapter.notifyDataSetChanged();
					} else {
						beans = baseBean.getData().getMsgData().getArticleList();
						adapter();
					}
					break;

				case ResultNo:
					// 上拉加载失败，页码退回，下次上拉重新请求这一页
					if (requestType.equals("2")) {
						page--;
					}
					Toast.makeText(getActivity(), baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 查找相应控件
	 */
	private void findAllView() {
		regimenList = (AutoRefreshListView) rootView.findViewById(R.id.courseList);
		regimenList.setIsFooterVisible(true);
	}

	/**
	 * 初始化适配器
	 */
	private void adapter() {
		rAdapter = new RegimenListAdapter(getActivity(), beans);
		regimenList.setAdapter(rAdapter);
		regimenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The hit count is a string: it is parsed, raised by one and written back, e.g.
				// "41" becomes "42", and the adapter redraws; only the local bean changes.
				int hits = Integer.valueOf(beans.get(position - 1).getHits());
				Intent intent = new Intent(getActivity(), H5Activity.class);
				intent.putExtra("url", "http://www.school-portal.example/wap.php?c=school&a=article&id=" + beans.get(position - 1).getId());
				intent.putExtra("title", beans.get(position - 1).getTitle());
				startActivity(intent);
				beans.get(position - 1).setHits(hits + 1 + "");
				rAdapter.notifyDataSetChanged();
			}
		});
		regimenList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {

			@Override
			public void toHeadRefresh() {
			}

			@Override
			public void toFooterRefresh() {
				// page is raised before the request, so the first footer load asks for page 2.
				page++;
				requestType = "2";
				startRequestUrl();
			}
		});
	}

	/**
	 * 发起请求
	 */
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据加载中。。。。");
		switch (requestType) {
		case "1":
			// Request "1" runs once per fragment, while page is still 1; "2" asks for the same
			// address but is routed to the append case.
			initData(CommunUtils.connectUrl + "c=School&a=article&page=" + page, result_ok, ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl + "c=School&a=article&page=" + page, more_result_ok, ResultNo);
			break;
		default:
			break;
		}
	}
}
