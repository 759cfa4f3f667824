package com.lorrerix.ui.perinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 意见反馈页面
 */
public class MyComment extends BaseActivity{

    /**
     * Any server reply, success or failure, makes the text field clickable again before the
     * outcome is handled. On result_ok the page closes; on ResultNo the server's info text is shown.
     */
    private EditText content;
    private String txt="";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				 content.setClickable(true);
				switch (msg.what) {
				case result_ok:
					finish();					
					break;
				case ResultNo:
				    CustomUtils.showTipShort(MyComment.this, baseBean.getData().getInfo());					
					break;
				}
			}			
		};
		findAllView();
	}
	private void findAllView(){
		setTitle("意见反馈");
		content=(EditText)findViewById(R.id.content);
	}
	public void doClick(View view){
		switch(view.getId()){
		case R.id.btn:
			content.setClickable(false);
			txt=content.getText().toString();
			 // Blank input is rejected locally and no request is sent.
			 if(txt.equals("")){
				CustomUtils.showTipShort(this, "亲！说两句呗");
				break;
			 }
			 // requestType picks the branch in startRequestUrl; only "1" exists here.
			 requestType="1";
			 startRequestUrl();
			break;
		}
	}
	 //私有变量类型
		private final int result_ok=1001;
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("提交意见中。。。。");
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder=new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("content", txt);
			 // The success code result_ok and failure code ResultNo must match the cases in the
			 // handler.
			 initData(CommunUtils.connectUrl+"m=api&c=Index&a=feedback",builder,result_ok,ResultNo);
			break;
		}		
	}
}
