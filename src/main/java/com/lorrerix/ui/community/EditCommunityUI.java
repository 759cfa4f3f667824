/*
 * Form screen for publishing a new forum topic. It checks that title and content are both filled,
 * then posts them with the user's mid and token to addTopic. On success it returns RESULT_OK and
 * closes, so CommunityActivity can reload its lists. A failure shows the server's message and
 * leaves the form open for another try.
 */
package com.lorrerix.ui.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class EditCommunityUI extends BaseActivity implements View.OnClickListener{

	private RelativeLayout back;
	private Button submit;
	private EditText title,content;
	/**
	 * This is the success message code given to initData; failures arrive as ResultNo.
	 */
	private final int result_ok=1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_community);
		
		init();
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					mProgressDialog.dismiss();
					// Set before finish so the caller receives RESULT_OK; leaving by back instead
					// reports a cancel.
					setResult(RESULT_OK);
					finish();
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					submit.setOnClickListener(EditCommunityUI.this);
					Toast.makeText(EditCommunityUI.this,baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		
	}

	private void init(){
		back=(RelativeLayout)findViewById(R.id.back);
		submit=(Button)findViewById(R.id.submit);
		
		title=(EditText)findViewById(R.id.title);
		content=(EditText)findViewById(R.id.content);
		
		back.setOnClickListener(this);
		submit.setOnClickListener(this);
			
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.submit:
			// The title is checked first. Each break leaves the switch before any request, so a
			// blank field sends nothing and the submit listener stays attached.
			if(TextUtils.isEmpty(title.getText().toString())){
				CustomUtils.showTipShort(EditCommunityUI.this, "请输入标题");
				break;
			}
			if(TextUtils.isEmpty(content.getText().toString())){
				CustomUtils.showTipShort(EditCommunityUI.this, "请输入内容");
				break;
			}
			// Detaching the listener blocks a second addTopic while this one is pending; a failure
			// attaches it again.
			submit.setOnClickListener(null);
			showTipMsg("正在发布");
			FormEncodingBuilder formBuilder=new FormEncodingBuilder();
			formBuilder.add("mid", MainApplication.getInstance().userBean.getId());
			formBuilder.add("token", MainApplication.getInstance().userBean.getUser_token());
			formBuilder.add("title",title.getText().toString());
			formBuilder.add("newstext",content.getText().toString());
			// Success arrives as result_ok. ResultNo carries the server's info message.
			initData(CommunUtils.connectUrl+"c=Forum&a=addTopic", formBuilder,result_ok,ResultNo);
			break;

		}
		
	}
	
	/**
	 * Runs after a login asked for by a stale token: the post is sent again with the new token.
	 */
	@Override
	public void startRequestUrl() {
		// Reruns the whole submit path with the current field text, including validation and
		// detaching the listener.
		onClick(submit);
	}
	
}
