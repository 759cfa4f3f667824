/*
 * Loads one conditioning plan by the "id" extra from the launching Intent, shows it, and then lets
 * the user go on to AkeyBuyActivity. onCreate reads the id, binds the views with the buy button
 * inactive, and sends getdrug2. The handler's result_ok branch stores drugBean and calls fullData,
 * which fills the text views, sums the weights and only then attaches the click listener. onClick
 * passes the plan's id, title, dose text, price and summed weight onward.
 */
package com.lorrerix.ui.perinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.DrugBean;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.TimeUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.Date;
import java.util.List;

public class MyPresciptionDetailActivity extends BaseActivity implements View.OnClickListener {
	//私有变量类型
		private final int result_ok=1001;
	public TextView symptom,dose,advice,time;
	private TextView adviceCount;
	private TextView buy;//一键购买
	private String id;
	private DrugBean drugBean;
	private int weight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myprescription_detail_activity);
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					drugBean=baseBean.getData().getMsgData().getDrugObject();
					fullData();
					break;
				case ResultNo:
					Toast.makeText(MyPresciptionDetailActivity.this, baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;
				}
			}			
		};
		getIntentData();
		findAllView();
		requestType="1";
		startRequestUrl();
	}
	private void getIntentData(){
		id = getIntent().getStringExtra("id");
	}
	/**
	 * @Description:加载控件
	 */
	private void findAllView(){
		setTitle("方案");
		advice = (TextView) this.findViewById(R.id.advice);
		symptom = (TextView) this.findViewById(R.id.symptom);
		time = (TextView) this.findViewById(R.id.time);
		dose = (TextView) this.findViewById(R.id.dose);
		adviceCount=(TextView)this.findViewById(R.id.adviceCount);
		buy=(TextView)this.findViewById(R.id.buy);
		// The button gets no listener until data arrives, so onClick only runs once drugBean is
		// set.
		buy.setOnClickListener(null);
	}
	
	/**
	 * 请求数据成功后
	 */
	private void fullData() {
		if(drugBean!=null){
		advice.setText(drugBean.getRemark());
		// retime is parsed with the yyyyMMdd pattern and shown with yyyy/MM/dd, with a zero
		// offset, so the day stays the same.
		Date date = TimeUtils.getDateFromString(drugBean.getRetime(), "yyyyMMdd");
		time.setText(TimeUtils.getTimeAfter(date, 0, "yyyy/MM/dd"));
		symptom.setText(drugBean.getTitle());
		adviceCount.setText("("+drugBean.getNum()+"贴)");
		String doseStr="";
		// Each content row is a list read at indices 1 to 3. Indices 2, 1 and 3, in that order,
		// form the dose text, and index 1 is parsed as an integer and added to weight; e.g. rows
		// with "10" and "15" at index 1 give a weight of 25. A non-numeric value throws
		// NumberFormatException.
		for(List<String> strList:drugBean.getContent()){
			doseStr=doseStr+strList.get(2)+strList.get(1)+strList.get(3)+"   ";
			weight=weight+Integer.parseInt(strList.get(1));
		}
		dose.setText(doseStr);
		// Buy becomes active only once a reply has brought the plan.
		buy.setOnClickListener(this);
		}
	}
	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder=new FormEncodingBuilder();
			builder.add("uid",MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("drugid", id);
			initData(CommunUtils.connectUrl+"m=Api&c=person&a=getdrug2",builder,result_ok,ResultNo);
			break;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buy:
			Intent intent=new Intent(MyPresciptionDetailActivity.this,AkeyBuyActivity.class);
			intent.putExtra("id",drugBean.getId());
			intent.putExtra("title", symptom.getText().toString());
			intent.putExtra("dose", dose.getText().toString());
			intent.putExtra("price", drugBean.getPrice());
			// Sent as an int extra holding the sum built in fullData.
			intent.putExtra("weight", weight);
			startActivity(intent);
			break;
		}
	}
}
