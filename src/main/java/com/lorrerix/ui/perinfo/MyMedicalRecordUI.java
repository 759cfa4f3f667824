/*
 * Shows and edits the user's profile and habit record. onCreate builds the handler, binds the
 * views, then sends request "1" (gethabit). Its success stores habitObject and fills the form from
 * MainApplication's userBean plus habitObject. Saving sends request "2" (upmsg) with the form
 * fields; on success SetOk copies the same values into userBean and the "yh_login" preferences and
 * closes the page. The habit row opens BadHabitUI for a result, and the returned list replaces
 * both the shown text and habitObject's list. startRequestUrl builds whichever request requestType
 * names, so requestType must be set before each call.
 */
package com.lorrerix.ui.perinfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.RecordBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.Serializable;
import java.util.List;

public class MyMedicalRecordUI extends BaseActivity implements View.OnClickListener{

	private EditText et_name;
	private EditText et_age;
	private EditText et_phone;
	private EditText zhengzhuang;
	
	private RadioButton male;
	private RadioButton female;
	
	private RadioGroup rg_sex;
	
	private TextView bad_habit;
	private TextView save;
	
	private RelativeLayout RlLeft;
	private RelativeLayout rl_sick_details;
	private RelativeLayout rl_bad_habit;
	/**
	 * Opened in onCreate on the "yh_login" file; SetOk writes the saved profile strings through
	 * editor.
	 */
	public SharedPreferences sp = null;
	public SharedPreferences.Editor editor = null;
	/**
	 * Null until the gethabit reply arrives; the bad-habit row refuses to open while this or its
	 * habit list is null.
	 */
	private RecordBean habitObject;
	/**
	 * Sex code, "1" for 男 and "0" otherwise; setData sets it from the loaded profile and doClick
	 * sets it from radio clicks.
	 */
	private String sex = "1";
	/**
	 * Message codes given to initData and matched in the handler: result_ok answers the load
	 * request, sava_ok answers the save request.
	 */
	private final int result_ok = 1001;
	private final int sava_ok = 1002;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_medical_record_activity);
		sp = this.getSharedPreferences("yh_login", Context.MODE_PRIVATE);
		editor = sp.edit();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					habitObject = baseBean.getData().getMsgData()
							.getHabitObject();
					setData();
					break;
				case sava_ok:
					SetOk();
					setResult(RESULT_OK);
					finish();
					break;
				case ResultNo:
					CustomUtils.showTipShort(MyMedicalRecordUI.this, baseBean.getData().getInfo());
					break;
				}
			}			
		};
		init();
		// The load starts only after init has bound the views, because the handler's setData
		// writes into them.
		requestType="1";
		startRequestUrl();
	}
	private void SetOk(){
		// The in-memory userBean and the preferences get the form values, so later readers of
		// either see the edit; sex is stored as the word 男 or 女, not as the "1"/"0" code.
		MainApplication.getInstance().userBean.setAge(et_age.getText().toString());
		MainApplication.getInstance().userBean.setSex(sex.equals("1")?"男":"女");
		MainApplication.getInstance().userBean.setNickname(et_name.getText().toString());
		MainApplication.getInstance().userBean.setPhone(et_phone.getText().toString());
		
		editor.putString("nickName", et_name.getText().toString());
		editor.putString("sex",sex.equals("1")?"男":"女");
		editor.putString("age",et_age.getText().toString());
		editor.putString("phone",et_phone.getText().toString());
		editor.commit();
		setResult(RESULT_OK);
		finish();
	}
	private void setData() {
		et_name.setText(MainApplication.getInstance().userBean.getNickname());
		et_age.setText(MainApplication.getInstance().userBean.getAge());
		et_phone.setText(MainApplication.getInstance().userBean.getPhone());
		zhengzhuang.setText(habitObject.getSymcom());
		// Any value other than 男, an empty one included, checks female and sets the code to "0".
		if (MainApplication.getInstance().userBean.getSex().equals("男")) {
			male.setChecked(true);
			sex = "1";
		} else {
			female.setChecked(true);
			sex = "0";
		}
		// Joins the habits with commas and no trailing comma, e.g. [a, b, c] gives "a,b,c"; a null
		// list leaves the text empty.
		String bit="";
		if (habitObject.getHabit()!=null) {
			for (int i = 0; i < habitObject.getHabit().size(); i++) {
				bit = bit + habitObject.getHabit().get(i);
				if (i < habitObject.getHabit().size() - 1) {
					bit = bit + ",";
				}
			}
		}
		bad_habit.setText(bit);
	}
	private void init() {
		et_name = (EditText) this.findViewById(R.id.et_nick_name);
		et_age = (EditText) this.findViewById(R.id.et_age);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		zhengzhuang = (EditText) this.findViewById(R.id.zhengzhuang);
		
		bad_habit = (TextView) this.findViewById(R.id.bad_habit);
		
		rl_sick_details = (RelativeLayout) this
				.findViewById(R.id.rl_sick_details);
		rl_sick_details.setOnClickListener(this);

		rl_bad_habit = (RelativeLayout) this.findViewById(R.id.rl_bad_habit);
		rl_bad_habit.setOnClickListener(this);

		RlLeft = (RelativeLayout) this.findViewById(R.id.RlLeft);
		RlLeft.setOnClickListener(this);

		save = (TextView) this.findViewById(R.id.title_right);
		save.setOnClickListener(this);

		male = (RadioButton) this.findViewById(R.id.male);

		female = (RadioButton) this.findViewById(R.id.female);
	}
	/**
	 * Keeps the sex code in step with the radio buttons; SetOk reads this code, while the save
	 * request reads male.isChecked().
	 */
	public void doClick(View view){
		switch(view.getId()){
		case R.id.male:
			sex = "1";
			break;
		case R.id.female:
			sex = "0";
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.RlLeft:
			finish();
			break;
		case R.id.title_right:
			// An empty phone is allowed; a non-empty one must pass TextUtils.isMobileNO, otherwise
			// a tip is shown and nothing is sent.
			if(!TextUtils.isEmpty(et_phone.getText().toString())&&!TextUtils.isMobileNO(et_phone.getText().toString())){
				CustomUtils.showTipShort(this, "手机格式不正确");
				break;
			}
			requestType = "2";
			startRequestUrl();
			break;
		case R.id.rl_bad_habit:
			
			if (habitObject==null||habitObject.getHabit()==null) {
				CustomUtils.showTipShort(this, "数据加载中。。。");
				return;
			}
			Intent habitIntent = new Intent(this, BadHabitUI.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("habit",
					(Serializable) habitObject.getHabit());
			habitIntent.putExtras(bundle);
			// 1005 is the request code that onActivityResult matches.
			startActivityForResult(habitIntent, 1005);
			break;
		case R.id.rl_sick_details:
			Intent recordIntent = new Intent(this, DetailedRecordUI.class);
			startActivity(recordIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1005:
			// Only RESULT_OK replaces the habits; any other result leaves the previous text and
			// list.
			if (resultCode == BaseActivity.RESULT_OK) {
				@SuppressWarnings("unchecked")
				List<String> habits = (List<String>) data
						.getSerializableExtra("habits");
				String bit="";
				if (habits != null) {
					for (int i = 0; i < habits.size(); i++) {
						bit = bit + habits.get(i);
						if (i < habits.size() - 1) {
							bit = bit + ",";
						}
					}
				}
				bad_habit.setText(bit);
				// Keeps habitObject in step, so the next BadHabitUI launch starts from this
				// selection; habitObject is non-null here because the row only launches when it
				// is.
				habitObject.setHabit(habits);
			}
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		showTipMsg("数据加载中。。。。");
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder=new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			// A failed reply takes the ResultNo branch, which shows the server's info text.
			initData(CommunUtils.connectUrl+"m=api&c=person&a=gethabit",builder,result_ok,ResultNo);			
			break;
		case "2":
			builder=new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			// The fields are sent exactly as typed; onClick checked only the phone.
			builder.add("nickname", et_name.getText().toString());
			builder.add("age", et_age.getText().toString());
			builder.add("phone", et_phone.getText().toString());
			builder.add("symcom", zhengzhuang.getText().toString());
			// Sex comes from the radio button's state at send time.
			if(male.isChecked())
			  builder.add("sex", "1");
			else builder.add("sex", "0");
			initData(CommunUtils.connectUrl+"m=Api&c=person&a=upmsg",builder,sava_ok,ResultNo);
			break;
		}
	}
}
