/*
 * Drives the phone-consultation order screen: doctor details and the booking time arrive as intent
 * extras, are shown, and the user enters a name and mobile number before ordering. The consult
 * button checks the inputs and opens PayTypeActivity. Its result sets payType and places the order
 * through requestType "1", after a login screen when the user is not logged in. A successful order
 * stores orderId. A "local" payType then pays from the balance through requestType "2" and
 * finishes on balance_ok. Any other payType runs payMoney, whose charge launches the payment
 * screen under request code 1. A chosen coupon is kept in couponBean and sent as couponid on both
 * payment paths.
 */
package com.lorrerix.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.ImgUtils;
import com.lorrerix.utils.TextUtils;
import com.lorrerix.utils.TimeUtils;
import com.lorrerix.widget.CircleImageView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 电话咨询下单
 */
public class ConsultationMobileOrderActivity extends BaseActivity {

	private TextView timeTxt;
	private String name;// 医生姓名
	private String price;// 医生价格
	private String imgUrl;// 医生头像
	private String id;//医生id
	private String section;//职位
	private String company;//所属单位
	private CircleImageView imgHead;//头像
	private TextView nameTxt;
	private TextView sectionTxt;
	private TextView companyTxt;
	private TextView pricetxt;
	private TextView priceBtn;
	private Button consultationBtn;
	private EditText userNameTxt;
	private EditText mobileTxt;
	/**
	 * Held in yyyyMMddHHmm form, as parsed in fullData, and sent unchanged as the time parameter
	 * of the order request.
	 */
	private String time;//预约时间
	private TextView use_discount;
	/**
	 * Null until DiscountActivity returns a coupon.
	 */
	private CouponBean couponBean;

	/**
	 * result_ok, balance_ok and ResultNo are handler message codes passed to initData, while
	 * base_login, pay_type, discount_ok and discount_login are request codes for onActivityResult;
	 * the two sets must not collide with 1 and -1, which payMoney uses.
	 */
	private final int result_ok = 1001;//普通接口
	private final int base_login = 1002;
	/**
	 * Written by the payMoney worker thread and read by handler case 1 on the main thread after
	 * the message is posted.
	 */
	private String pingCharge = "";
	private final int pay_type = 1005;//支付方式
	private final int balance_ok = 1006;//余额支付成功
	/**
	 * Set only from the PayTypeActivity result; "local" selects balance payment and any other
	 * value is passed as type to the pay API.
	 */
	private String payType;//支付方式

	/**
	 * Empty until result_ok stores the server's order number; both payment requests send it as
	 * orderid.
	 */
	private String orderId = "";//订单号
	private final int discount_ok = 2003;// 使用优惠券返回
	private final int discount_login = 2004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_mobile_order_activity);
		// Created here without a looper argument, so it runs on the main thread and may touch
		// views; it takes messages from both payMoney and initData.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mProgressDialog.dismiss();
					Intent payIntent = new Intent();
					String packageName = getPackageName();
					Log.i("", "=========================" + packageName);

					// The payment screen is addressed by the app's package plus
					// ".wxapi.WXPayEntryActivity", and the charge text travels under the Ping++
					// charge key; its reply arrives in onActivityResult under request code 1.
					ComponentName componentName = new ComponentName(
							packageName, packageName + ".wxapi.WXPayEntryActivity");
					payIntent.setComponent(componentName);
					payIntent.putExtra(
							"com.pingplusplus.android.PaymentActivity.CHARGE",
							pingCharge);
					startActivityForResult(payIntent, 1);
					break;
				case -1:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(ConsultationMobileOrderActivity.this, "付款失败");
					break;

				case result_ok:
					mProgressDialog.dismiss();
					orderId = baseBean.getData().getMsgData().getUpobject();//订单号
					// payType is always set by the pay-type result before requestType "1" runs,
					// both directly and after the base_login detour.
					if (payType.equals("local")) {
						requestType = "2";
						startRequestUrl();
						// Returning skips payMoney, so balance orders never fetch a charge; they
						// end in balance_ok instead.
						return;
					}
					payMoney();
					break;
				case balance_ok:
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					Toast.makeText(ConsultationMobileOrderActivity.this,
							baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		};
		// Order matters: fullData reads the fields filled by getIntentData and the views bound by
		// findAllView.
		getIntentData();
		findAllView();
		fullData();
	}

	/**
	 * Runs the network call off the main thread. The outcome comes back as message 1, with the
	 * charge in pingCharge, or as -1 on any exception. couponid is sent as an empty string when no
	 * coupon was chosen.
	 */
	public void payMoney () {
		showTipMsg("准备支付中。。。");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
					formEncodingBuilder.add("uid", MainApplication.getInstance().userBean.getId());
					formEncodingBuilder.add("token", MainApplication.getInstance().userBean.getUser_token());
					formEncodingBuilder.add("orderid", orderId);
					formEncodingBuilder.add("type", payType);
					formEncodingBuilder.add("couponid", couponBean == null ? "" : couponBean.getId());
					pingCharge = Communication.showResultWithOkHttpPost(CommunUtils.connectUrl
							+ "m=Api&c=pay&a=pay", formEncodingBuilder);
					Log.i("", "=======" + pingCharge);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
				}

			}
		}).start();
	}

	private void fullData() {
		ImgUtils.getImageLoader(imgUrl, imgHead, ConsultationMobileOrderActivity.this, R.drawable.default_avatar,100,100);//头像
		nameTxt.setText(name);//姓名
		sectionTxt.setText(section);//科室
		companyTxt.setText(company);//单位
		pricetxt.setText("¥" + price);//价格
		priceBtn.setText("¥" + price);//价格

		// Reformats the intent's yyyyMMddHHmm time into yyyy-MM-dd HH:mm for display.
		timeTxt.setText(TimeUtils.getTimeAfter(
				TimeUtils.getDateFromString(time, "yyyyMMddHHmm"), 0, "yyyy-MM-dd HH:mm"));//预约时间

		// The mobile field is prefilled from the logged-in user but stays editable, and its
		// current text is what gets validated and sent.
		mobileTxt.setText(MainApplication.getInstance().userBean.getMobile());//电话
	}

	public void doClick(View view){
		switch (view.getId()) {
		case R.id.consultationBtn:
			// The mobile is checked before the name; the first failing check shows its tip and
			// returns before the pay-type screen opens.
			if (!TextUtils.isMobileNO(mobileTxt.getText().toString())) {
				CustomUtils.showTipShort(ConsultationMobileOrderActivity.this, "手机格式不正确");
				return;
			}
			if(TextUtils.isEmpty(userNameTxt.getText().toString())){
				CustomUtils.showTipShort(ConsultationMobileOrderActivity.this, "姓名不能为空");
				return;
			}
			Intent intent = new Intent(ConsultationMobileOrderActivity.this, PayTypeActivity.class);
			intent.putExtra("money", price);
			startActivityForResult(intent, pay_type);
			break;

		case R.id.RlDiscount://使用优惠券
			// Choosing a coupon needs a login; otherwise login runs first under discount_login.
			if (MainApplication.getInstance().isLogin) {
				Intent intent_discount = new Intent(
						ConsultationMobileOrderActivity.this, DiscountActivity.class);
				intent_discount.putExtra("IsUsed", true);
				intent_discount.putExtra("type", "2");
				startActivityForResult(intent_discount, discount_ok);
			} else {
				Intent intent_dislogin = new Intent(
						ConsultationMobileOrderActivity.this, LoginActivity.class);
				startActivityForResult(intent_dislogin, discount_login);
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * 页面所有view
	 */
	private void findAllView() {
		use_discount = (TextView) findViewById(R.id.use_discount);//使用优惠券
		
		consultationBtn = (Button) findViewById(R.id.consultationBtn);
		imgHead=(CircleImageView) findViewById(R.id.imgHead);
		nameTxt=(TextView) findViewById(R.id.name);
		sectionTxt=(TextView) findViewById(R.id.section);
		companyTxt=(TextView) findViewById(R.id.company);
		pricetxt=(TextView) findViewById(R.id.priceTxt);
		priceBtn=(TextView) findViewById(R.id.price);
		timeTxt=(TextView) findViewById(R.id.timeTxt);
		userNameTxt=(EditText) findViewById(R.id.userNameTxt);
		mobileTxt=(EditText) findViewById(R.id.mobileTxt);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		id=intent.getStringExtra("id");
		imgUrl=intent.getStringExtra("imgUrl");
		name = intent.getStringExtra("name");
		section=intent.getStringExtra("section");
		price = intent.getStringExtra("price");
		company=intent.getStringExtra("company");
		time=intent.getStringExtra("time");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 matches the charge screen started by handler case 1. Any RESULT_OK reply
		// finishes this screen; only a pay_result of "success" reports RESULT_OK, any other shows a
		// toast and reports RESULT_CANCELED.
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				Log.i("", "============================" + errorMsg + "========"
						+ extraMsg);
				if (!result.equals("success")) {
					Toast.makeText(this, errorMsg + ":" + extraMsg,
							Toast.LENGTH_SHORT).show();
				}
				setResult(result.equals("success") ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				finish();
			}
			break;
		case base_login:
			if (resultCode == Activity.RESULT_OK) {
				// fullData runs again so the mobile field shows the newly logged-in user, then the
				// order is placed with the payType chosen before login.
				fullData();
				requestType = "1";
				startRequestUrl();
			}
			break;
		case pay_type:
			if (resultCode == Activity.RESULT_OK) {
				payType = data.getStringExtra("payType");
				if (MainApplication.getInstance().isLogin) {
					requestType = "1";
					startRequestUrl();
				} else {
					Intent intent = new Intent(
							ConsultationMobileOrderActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, base_login);
				}
			} else {
				// Cancelling the pay-type screen makes the consult button clickable again.
				consultationBtn.setClickable(true);
			}
			break;
		case discount_ok:// 使用优惠券
			if (Activity.RESULT_OK == resultCode) {
				if (null != data) {
					couponBean = (CouponBean) data.getSerializableExtra("couponBean");
					if (null != couponBean) {
						use_discount.setText("为您优惠¥" + couponBean.getObject().getPrice());
						// The shown total is price minus the coupon price as floats, so a price
						// "100" with a coupon of "20" shows "¥80.0"; Float.valueOf throws
						// NumberFormatException if either string is not numeric.
						priceBtn.setText("¥" + (Float.valueOf(price).floatValue() -
								Float.valueOf(couponBean.getObject().getPrice()).floatValue()));
					}
				}
			}
			break;
		case discount_login:
			// Only a successful login opens the coupon list.
			if (resultCode == Activity.RESULT_OK) {
				Intent intent_discount = new Intent(
						ConsultationMobileOrderActivity.this, DiscountActivity.class);
				intent_discount.putExtra("IsUsed", true);
				intent_discount.putExtra("type", "2");
				startActivityForResult(intent_discount, discount_ok);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void startRequestUrl() {
		// The base request setup runs before the request type is chosen.
		super.startRequestUrl();
		switch (requestType) {
		// The order is placed with a GET request; only the name is URL-encoded. Failures in both
		// request types go to ResultNo, which shows the server's info text.
		case "1"://普通数据请求
			showTipMsg("下单中...");
			// uid is the logged-in user, and toid is the doctor id taken from the intent.
			initData(CommunUtils.connectUrl+"m=Api&c=Index&a=phorder"+"&uid="+MainApplication.getInstance().userBean.getId()+"&toid="+id+"&name="+encode(userNameTxt.getText().toString())+"&mobile="+mobileTxt.getText().toString() +"&time="+time,
					result_ok, ResultNo);
			break;
		case "2":
			// The balance payment posts the user token with orderId, and a success posts
			// balance_ok, which finishes with RESULT_OK.
			FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
			formEncodingBuilder.add("uid", MainApplication.getInstance().userBean.getId());
			formEncodingBuilder.add("token", MainApplication.getInstance().userBean.getUser_token());
			formEncodingBuilder.add("orderid", orderId);
			formEncodingBuilder.add("couponid", couponBean == null ? "" : couponBean.getId());
			initData(CommunUtils.connectUrl
					+ "m=Api&c=pay&a=local", formEncodingBuilder, balance_ok, ResultNo);
			break;
		default:
			break;
		}
	}

	// 用户输入拼进URL前编码，避免注入额外参数
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this fallback to the raw value is
			// not reached in practice.
			return value;
		}
	}
}
