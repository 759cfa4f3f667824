/*
 * Shows the account balance and tops it up. onCreate requests the balance, and the handler copies
 * the returned MoneyBean into moneyTxt. The pay button checks the input, then payMoney posts the
 * amount and method on a background thread and keeps the raw response as the charge. The handler
 * then opens the app's wxapi.WXPayEntryActivity with that charge, and onActivityResult adds the
 * amount to the local balance on success without fetching it again. payType and money are written
 * on the main thread and read by the worker thread.
 */
package com.lorrerix.ui.perinfo;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.MoneyBean;
import com.lorrerix.service.Communication;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.math.BigDecimal;

public class BalanceActivity extends BaseActivity {
	private TextView moneyTxt;
	private RadioButton WXBtn;
	private RadioButton ZFBBtn;
	private EditText ETMoney;
	private MoneyBean moneyBean;
	/**
	 * What codes: result_ok means the balance loaded, add_ok means a charge was received, and -1
	 * means the top-up request threw; ResultNo comes from the base class.
	 */
	private final int result_ok = 1001;
	private String payType = "wx";
	private final int add_ok = 1002;
	/**
	 * pingCharge holds the raw top-up response, passed on unchanged as the charge extra; money is
	 * the amount text taken when pay is tapped.
	 */
	private String pingCharge;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case result_ok:
					moneyBean = baseBean.getData().getMsgData().getMoneyObject();
					fullData();
					break;
				case ResultNo:
					CustomUtils.showTipShort(BalanceActivity.this, baseBean.getData().getInfo());
					break;
				case -1:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(BalanceActivity.this, "充值失败");
					break;
				case add_ok:
					mProgressDialog.dismiss();
					Intent intent = new Intent();
		            String packageName = getPackageName();
		            Log.i("","========================="+packageName);
		            // The class name is built from the runtime package name, so it resolves to
		            // wxapi.WXPayEntryActivity inside this app; request code 1 is matched in
		            // onActivityResult.
		            ComponentName componentName = new ComponentName(packageName, packageName+".wxapi.WXPayEntryActivity");
		            intent.setComponent(componentName);
		            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", pingCharge);
		            startActivityForResult(intent, 1);
		            break;
				}
			}
		};

		init();

		// 加载数据
		requestType = "1";
		startRequestUrl();
	}

	/**
	 * 使用所有获得的数据来装配ui的展示数据
	 */
	private void fullData() {
		moneyTxt.setText("¥" + moneyBean.getMoney());
	}

	private void init() {
		setTitle("账户余额");
		moneyTxt = (TextView) findViewById(R.id.moneyTxt);
		WXBtn = (RadioButton) findViewById(R.id.WXBtn);
		ZFBBtn = (RadioButton) findViewById(R.id.ZFBBtn);
		ETMoney = (EditText) findViewById(R.id.ETMoney);
	}

	/**
	 * Handles the pay button and both radio buttons by view id. The pay checks run in order: empty
	 * amount, non-numeric amount, empty payType. The first check that fails shows a toast and
	 * stops.
	 */
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.payBtn:
			if (ETMoney.getText().toString().equals("")) {
				CustomUtils.showTipShort(BalanceActivity.this, "请先输入充值金额");
				break;
			}
			if (!TextUtils.isNumeric(ETMoney.getText().toString())) {
				CustomUtils.showTipShort(BalanceActivity.this, "金额有误");
				break;
			}
			if (payType.equals("")) {
				CustomUtils.showTipShort(BalanceActivity.this, "请先选择充值方式");
				break;
			}
			money = ETMoney.getText().toString();
			payMoney();
			break;
		case R.id.WXBtn:
			payType = "wx";
			// Both buttons are set explicitly so that the checked state follows payType.
			WXBtn.setChecked(true);
			ZFBBtn.setChecked(false);
			break;
		case R.id.ZFBBtn:
			payType = "alipay";
			WXBtn.setChecked(false);
			ZFBBtn.setChecked(true);
			break;
		}
	}

	public void payMoney() {
		showTipMsg("充值中。。。");
		// The post runs off the main thread; success and failure both go back through the handler,
		// so dismissing the dialog and any UI change happen on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FormEncodingBuilder builder = new FormEncodingBuilder();
					builder.add("uid", MainApplication.getInstance().userBean.getId());
					builder.add("token", MainApplication.getInstance().userBean.getUser_token());
					/*
					 * 充值金额
					 */
					builder.add("money", money);
					/**
					 * 充值方式：支付宝 alipay，微信 wx
					 */
					builder.add("type", payType);
					Log.i("","===================="+MainApplication.getInstance().userBean.getId()+"===="+payType);
					pingCharge = Communication.showResultWithOkHttpPost(CommunUtils.connectUrl + "m=api&c=person&a=addmoney", builder);
					Log.i("","======="+pingCharge);
					// pingCharge is assigned before the message is sent, so the handler reads the
					// response from this run.
					handler.sendEmptyMessage(add_ok);
				} catch (Exception e) {
					// Any exception, including a failed post, sends -1, which dismisses the dialog
					// and shows a failure toast.
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Only a result with RESULT_OK reaches here; any other result code leaves the
				// balance and input unchanged.
				String result = data.getExtras().getString("pay_result");
				String errMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				// Only a pay_result of "success" adds the amount to the shown balance and clears the
				// input; any other value shows a failure toast.
				if (result.equals("success")) {
					// BigDecimal addition keeps the decimal digits exact, for example "10.10" plus
					// "0.2" gives "10.30".
					moneyBean.setMoney(new BigDecimal(moneyBean.getMoney()).add(new BigDecimal(money)).toString());
					ETMoney.setText("");
					fullData();
				} else
					Toast.makeText(BalanceActivity.this, "充值失败!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {

		case "1":
			// The loading message is shown only for type "1".
			showTipMsg("数据加载中。。。");

			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			initData(CommunUtils.connectUrl + "m=api&c=person&a=getmoney", builder, result_ok, ResultNo);
			break;

		default:
			break;
		}
	}
}
