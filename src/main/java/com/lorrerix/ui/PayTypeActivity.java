/*
 * Lets the user pick a payment method and returns it to the caller as the "payType" extra with
 * RESULT_OK. onCreate reads the amount to pay from the "money" extra, then posts a request for the
 * user's balance. When the balance arrives it is shown, and the balance option row RlLocal is made
 * visible if the amount is not more than the balance. doClick keeps the three radio buttons
 * exclusive by setting each one by hand.
 */
package com.lorrerix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.MoneyBean;
import com.lorrerix.utils.CommunUtils;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 支付方式
 * 
 */
public class PayTypeActivity extends BaseActivity {
	private RadioButton WxBtn, ZFBBtn, YEBtn;
	private RelativeLayout RlLocal;
	private TextView balMoney;
	private final int result_ok = 1001;
	/**
	 * The default is "wx", so pressing ok without choosing returns "wx".
	 */
	private String payType = "wx";
	private MoneyBean moneyBean;
	/**
	 * This stays null when the caller passed no "money" extra, and then the balance row is never
	 * shown.
	 */
	private String payMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_type_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					moneyBean=baseBean.getData().getMsgData().getMoneyObject();
					balMoney.setText("¥"+moneyBean.getMoney());
					if(payMoney!=null){
						// The values are compared as floats. Amount "30.5" against balance "50"
						// shows the row, while "60" leaves it as it was, since this line only ever
						// makes it visible. Text that is not a number makes Float.valueOf throw.
						if(Float.valueOf(payMoney)<=Float.valueOf(moneyBean.getMoney())){
							RlLocal.setVisibility(View.VISIBLE);
						}
					}
					
					break;
				default:
					break;
				}
			}
		};
		getIntentData();
		findAllView();
		requestType = "1";
		startRequestUrl();
	}
	
	private void getIntentData() {
		Intent intent=getIntent();
		payMoney=intent.getStringExtra("money");
	}

	private void findAllView() {
		setTitle("支付方式");
		WxBtn = (RadioButton) findViewById(R.id.WXBtn);
		ZFBBtn = (RadioButton) findViewById(R.id.ZFBBtn);
		YEBtn = (RadioButton) findViewById(R.id.YEBtn);
		RlLocal=(RelativeLayout) findViewById(R.id.RlLocal);	
		balMoney=(TextView) findViewById(R.id.balMoney);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		// Each row case checks its own button and unchecks the other two, because the buttons are
		// not tied together by a group here.
		case R.id.RlWx:
			payType = "wx";
			ZFBBtn.setChecked(false);
			YEBtn.setChecked(false);
			WxBtn.setChecked(true);
			break;
		case R.id.RLZFB:
			payType = "alipay";
			WxBtn.setChecked(false);
			YEBtn.setChecked(false);
			ZFBBtn.setChecked(true);
			break;
		case R.id.RlLocal:
			payType="local";
			WxBtn.setChecked(false);
			ZFBBtn.setChecked(false);
			YEBtn.setChecked(true);
			break;
		case R.id.okBtn:
			Intent intent=new Intent();
			intent.putExtra("payType", payType);
			setResult(Activity.RESULT_OK,intent);
			finish();
			
			break;
		default:
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			FormEncodingBuilder builder=new FormEncodingBuilder();
			// A null id or token is sent as "0" rather than left out.
			builder.add("uid", MainApplication.getInstance().userBean.getId() == null ? "0" : MainApplication
					.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token() == null ? "0" : MainApplication
					.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=api&c=person&a=getmoney", builder, result_ok,ResultNo);
			break;

		default:
			break;
		}
	}

}
