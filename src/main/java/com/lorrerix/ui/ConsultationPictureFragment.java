/*
 * Shows a doctor's picture-consultation price and a paged list of past consultation comments, and
 * lets the user order one. The doctor id, price and Is1 flag are read from static fields of
 * ConsultationActivity, so those must be set before this fragment starts. onActivityCreated builds
 * the handler, binds views and loads page 1. Each footer refresh then raises page and loads the
 * next page, which is appended to commentBeans. A successful order closes the host activity with
 * RESULT_OK.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.CommentAdapter;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.widget.AutoRefreshListView;

import java.util.List;

public class ConsultationPictureFragment extends BaseFragment implements View.OnClickListener{

	private final int result_ok = 1001;//普通接口
	private final int home_order = 1002;
	/**
	 * Kept across onCreateView calls so the same view tree and its state are reused.
	 */
	private View rootView;

	private TextView chatPrice;
	private TextView price;
	private Button consultationBtn;
	private final int more_result_ok = 1003;//加载更多
	private List<XXBean> commentBeans;//评论信息
	private AutoRefreshListView CommentList;
	/**
	 * Starts at 1 and only grows, once before each load-more request.
	 */
	private int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = inflater.inflate(R.layout.consultation_picture_fragment, null);
		}

		// A view can have only one parent, so the cached view is detached from its old container
		// before being returned again; adding it otherwise throws IllegalStateException.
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
				// Every reply, failures included, ends the list's refresh state so it can trigger
				// again.
				CommentList.onRefreshFinished(true);
				switch (msg.what) {
				case result_ok:
					//评论信息
					commentBeans = baseBean.getData().getMsgData().getXxList();
					adapterComment();
					break;
				case more_result_ok:
					// A load-more reply is appended, so page 2's items follow page 1's; if no list
					// exists yet it becomes the list.
					if (commentBeans != null)
						commentBeans.addAll(baseBean.getData().getMsgData().getXxList());
					else commentBeans = baseBean.getData().getMsgData().getXxList();
					adapterComment();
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

	//评论信息
	private void adapterComment() {
		// A new adapter and refresh listener are set on every reply.
		CommentAdapter adapter = new CommentAdapter(getActivity(), commentBeans);
		CommentList.setAdapter(adapter);
		CommentList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener(){

			@Override
			public void toHeadRefresh() {
				//不需要操作
			}

			@Override
			public void toFooterRefresh() {
				// The first footer refresh moves page from 1 to 2 before requesting it.
				page++;
				requestType = "2";
				startRequestUrl();
			}
		});
	}

	private void findAllView() {
		chatPrice=(TextView) rootView.findViewById(R.id.chatPrice);
		// Both price labels show the same static ConsultationActivity.chatPrice.
		chatPrice.setText("¥" + ConsultationActivity.chatPrice);	
		price=(TextView) rootView.findViewById(R.id.price);
		price.setText("¥" + ConsultationActivity.chatPrice);	
		consultationBtn=(Button) rootView.findViewById(R.id.consultationBtn);
		consultationBtn.setOnClickListener(this);
		CommentList = (AutoRefreshListView) rootView.findViewById(R.id.CommentList);
		CommentList.setIsFooterVisible(true);
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1"://普通数据请求
			// Requests "1" and "2" use the same URL and differ only in the message code, which
			// decides between replacing and appending.
			initData(CommunUtils.connectUrl+"m=Api&c=Index&a=twhistory"+"&id="+ConsultationActivity.id+"&page="+page,
					result_ok,
					ResultNo);
			break;
		case "2":
			initData(CommunUtils.connectUrl+"m=Api&c=Index&a=twhistory"+"&id="+ConsultationActivity.id+"&page="+page,
					more_result_ok,
					ResultNo);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.consultationBtn:
			Intent intent = new Intent(getActivity(), ConsultationPictureOrderActivity.class);
			intent.putExtra("id", ConsultationActivity.id);
			intent.putExtra("price", ConsultationActivity.chatPrice);
			intent.putExtra("Is1", ConsultationActivity.Is1);
			startActivityForResult(intent, home_order);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case home_order:
			// Only a RESULT_OK from the order screen is passed on to the host activity, which then
			// finishes.
			if (getActivity().RESULT_OK==resultCode) {
				getActivity().setResult(getActivity().RESULT_OK);
				getActivity().finish();
			}
			break;

		default:
			break;
		}
	}
}
