/*
 * Loads the video list the first time the tab becomes visible and hands a tapped video's address
 * to an app that plays MP4. setUserVisibleHint looks up the list and sends the single request
 * once, guarded by IsLoad; the handler set in onActivityCreated stores the reply and builds the
 * adapter, or shows the server's info text. There is no paging.
 */
package com.lorrerix.ui.school;

import android.content.Intent;
import android.net.Uri;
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
import com.lorrerix.adapter.VideoAdapter;
import com.lorrerix.bean.VideoBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class VideoFragment extends BaseFragment {
	private View rootView;
	private final int result_ok = 1001;
	private List<VideoBean> videoBeans;
	private VideoAdapter vAdapter;
	private AutoRefreshListView videoList;
	/**
	 * Keeps the first-visible load from running again when the user returns to this tab.
	 */
	private boolean IsLoad = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// A hint that arrives before the view is visible is skipped; the load then waits for a
		// later hint.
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
			// Reuses the course list layout and keeps one view instance, detaching it before
			// returning it again.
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
				switch (msg.what) {
				case result_ok:
					videoBeans = baseBean.getData().getMsgData().getVideoList();
					adapter();
					break;
				case ResultNo:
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
		videoList = (AutoRefreshListView) rootView.findViewById(R.id.courseList);
	}

	/**
	 * 初始化适配器
	 */
	private void adapter() {
		vAdapter = new VideoAdapter(getActivity(), videoBeans);
		videoList.setAdapter(vAdapter);
		videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An implicit view intent typed video/mp4 lets the system pick a player; position
				// minus one maps row 1 to bean 0.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(videoBeans.get(position - 1).getVideo());
				intent.setDataAndType(uri, "video/mp4");
				startActivity(intent);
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
			initData(CommunUtils.connectUrl + "c=School&a=video", result_ok, ResultNo);
			break;

		default:
			break;
		}
	}
}
