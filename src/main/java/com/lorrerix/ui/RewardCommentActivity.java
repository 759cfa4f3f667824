/*
 * Shows one reward question passed in through the intent and lists its comments, letting the user
 * accept one. onCreate reads the intent, binds the views and starts request "1" for the comment
 * list. It then fills the header from rewardBean without waiting for the network. On result_ok the
 * handler stores the list, shows its size and builds the adapter. acceptsComment sends request
 * "2". On success the handler marks the matching comment's state "1" and refreshes the list.
 */
package com.lorrerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.RewardCommentAdapter;
import com.lorrerix.bean.CommentBean;
import com.lorrerix.bean.XXBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

/**
 * 悬赏评论页面
 */
public class RewardCommentActivity extends BaseActivity{
	private ListView commentList;
	private TextView tip;
	
	//悬赏信息
	public CircleImageView imgHead;
	public TextView name;
	public  TextView sex;
	public  TextView age;
	public  TextView time;
	public  TextView content;
	public  TextView count;
	public  TextView price;
	
	
	/**
	 * Success codes given to initData; ResultNo is the shared failure code.
	 */
	private final int result_ok=1001;
	private final int accetps_ok=1002;
	private String id;//悬赏WenDaID
	private XXBean rewardBean;//悬赏问答实体类
	private List<CommentBean> commentBeans;//问答评论实体类
	private RewardCommentAdapter rewardCommentAdapter;//adapter
	private String commentId;//评论id
	/**
	 * Comes from the intent, defaulting to false, and is forced to false by adapterComment when a
	 * comment is already accepted.
	 */
	private boolean IsAccepts=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_comment_activity);
        handler=new Handler(){
        	
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					
					commentBeans=baseBean.getData().getMsgData().getCommentList();
				    // A null list shows "0"; the adapter is still built with the null list.
				    tip.setText(commentBeans==null?"0":commentBeans.size()+"");
					adapterComment();
					break;
				case accetps_ok:
					// Finds the comment named in the last acceptsComment call and stops at the
					// first id match.
					for(CommentBean commentBean : commentBeans){
						if(commentBean.getId().equals(commentId)){
							commentBean.setState("1");
							break;
						}
					}
					// Sets the adapter class's static flag, not the activity's IsAccepts field,
					// before the redraw.
					RewardCommentAdapter.IsAccepts=false;
					rewardCommentAdapter.notifyDataSetChanged();
					break;
				case ResultNo:
					// A failed request shows a count of "0" along with the server's message.
					tip.setText("0");
					Toast.makeText(RewardCommentActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
        };
        getIntentData();
        findAllView();
        requestType="1";
        startRequestUrl();
        // Uses only the intent's rewardBean, so the header fills while the comment request is
        // still running.
        fullData();
	}
	
	private void fullData() {
		ImgUtils.getImageLoader(rewardBean.getImg(), imgHead, RewardCommentActivity.this, R.drawable.default_avatar, 64, 64);
		name.setText(rewardBean.getNickname());
		sex.setText(rewardBean.getSex());
		age.setText(rewardBean.getAge()+"岁");
		// create_time is parsed as a long and shown as month/day hour:minute.
		time.setText(TimeUtils.getStringFromInt(Long.valueOf(rewardBean.getCreate_time()), "MM/dd HH:mm"));
		content.setText(rewardBean.getDesc());
		count.setText(rewardBean.getCommemts());
		price.setText("悬赏¥"+rewardBean.getPrice());
	}
	/**
	 * If any comment has a state other than "0", the question counts as already accepted and the
	 * adapter gets false. Otherwise, or with no comment list, the value from the intent is kept.
	 */
	private void adapterComment(){
		if(commentBeans!=null){
			for(CommentBean commentBean : commentBeans){
				if(!commentBean.getState().equals("0")){
					IsAccepts=false;
					break;
				}
			}
		}
		rewardCommentAdapter=new RewardCommentAdapter(RewardCommentActivity.this, commentBeans, IsAccepts);
		commentList.setAdapter(rewardCommentAdapter);
	}
	/**
	 * 获取intent传值
	 */
	private void getIntentData() {
		Intent intent=getIntent();
		id=intent.getStringExtra("id");
		rewardBean=(XXBean) intent.getSerializableExtra("rewardBean");
		IsAccepts=intent.getBooleanExtra("IsAccepts", false);
	}
    /**
     * 初始化组件
     */
	private void findAllView() {
		setTitle("悬赏评论");
		commentList=(ListView) findViewById(R.id.commentList);
		
		imgHead=(CircleImageView) findViewById(R.id.imgHead);//头像
		name=(TextView) findViewById(R.id.name);//用户名
		sex=(TextView) findViewById(R.id.sex);//性别
		age=(TextView) findViewById(R.id.age);//年龄
		time=(TextView) findViewById(R.id.time);//提问时间
		content=(TextView) findViewById(R.id.content);//内容描述
		count=(TextView) findViewById(R.id.count);//问答次数
		price=(TextView) findViewById(R.id.price);//问答价格
		tip=(TextView) findViewById(R.id.tip);
	}
/*
 * 采纳评论
 */
	public void acceptsComment(String id){
		// Kept in a field so the accetps_ok handler can find the comment to mark.
		commentId=id;
		requestType="2";
		startRequestUrl();
	}
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// Fetches the comments with the question id in the query string. The header data
			// itself comes from the intent.
			initData(CommunUtils.connectUrl+"m=api&c=Index&a=xscomment"+"&id="+id,result_ok,ResultNo);
			break;
		case "2":
			FormEncodingBuilder params=new FormEncodingBuilder();
			params.add("id", commentId);
			params.add("xsid", id);
			params.add("uid", MainApplication.getInstance().userBean.getId());
			params.add("token", MainApplication.getInstance().userBean.getUser_token());
			// Posts the comment id, the question id as xsid, and the user's uid and token.
			initData(CommunUtils.connectUrl+"m=Api&c=index&a=aggcom",params,accetps_ok,ResultNo);
			break;
		default:
			break;
		}
	}
  
	
}
