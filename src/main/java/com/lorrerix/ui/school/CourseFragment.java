/*
 * Loads the course list once when the host activity is created and opens a tapped course as a web
 * page in H5Activity. onActivityCreated installs the handler before requesting, so the result_ok
 * reply has somewhere to go; the handler stores the list and builds the adapter, or shows the
 * server's info text on ResultNo. There is a single page with no footer paging.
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
import com.lorrerix.adapter.CourseListAdapter;
import com.lorrerix.bean.CourseBean;
import com.lorrerix.ui.H5Activity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class CourseFragment extends BaseFragment {
	private View rootView;
	private final int result_ok = 1001;
	private List<CourseBean> beans;
	private AutoRefreshListView courseList;
	private CourseListAdapter cAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across view recreations; detaching it from its old parent lets
		// it be returned again, since Android will not add a view that already has a parent.
		if (rootView == null) {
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
					beans = baseBean.getData().getMsgData().getCourseList();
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
		findAllView();
		requestType = "1";
		startRequestUrl();
	}

	/**
	 * 查找相应控件
	 */
	private void findAllView() {
		courseList = (AutoRefreshListView) rootView.findViewById(R.id.courseList);
	}

	/**
	 * 初始化适配器
	 */
	private void adapter() {
		cAdapter = new CourseListAdapter(getActivity(), beans);
		courseList.setAdapter(cAdapter);
		courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), H5Activity.class);
				// position minus one indexes the beans, so row 1 opens bean 0; the page address is
				// a fixed course address ending in the bean id.
				intent.putExtra("id", beans.get(position - 1).getId());
				intent.putExtra("url", "http://www.school-portal.example/wap.php?c=school&a=course&id=" + beans.get(position - 1).getId());
				intent.putExtra("title", beans.get(position - 1).getTitle());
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
		// Only request type "1" is handled; any other value shows the loading tip and sends
		// nothing.
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "c=School&a=course", result_ok, ResultNo);
			break;

		default:
			break;
		}
	}
}
