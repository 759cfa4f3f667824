/*
 * Edits the logged-in user's profile: fields start from MainApplication's userBean, and saving
 * posts a multipart form to the upmsg endpoint, including the head image if one was picked. On
 * result_set_ok, SetOk copies the values into userBean and the "yh_login" preferences and finishes
 * with RESULT_OK. In requests, sex is "1" for male and "0" for female, while locally it is stored
 * as the label 男 or 女. imgFile is set only by onActivityResult after the image picker returns.
 */
package com.lorrerix.ui.perinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.FileUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.SystemUtils;
import com.lorrerix.widget.CircleImageView;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;

public class EditInfoActivity extends BaseActivity {
	private EditText et_name,et_phone,et_address,et_age;
	private RadioButton male,female;
	private RelativeLayout rlHead;
	private TextView save;
	/**
	 * sex holds the request code "1" or "0"; setData initializes it, and clicks on the radio
	 * buttons update it.
	 */
	private String imgUrl,sex = "1";
	private final int result_get_ok = 1001;
	private final int result_set_ok = 1002;
	/**
	 * Request code for the image picker, matched in onActivityResult.
	 */
	private final int head_pic = 1003;
	public SharedPreferences sp = null;
	public SharedPreferences.Editor editor = null;
	private CircleImageView imgHead;
	private RelativeLayout RlLeft;
	/**
	 * Stays null until an image is picked; the save request adds the img part only when it is set.
	 */
	private File imgFile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_info_activity);
		// The preference file and its editor are opened once here and written only in SetOk.
		sp = getSharedPreferences("yh_login", MODE_PRIVATE);
		editor = sp.edit();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_set_ok:
					mProgressDialog.dismiss();
					// The URL returned in upObject becomes imgUrl, which SetOk stores both in
					// userBean and as the "avatar" preference.
					imgUrl=baseBean.getData().getMsgData().getUpObject();
					SetOk();
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(EditInfoActivity.this, baseBean.getData().getInfo());
				   break;	
				}
			}
		};
		findAllView();
		// Views must be looked up before setData writes the current profile into them.
		setData();
	}

	private void findAllView() {
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		et_phone = (EditText) findViewById(R.id.et_phone);
		rlHead = (RelativeLayout) findViewById(R.id.rl_head);
		et_name = (EditText) findViewById(R.id.et_nick_name);
		et_age=(EditText)findViewById(R.id.et_age);
		et_address=(EditText)findViewById(R.id.et_address);
		imgHead=(CircleImageView)findViewById(R.id.imgHead);
		RlLeft=(RelativeLayout)findViewById(R.id.RlLeft);
		save=(TextView)findViewById(R.id.title_right);
		
		
	}

	private void SetOk() {
		MainApplication.getInstance().userBean.setImg(imgUrl);
		MainApplication.getInstance().userBean.setAge(et_age.getText().toString());
		MainApplication.getInstance().userBean.setAddress(et_address.getText().toString());
		// Converts the request code back to a label: "0" becomes 女, and any other value becomes 男.
		MainApplication.getInstance().userBean.setSex(sex.equals("0") ? "女" : "男");
		MainApplication.getInstance().userBean.setNickname(et_name.getText().toString());
		MainApplication.getInstance().userBean.setPhone(et_phone.getText().toString());
		
		
		editor.putString("avatar", imgUrl);
		editor.putString("nickName", et_name.getText().toString());
		editor.putString("sex", sex.equals("0") ? "女" : "男");
		editor.putString("address", et_address.getText().toString());
		editor.putString("age", et_age.getText().toString());
		editor.putString("phone", et_phone.getText().toString());
		// commit writes the preferences synchronously before the screen finishes.
		editor.commit();
		this.setResult(RESULT_OK);
		this.finish();
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.RlLeft:
		    this.setResult(RESULT_CANCELED);
		    this.finish();
			break;
		case R.id.title_right:
		    requestType="2";
		    startRequestUrl();
			break;
		case R.id.rl_head:
			// The picked image comes back through onActivityResult with request code head_pic.
			SystemUtils.startPickLocaleImage(this, head_pic);
			break;
		case R.id.male:
			sex = "1";
			break;
		case R.id.female:
			sex = "0";
			break;
		}
	}

	private void setData() {
		ImgUtils.getImageLoader(MainApplication.getInstance().userBean.getImg(), imgHead, this, R.drawable.default_avatar, 100, 100);
		et_phone.setText(MainApplication.getInstance().userBean.getPhone());
		et_name.setText(MainApplication.getInstance().userBean.getNickname());
		// Any stored sex other than 男, including null, checks female and sets sex to "0".
		if ("男".equals(MainApplication.getInstance().userBean.getSex())) {
			sex = "1";
			male.setChecked(true);
		} else {
			sex = "0";
		    female.setChecked(true);
		}
		et_age.setText(MainApplication.getInstance().userBean.getAge());
		et_address.setText(MainApplication.getInstance().userBean.getAddress());
	}

	
	
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "2":
			showTipMsg("保存数据...");
			MultipartBuilder multipartBuilder=new MultipartBuilder();
			// Each text field is sent as its own form-data part with no media type; a null id or
			// token is sent as "".
			multipartBuilder.type(MultipartBuilder.FORM)
			.addPart(
			Headers.of("Content-Disposition", "form-data; name=\"uid\""),RequestBody.create(null, MainApplication.getInstance().userBean.getId()==null?"":MainApplication.getInstance().userBean.getId()))
			.addPart(Headers.of("Content-Disposition", "form-data;name=\"token\""),RequestBody.create(null, MainApplication.getInstance().userBean.getUser_token()==null?"":MainApplication.getInstance().userBean.getUser_token()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"nickname\""),RequestBody.create(null, et_name.getText().toString()==null?"":et_name.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"sex\""),RequestBody.create(null,sex))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"age\""),RequestBody.create(null, et_age.getText().toString()==null?"":et_age.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"phone\""),RequestBody.create(null,et_phone.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"address\""),RequestBody.create(null, et_address.getText().toString()==null?"":et_address.getText().toString()));
			if(imgFile!=null){
			  multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"img\";filename=\"xxx.jpg\""),RequestBody.create(MediaType.parse("application/octet-stream"), imgFile));
			}
			RequestBody requestBody=multipartBuilder.build();
			initData(CommunUtils.connectUrl+"m=Api&c=person&a=upmsg", requestBody, result_set_ok, ResultNo);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case head_pic:
			if (resultCode == RESULT_OK && data != null) {
            	// The content Uri is resolved to a file path; the preview is drawn from that path
            	// now, and the file is uploaded on the next save.
            	Uri selectedImage = data.getData();
            	String path=SystemUtils.getPath(EditInfoActivity.this, selectedImage);
            	imgFile=new File(path);
            	imgHead.setImageBitmap(FileUtils.getBitmapFromPath(path));
      		}
			break;
		}
	}
}
