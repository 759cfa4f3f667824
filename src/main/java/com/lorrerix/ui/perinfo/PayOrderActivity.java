/*
 * Shows a pending drug order with its delivery address, lets the user pick an address, pay type
 * and coupon, then pays for it. onCreate starts request type 1, and its get_ok reply fills beans
 * and address through the handler. Most click paths wait for beans to be set. The pay button sends
 * request type 3 when payType is "local" and type 2 otherwise. Both routes end in
 * BuySucceedActivity, whose return closes this screen with RESULT_OK. requestType, handler,
 * baseBean, ResultNo and mProgressDialog are inherited from BaseActivity and shared across these
 * steps.
 */
package com.lorrerix.ui.perinfo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.bean.PayOrderBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.shopdetails.AddAddressUI;
import com.lorrerix.ui.shopdetails.AddressListUI;
import com.lorrerix.ui.shopdetails.BuySucceedActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.squareup.okhttp.FormEncodingBuilder;

import java.math.BigDecimal;

public class PayOrderActivity extends BaseActivity {
	private final int pay_type = 1003;
	/**
	 * Starts as "wx", so paying without opening PayTypeActivity takes the type 2 route with "wx"
	 * as its type field.
	 */
	private String payType = "wx";
	private final int get_ok = 1001;
	private final int submit_ok = 1002;
	private final int set_ok = 1006;
	private final int pay_ok = 1007;
	private final int pay_succ = 1008;
	private final int discount_ok = 2003;
	private final int discount_login = 2004;
	/**
	 * Written by the worker thread in request type 2 and read by the handler's message 1 case,
	 * which passes it on to the payment screen.
	 */
	private String charge = "";

	private RelativeLayout set_address, no_address;
	private TextView con_name, con_phone, con_address, yaozhuang, yaodian,
			yunfei, num, express, dose, total_price, pay_way,use_discount;
	private Button pay;
	private PayOrderBean beans;
	private AddressBean address;
	/**
	 * Goods price plus express fee as a string, set in setData. A coupon subtracts from this base.
	 */
	private String totalPrice;
	/**
	 * Null until a coupon is picked. Its id goes into the couponid field of pay requests 2 and 3,
	 * or an empty string when none is picked.
	 */
	private CouponBean couponBean;
	/**
	 * Reused by doClick and by the discount_login result for each screen they launch.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drugs_order_pay_activity);
		initView(); // 初始化view
		// Request type 1 fetches the order and user address for the orderid extra, and its get_ok
		// message fills beans and address.
		requestType = "1";
		startRequestUrl();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case get_ok:
					// beans and address are set together here, so the click paths treat a non-null
					// beans as meaning address is ready too.
					beans = baseBean.getData().getMsgData().getSureObject();
					address = baseBean.getData().getMsgData()
							.getUserObject();
					setData();
					break;
				// Sent from the type 2 worker thread when the pay post throws.
				case -1:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(PayOrderActivity.this, "付款失败");
					break;
				// ResultNo is the failure code passed to initData for requests 1 and 3. The tip
				// shows the server's info text.
				case ResultNo:
					CustomUtils.showTipShort(PayOrderActivity.this,
							baseBean.getData().getInfo());
					break;
				// Request type 3 reports success as pay_ok, which goes straight to
				// BuySucceedActivity without an external payment screen.
				case pay_ok:
					Intent intent = new Intent(PayOrderActivity.this,
							BuySucceedActivity.class);
					startActivityForResult(intent, pay_succ);
					break;
				// Builds an explicit intent to the wxapi.WXPayEntryActivity class inside this
				// app's own package and hands it the charge text under a fixed extra key. Its
				// result comes back as request code 1.
				case 1:
					mProgressDialog.dismiss();
					Intent payIntent = new Intent();
					String packageName = getPackageName();
					ComponentName componentName = new ComponentName(
							packageName, packageName + ".wxapi.WXPayEntryActivity");
					payIntent.setComponent(componentName);
					payIntent.putExtra(
							"com.pingplusplus.android.PaymentActivity.CHARGE",
							charge);
					startActivityForResult(payIntent, 1);
					break;
				}
			}
		};
	}

	/**
	 * Switches between the empty-address row and the filled row, and an id that is null or empty
	 * counts as no address. The express fee is shown twice, in the express line and in the freight
	 * note.
	 */
	private void setAddress() {
		if (address.getId() == null || "".equals(address.getId())) {
			no_address.setVisibility(View.VISIBLE);
			set_address.setVisibility(View.GONE);
		} else {
			no_address.setVisibility(View.GONE);
			set_address.setVisibility(View.VISIBLE);
			con_name.setText(address.getName());
			con_phone.setText(address.getMobile());
			con_address.setText(address.getAddress());
			express.setText("快递￥" + address.getExpress() + "元");
			yunfei.setText("(含运费" + address.getExpress() + "元)");
		}
	}

	/**
	 * totalPrice adds the express fee to the goods price as floats. For example, price "18.5" and
	 * express "2" give "20.5".
	 */
	private void setData() {
		setAddress();
		// dose comes from the launching intent, not from the server reply.
		dose.setText(getIntent().getStringExtra("dose"));
		yaozhuang.setText(beans.getShape());
		num.setText(beans.getNum());
		yaodian.setText(beans.getShop());
		totalPrice = (Float.valueOf(beans.getPrice()) + Float
				.valueOf(address.getExpress())) + "";
		total_price.setText("共" + beans.getNum() + "件,总金额￥" + totalPrice);
	}

	private void initView() {
		setTitle("订单");
		use_discount = (TextView) findViewById(R.id.use_discount);
		set_address = (RelativeLayout) findViewById(R.id.set_address);
		con_name = (TextView) findViewById(R.id.con_name);
		con_phone = (TextView) findViewById(R.id.con_phone);
		con_address = (TextView) findViewById(R.id.con_address);
		no_address = (RelativeLayout) findViewById(R.id.no_address);
		yaozhuang = (TextView) findViewById(R.id.yaozhuang);
		yaodian = (TextView) findViewById(R.id.store);
		yunfei = (TextView) findViewById(R.id.yunfei);
		num = (TextView) findViewById(R.id.num);
		pay = (Button) findViewById(R.id.pay_now);
		express = (TextView) findViewById(R.id.express);
		dose = (TextView) findViewById(R.id.dose);
		total_price = (TextView) findViewById(R.id.total_price);
		pay_way = (TextView) findViewById(R.id.pay_way);
	}

	/**
	 * Each case launches a sub-screen with a request code that onActivityResult handles, except
	 * pay_now, which starts request 3 or 2 depending on payType.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.RlDiscount:
			// A picked coupon lowers the total from setData, so the picker waits for get_ok too.
			if (beans == null) {
				CustomUtils.showTipShort(this, "加载数据中。。。");
				return;
			}
			if (MainApplication.getInstance().isLogin) {
				intent = new Intent(PayOrderActivity.this,
						DiscountActivity.class);
				intent.putExtra("IsUsed", true);
				intent.putExtra("type", "3");
				startActivityForResult(intent, discount_ok);
			} else {
				intent = new Intent(PayOrderActivity.this, LoginActivity.class);
				startActivityForResult(intent, discount_login);
			}
			break;
		case R.id.set_address:
			// address stays null until the get_ok reply arrives.
			if (beans == null) {
				CustomUtils.showTipShort(this, "加载数据中。。。");
				return;
			}
			intent = new Intent(PayOrderActivity.this, AddressListUI.class);
			intent.putExtra("id", address.getId());
			startActivityForResult(intent, set_ok);

			break;
		// Adding an address does not wait for loaded data, and it returns through the same set_ok
		// path as picking one.
		case R.id.no_address:
			intent = new Intent(PayOrderActivity.this, AddAddressUI.class);
			startActivityForResult(intent, set_ok);
			break;
		// PayTypeActivity receives the goods price alone, without the express fee or coupon.
		case R.id.change_pay_way:
			if (beans == null) {
				CustomUtils.showTipShort(this, "加载数据中。。。");
				return;
			}
			intent = new Intent(PayOrderActivity.this, PayTypeActivity.class);
			intent.putExtra("money", beans.getPrice());
			startActivityForResult(intent, pay_type);
			break;
		case R.id.pay_now:
			if (beans == null) {
				CustomUtils.showTipShort(this, "数据加载中。。。");
				break;
			}
			// A missing address stops payment before any request is sent, since both pay requests
			// send its id as expressid.
			if (address.getId()== null || "".equals(address.getId())) {
				Toast.makeText(PayOrderActivity.this, "您还没有设置快递地址",
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (payType.equals("local")) {
				requestType = "3";
				startRequestUrl();
			} else {
				requestType = "2";
				startRequestUrl();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 支付结果的返回操作
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// A pay_result equal to "success" goes on to BuySucceedActivity, and any other
				// value shows the failure toast.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				Log.i("", "============================" + errorMsg + "========"
						+ extraMsg);
				if (result.equals("success")) {
					Intent intent = new Intent(PayOrderActivity.this,
							BuySucceedActivity.class);
					startActivityForResult(intent, pay_succ);
				} else {
					Toast.makeText(PayOrderActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case pay_type:
			if (resultCode == Activity.RESULT_OK) {
				// Any value other than "wx" or "alipay" gets the third label here. When that value
				// is "local", pay_now routes to request 3.
				payType = data.getStringExtra("payType");
				if (payType.equals("wx")) {
					pay_way.setText("微信支付");
				} else if (payType.equals("alipay")) {
					pay_way.setText("支付宝支付");
				} else {
					pay_way.setText("余额支付");
				}
			}
			break;
		case set_ok:
			if (resultCode == Activity.RESULT_OK) {
				// Fields are copied into the existing address object rather than replacing it.
				// Express is not copied, so the express fee and totalPrice from the first load
				// stay as they were.
				AddressBean ad = (AddressBean) data
						.getSerializableExtra("addressBean");
				address.setId(ad.getId());
				address.setUid(ad.getUid());
				address.setName(ad.getName());
				address.setMobile(ad.getMobile());
				address.setArea(ad.getArea());
				address.setAddress(ad.getAddress());
				address.setCode(ad.getCode());
				setAddress();

			} else {
				// A non-OK result still carries data when the address list deleted an entry. IsDel
				// with no addressBean clears every field, so setAddress shows the empty row. IsDel
				// with an addressBean adopts that address instead.
				if (data != null) {
					boolean IsDel = data.getBooleanExtra("IsDel", false);
					if (IsDel) {
						AddressBean ad = (AddressBean) data
								.getSerializableExtra("addressBean");
						if (ad == null) {
							address.setId("");
							address.setUid("");
							address.setName("");
							address.setMobile("");
							address.setArea("");
							address.setAddress("");
							address.setCode("");
						} else {
							address.setId(ad.getId());
							address.setUid(ad.getUid());
							address.setName(ad.getName());
							address.setMobile(ad.getMobile());
							address.setArea(ad.getArea());
							address.setAddress(ad.getAddress());
							address.setCode(ad.getCode());
						}
						setAddress();
					}
				}

			}
			break;
		// Returning from BuySucceedActivity with any result closes this screen with RESULT_OK for
		// its caller.
		case pay_succ:
			setResult(Activity.RESULT_OK);
			finish();
			break;
		case discount_ok:
			if (Activity.RESULT_OK == resultCode && data != null) {
				couponBean = (CouponBean) data.getSerializableExtra("couponBean");
				if (couponBean != null) {
					use_discount.setText("为您优惠¥"+couponBean.getObject().getPrice());
					// The total is recomputed from totalPrice, not from the displayed text, so
					// picking another coupon replaces the discount rather than stacking it. For
					// example, 20.5 minus a coupon of 5 shows 15.5. This relies on setData having
					// already set totalPrice, which is why the coupon row waits for get_ok.
					total_price.setText("共" + beans.getNum() + "件,总金额￥"
							+ new BigDecimal(totalPrice).subtract(new BigDecimal(couponBean.getObject().getPrice())));
				}
			}
			break;
		// The coupon list opens once the login screen returns signed in.
		case discount_login:
			if (Activity.RESULT_OK == resultCode) {
				intent = new Intent(PayOrderActivity.this, DiscountActivity.class);
				intent.putExtra("IsUsed", true);
				intent.putExtra("type", "3");
				startActivityForResult(intent, discount_ok);
			}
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
			FormEncodingBuilder fm = new FormEncodingBuilder();
			fm.add("uid", MainApplication.getInstance().userBean.getId());
			fm.add("token", MainApplication.getInstance().userBean
					.getUser_token());
			fm.add("id", getIntent().getStringExtra("orderid"));
			// The reply is dispatched as get_ok on success and as ResultNo on failure.
			initData(CommunUtils.connectUrl + "m=api&c=person&a=drugdetail",
					fm, get_ok, ResultNo);
			break;
		case "2":
			showTipMsg("准备支付");
			// Type 2 posts on a worker thread. The reply text is stored in charge, and message 1
			// then launches the payment screen on the main thread. Any exception sends -1 instead,
			// which dismisses the dialog and shows the failure tip.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						FormEncodingBuilder fm = new FormEncodingBuilder();
						fm.add("uid", MainApplication.getInstance().userBean
								.getId());
						fm.add("token", MainApplication.getInstance().userBean
								.getUser_token());
						// Only type 2 sends the chosen pay type, while type 3 leaves it out.
						fm.add("type", payType);
						fm.add("path", "3");
						// address and couponBean are read when the worker thread runs, so they
						// reflect the state at that moment.
						fm.add("expressid", address.getId());
						fm.add("id", getIntent().getStringExtra("orderid"));
						fm.add("couponid", couponBean == null? "": couponBean.getId());
						charge = Communication.showResultWithOkHttpPost(
								CommunUtils.connectUrl
								+ "m=Api&c=shop&a=pay", fm);
						handler.sendEmptyMessage(1);
					} catch (Exception e) {
						handler.sendEmptyMessage(-1);
					}
				}
			}).start();
			break;
		case "3":
			// Type 3 goes through initData like type 1 and reports success as pay_ok, so no charge
			// text is involved.
			showTipMsg("准备支付中...");
			FormEncodingBuilder fm2 = new FormEncodingBuilder();
			fm2.add("uid", MainApplication.getInstance().userBean.getId());
			fm2.add("token", MainApplication.getInstance().userBean
					.getUser_token());
			fm2.add("path", "3");
			fm2.add("expressid", address.getId());
			fm2.add("id", getIntent().getStringExtra("orderid"));
			fm2.add("couponid", couponBean == null? "": couponBean.getId());
			initData(CommunUtils.connectUrl
					+ "m=Api&c=shop&a=local", fm2, pay_ok, ResultNo);
			break;
		}
	}

}
