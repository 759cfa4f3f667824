/*
 * Shows one forum topic, picked by the "id" intent extra, with its paged comment list, and lets
 * the user post a comment or reply to one. Every request goes through startRequestUrl, chosen by
 * requestType: "1" loads page 1, "2" posts a comment, "3" posts a reply and "4" loads the next
 * page. The handler then acts on the message code passed to initData. Posting and replying both
 * end by reloading page 1, so the list restarts after each change.
 */
package com.lorrerix.ui.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.DiscussListAdapter;
import com.lorrerix.bean.RecommendBean;
import com.lorrerix.bean.TopicDetailsBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.lorrerix.widget.AutoRefreshListView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class DiscussActivity extends BaseActivity implements View.OnClickListener{
	
	private AutoRefreshListView discussList;
	private EditText content,reply_content;
	private TextView send,reply_send;
	private LinearLayout ll_commnet,ll_reply;
	
	private final int get_ok=1001;
	private final int submit_ok=1002;
	private final int reply_ok=1003;
	/**
	 * These are message codes passed to initData and matched in the handler; failures from every
	 * request arrive as ResultNo.
	 */
	private final int more_result_ok=1004;
	
	private String id,reply_id;
	/**
	 * limit is the page size sent with each detail request.
	 */
	private int page=1,limit=5;
	private List<RecommendBean> beans;
	private DiscussListAdapter dAdapter;
	private TopicDetailsBean topicObject;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_discuss_activity);
		init();
		
		requestType = "1";
		startRequestUrl();
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case get_ok:
					discussList.onRefreshFinished(true);
					ll_commnet.setVisibility(View.VISIBLE);
					ll_reply.setVisibility(View.GONE);
					// A page-1 load replaces the list and rebuilds the adapter, which drops any
					// pages appended before it.
					beans=baseBean.getData().getMsgData().getComList();
					topicObject=baseBean.getData().getMsgData().getTopicObject();
					discussAdapter();
					mProgressDialog.dismiss();
					break;
				// Reloads from page 1 so the list starts over and the new comment shows.
				case submit_ok:
					content.setText("");
					mProgressDialog.dismiss();
					page=1;
					requestType="1";
					startRequestUrl();
					break;
				case reply_ok:
					ll_commnet.setVisibility(View.VISIBLE);
					ll_reply.setVisibility(View.GONE);
					reply_content.setText("");
					mProgressDialog.dismiss();
					page=1;
					requestType="1";
					startRequestUrl();
					break;
				case more_result_ok:
					discussList.onRefreshFinished(true);
					// beans is set by this point because the footer listener is installed only by
					// discussAdapter, which runs after a get_ok.
					beans.addAll(baseBean.getData().getMsgData().getComList());
					dAdapter.notifyDataSetChanged();
					break;
				case ResultNo:
					discussList.onRefreshFinished(true);
					// A failed next page is asked for again by the next footer pull.
					if(requestType.equals("4"))
						page--;
					Toast.makeText(DiscussActivity.this, baseBean.getData().getInfo(),Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		
	}
	
	
	/**
	 * 评论回复
	 * @param rid
	 * @param name
	 */
	public void showReply(String rid,String name){
		// Switches the bottom bar to reply mode; reply_id is later sent as forid when requestType
		// "3" posts.
		ll_commnet.setVisibility(View.GONE);
		ll_reply.setVisibility(View.VISIBLE);
		reply_content.setHint("回复  "+name);
		reply_id=rid;
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		setTitle("详情");
		page=1;
		limit=5;
		discussList=(AutoRefreshListView)findViewById(R.id.discussList);
		discussList.setIsHeadVisible(true);
		discussList.setIsFooterVisible(true);
		content=(EditText)findViewById(R.id.content);
		send=(TextView)findViewById(R.id.send);
		ll_commnet=(LinearLayout)findViewById(R.id.ll_comment);
		ll_reply=(LinearLayout)findViewById(R.id.ll_reply);
		reply_content=(EditText)findViewById(R.id.reply_content);
		reply_send=(TextView)findViewById(R.id.reply_send);
		
		// Sending stays off until discussAdapter attaches the listeners after the first successful
		// load, so nothing can be posted before the topic is shown.
		send.setOnClickListener(null);
		reply_send.setOnClickListener(null);
		getIntentData();
	}
	
	
	
	/**
	 * 获取intent数据
	 */
	private void getIntentData(){
		Intent intent=getIntent();
		// This topic id goes into every detail URL and every posted form below.
		id=intent.getStringExtra("id");
	}
	
	
	/**
	 * 评论列表适配器
	 */
	private void discussAdapter() {
		send.setOnClickListener(this);
		reply_send.setOnClickListener(this);
		dAdapter=new DiscussListAdapter(this, beans, topicObject);
		discussList.setAdapter(dAdapter);
		discussList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
			@Override
			public void toHeadRefresh() {
				// Head refresh resets paging to page 1. Footer refresh counts up from this value.
				page=1;
				requestType="1";
				startRequestUrl();
			}
			@Override
			public void toFooterRefresh() {
				// For example, after page 1 the first footer pull asks for page=2&limit=5; if that
				// fails, ResultNo takes page back to 1.
				page++;
				requestType="4";
				startRequestUrl();
			}
		});
	}
	
	/**
	 * 请求网络数据
	 */
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			showTipMsg("正在加载");
			// The page-1 load shows a progress tip that get_ok dismisses; case "4" builds the same
			// URL without a tip.
			String url=CommunUtils.connectUrl+"c=Forum&a=detail"+"&id="+id+"&page="+page+"&limit="+limit;
			initData(url, get_ok,ResultNo);
			break;
		case "2":
			showTipMsg("发送中");
			FormEncodingBuilder formBuilder=new FormEncodingBuilder();
			// Both posts authenticate with the mid and token held by MainApplication's userBean
			// and both go to addComment; only the reply adds forid.
			formBuilder.add("mid", MainApplication.getInstance().userBean.getId());
			formBuilder.add("token", MainApplication.getInstance().userBean.getUser_token());
			formBuilder.add("topic_id", id);
			formBuilder.add("newstext",content.getText().toString());
			initData(CommunUtils.connectUrl+"c=Forum&a=addComment",formBuilder, submit_ok,ResultNo);
			break;
		case "3":
			showTipMsg("回复中");
			FormEncodingBuilder formBuilders=new FormEncodingBuilder();
			formBuilders.add("mid", MainApplication.getInstance().userBean.getId());
			formBuilders.add("token", MainApplication.getInstance().userBean.getUser_token());
			formBuilders.add("topic_id", id);
			formBuilders.add("forid", reply_id);
			formBuilders.add("newstext",reply_content.getText().toString());
			initData(CommunUtils.connectUrl+"c=Forum&a=addComment",formBuilders, reply_ok,ResultNo);
			break;
		case "4":
			String urls=CommunUtils.connectUrl+"c=Forum&a=detail"+"&id="+id+"&page="+page+"&limit="+limit;
			initData(urls, more_result_ok,ResultNo);
			break;
		}
	}
	
	/**
	 * 点击事件监听处理函数
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			// Empty input only shows a tip, and no request is made.
			if(TextUtils.isEmpty(content.getText().toString())){
				CustomUtils.showTipShort(this, "请输入评论内容");
			}else{
				requestType="2";
				startRequestUrl();
			}
			break;
		case R.id.reply_send:
			if(TextUtils.isEmpty(reply_content.getText().toString())){
				CustomUtils.showTipShort(this, "请输入回复内容");
			}else{
				requestType="3";
				startRequestUrl();
			}
			break;
		}
	}
	

}
