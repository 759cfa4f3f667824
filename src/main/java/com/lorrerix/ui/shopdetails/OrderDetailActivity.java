/*
 * Shows a confirmation screen for an order handed in by the caller, where the user picks a
 * delivery address, a pay method and a coupon, then pays. onCreate builds the handler, then binds
 * views, reads the intent, fills the views and attaches the goods adapter, in that order. Child
 * screens report back through onActivityResult, keyed by the request-code fields, and update the
 * shared address, payType and couponBean fields. Pay now sends one of two requests from
 * startRequestUrl, and the replies come back as handler messages. A successful payment opens a
 * success screen, and when that returns, this screen closes with RESULT_OK.
 */
package com.lorrerix.ui.shopdetails;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.adapter.OrderDetailAdapter;
import com.lorrerix.bean.AddressBean;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.bean.OrderShopBean;
import com.lorrerix.bean.ShopBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.widget.ListViewForScrollView;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class OrderDetailActivity extends BaseActivity {
	private ListViewForScrollView goods_list;
	private EditText leave_message;
	private TextView use_discount, pay_now, yunfei, total_price, pay_way,
			express_time, con_address, con_phone, con_name, express_price,
			totalPrice;
	private TextView express, orderNo;
	private RelativeLayout bottom_rl, RlTotalPrice;
	private OrderDetailAdapter orderDetailAdapter;
	private Intent intent;
	private RelativeLayout no_address, change_pay_way, set_address;
	private AddressBean address;
	/**
	 * payType starts as "wx", which matches the default pay label. expressPrice and totalprice are
	 * kept as strings because they are shown and sent as text.
	 */
	private String payType = "wx", expressPrice, totalprice;
	private boolean IsDel;
	private OrderShopBean orderShopBean;
	private List<ShopBean> shopBeans;
	private CouponBean couponBean;
	/**
	 * pay_ok is not a request code; it is the handler message that initData is told to send when a
	 * balance payment succeeds.
	 */
	private final int pay_ok = 1006;
	/**
	 * Request codes for the child screens; each one picks a branch in onActivityResult.
	 */
	private final int get_ok = 1001, submit_ok = 1002, set_ok = 1003,
			add_address_ok = 1005, pay_type = 1004, pay_succ = 1008,
			discount_ok = 2003;
	/**
	 * Holds the server's pay reply, which the handler passes to the payment screen.
	 */
	private String charge = "";
	/**
	 * Used when the coupon screen needs a login first; onActivityResult then opens the coupon
	 * screen.
	 */
	private final int discount_login = 2004;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm_activity);
		// Message codes: -1 means the background pay request threw, ResultNo is the error code given
		// to initData for balance payment, pay_ok opens the success screen, and 1 hands the charge
		// to the payment screen.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -1:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(OrderDetailActivity.this, "付款失败");
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(OrderDetailActivity.this,
							baseBean.getData().getInfo());
					break;
				case pay_ok:
					intent = new Intent(OrderDetailActivity.this,
							BuySucceedActivity.class);
					// The success screen's return is handled by the pay_succ branch, which closes
					// this screen.
					startActivityForResult(intent, pay_succ);
					break;

				case 1:
					mProgressDialog.dismiss();
					intent = new Intent();
					String packageName = getPackageName();
					// The component name is built from the app's own package, so the intent
					// targets the app's wxapi entry class and not one from another app.
					ComponentName componentName = new ComponentName(
							packageName, packageName
									+ ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);

					// The raw server reply goes to the payment screen as-is, under the extra key
					// that screen reads.
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
					// Request code 1 sends the payment result to the case 1 branch of
					// onActivityResult.
					startActivityForResult(intent, 1);

					break;
				default:
					break;
				}
			};
		};
		// findAllView must run before getIntentData and setData, because both use views it binds.
		// setData in turn needs the prices and beans that getIntentData reads.
		findAllView();
		getIntentData();
		setData();
		adapter();

	}

	/**
	 * The title button returns the current address, which may be null, to the caller under
	 * "addressBean" with RESULT_CANCELED.
	 */
	protected void setTitle(String title) {
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("addressBean", address);
				intent = new Intent();
				intent.putExtras(bundle);
				OrderDetailActivity.this.setResult(RESULT_CANCELED, intent);
				finish();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press does the same as the title button and hands back the current address.
		// A repeated key event skips that and only reaches the base handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("addressBean", address);
			intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Switches between the empty-address placeholder and the filled address panel. Only one of the
	 * two is visible at a time.
	 */
	private void setAddress() {
		if (address == null) {
			no_address.setVisibility(View.VISIBLE);
			set_address.setVisibility(View.GONE);
		} else {
			no_address.setVisibility(View.GONE);
			set_address.setVisibility(View.VISIBLE);
			con_name.setText(address.getName());
			con_phone.setText(address.getMobile());
			con_address.setText(address.getAddress());
		}
	}

	private void setData() {
		setAddress();
		orderNo.setText(orderShopBean.getOrder_now());
		express_price.setText("￥" + expressPrice);
		// The separate goods-total row appears only when the order holds two or more items.
		if (shopBeans != null && shopBeans.size() > 1) {
			RlTotalPrice.setVisibility(View.VISIBLE);
			totalPrice.setText("¥" + orderShopBean.getPrice());
		}
		yunfei.setVisibility(View.VISIBLE);
		// totalprice already includes delivery (see getIntentData), so the freight note is shown
		// only as a breakdown.
		total_price.setText("¥" + totalprice);
		yunfei.setText("(含运费¥" + expressPrice + ")");
	}

	private void adapter() {
		orderDetailAdapter = new OrderDetailAdapter(this, shopBeans);
		goods_list.setAdapter(orderDetailAdapter);
	}

	private void findAllView() {
		setTitle("订单确认");
		bottom_rl = (RelativeLayout) findViewById(R.id.bottom_rl);
		change_pay_way = (RelativeLayout) findViewById(R.id.change_pay_way);
		orderNo = (TextView) findViewById(R.id.orderNo);
		RlTotalPrice = (RelativeLayout) findViewById(R.id.RlTotalPrice);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		set_address = (RelativeLayout) findViewById(R.id.set_address);
		con_name = (TextView) findViewById(R.id.con_name);
		con_phone = (TextView) findViewById(R.id.con_phone);
		con_address = (TextView) findViewById(R.id.con_address);
		express = (TextView) findViewById(R.id.express);
		express_time = (TextView) findViewById(R.id.express_time);
		express_price = (TextView) findViewById(R.id.express_price);
		use_discount = (TextView) findViewById(R.id.use_discount);
		pay_way = (TextView) findViewById(R.id.pay_way);
		total_price = (TextView) findViewById(R.id.total_price);
		yunfei = (TextView) findViewById(R.id.yunfei);
		pay_now = (TextView) findViewById(R.id.pay_now);
		leave_message = (EditText) findViewById(R.id.leave_message);
		goods_list = (ListViewForScrollView) findViewById(R.id.goods_list);
		// The goods list is disabled so its rows don't react to touches.
		goods_list.setClickable(false);
		goods_list.setPressed(false);
		goods_list.setEnabled(false);
		no_address = (RelativeLayout) findViewById(R.id.no_address);

	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.pay_now:
			// Both checks must pass before any request is sent: the goods list must be loaded and
			// the address must have a non-empty id.
			if (shopBeans == null || shopBeans.size() < 1) {
				CustomUtils.showTipShort(this, "数据加载中。。。");
			} else if (address == null || address.getId() == null
					|| "".equals(address.getId())) {
				CustomUtils.showTipShort(this, "请先选择送货地址");
			} else {
				// Only "local" selects the balance request (type 3). "wx", "alipay" or any other
				// value uses the online pay request (type 2).
				if (payType.equals("local")) {
					requestType = "3";
					startRequestUrl();
				} else {
					requestType = "2";
					startRequestUrl();
				}

			}
			break;
		case R.id.RlDiscount:
			// A user who is signed out goes to login first. The discount_login branch then opens
			// the coupon screen whatever the login result was.
			if (MainApplication.getInstance().isLogin) {
				intent = new Intent(this, DiscountActivity.class);
				intent.putExtra("IsUsed", true);
				intent.putExtra("type", "3");
				startActivityForResult(intent, discount_ok);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, discount_login);

			}

			break;
		case R.id.set_address:
			intent = new Intent(this, AddressListUI.class);
			// The current address id is sent so the list screen knows which entry is selected.
			intent.putExtra("id", address.getId());
			startActivityForResult(intent, set_ok);
			break;
		case R.id.no_address:
			intent = new Intent(this, AddAddressUI.class);
			startActivityForResult(intent, set_ok);
			break;
		case R.id.change_pay_way:
			intent = new Intent(this, PayTypeActivity.class);
			// The amount sent is totalprice, which is goods plus delivery and does not take off
			// any coupon.
			intent.putExtra("money", totalprice);
			startActivityForResult(intent, pay_type);
			break;

		default:
			break;
		}
	}

	private void getIntentData() {
		intent = getIntent();
		orderShopBean = (OrderShopBean) intent
				.getSerializableExtra("orderShopBean");
		address = orderShopBean.getExpressObject();
		shopBeans = orderShopBean.getContent();
		expressPrice = intent.getStringExtra("expressPrice");
		// Example: price "20" and expressPrice "5" give 20.0f + 5.0f, so totalprice becomes
		// "25.0". A value that isn't numeric throws NumberFormatException here.
		totalprice = (Float.valueOf(orderShopBean.getPrice()) + Float
				.valueOf(expressPrice)) + "";
		// For any status other than "0", the address and pay-method panels stop responding to
		// clicks and the bottom pay bar is hidden.
		if (!orderShopBean.getStatus().equals("0")) {
			no_address.setClickable(false);
			set_address.setClickable(false);
			change_pay_way.setClickable(false);
			bottom_rl.setVisibility(View.GONE);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// Only a pay_result of "success" opens the success screen. Any other value shows a
				// failure toast, and a result code other than RESULT_OK does nothing.
				String result = data.getExtras().getString("pay_result");
				String error_msg = data.getExtras().getString("error_msg");
				String extra_msg = data.getExtras().getString("extra_msg");
				Log.i("aaa", "============================" + error_msg+"========"+extra_msg);
				if (result.equals("success")) {
					intent = new Intent(this, BuySucceedActivity.class);
					startActivityForResult(intent, pay_succ);
				} else {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case set_ok:
			// The picked address is copied field by field into a new bean.
			if (resultCode == RESULT_OK) {
				address = new AddressBean();
				AddressBean addbean2 = (AddressBean) data
						.getSerializableExtra("addressBean");
				address.setId(addbean2.getId());
				address.setUid(addbean2.getUid());
				address.setName(addbean2.getName());
				address.setMobile(addbean2.getMobile());
				address.setArea(addbean2.getArea());
				address.setAddress(addbean2.getAddress());
				address.setCode(addbean2.getCode());
				setAddress();
			} else {
				// A result other than RESULT_OK still counts when IsDel is set, meaning the
				// address list changed the address. The returned bean replaces the current one,
				// and a null bean clears it, which brings back the placeholder.
				if (data != null) {
					IsDel = data.getBooleanExtra("IsDel", false);
					if (IsDel) {
						AddressBean addbean = (AddressBean) data
								.getSerializableExtra("addressBean");
						if (addbean == null) {
							address = null;
						} else {
							address = new AddressBean();
							address.setId(addbean.getId());
							address.setUid(addbean.getUid());
							address.setName(addbean.getName());
							address.setMobile(addbean.getMobile());
							address.setArea(addbean.getArea());
							address.setAddress(addbean.getAddress());
							address.setCode(addbean.getCode());
						}

						setAddress();
					}
				}
			}
			break;
		case pay_type:
			if (resultCode == RESULT_OK) {
				payType = data.getStringExtra("payType");
				// The labels cover "wx" and "alipay", and any other value gets the balance label.
				// doClick, however, sends the balance request only for exactly "local".
				if (payType.equals("wx")) {
					pay_way.setText("微信支付");
				} else if (payType.equals("alipay")) {
					pay_way.setText("支付宝支付");
				} else {
					pay_way.setText("余额支付");
				}

			}
			break;
		// The success screen closes this screen with RESULT_OK, whatever result it returns.
		case pay_succ:
			setResult(RESULT_OK);
			finish();
			break;
		case discount_ok:

			if (RESULT_OK == resultCode && data != null) {
				couponBean = (CouponBean) data
						.getSerializableExtra("couponBean");
				if (couponBean != null) {
					use_discount.setText("为您优惠¥" + couponBean.getObject().getPrice());
					// Example: totalprice "25.0" and a coupon price of "3" show "22.0". Only the
					// label changes: totalprice keeps the pre-coupon sum, and the coupon reaches
					// the server as couponid.
					total_price.setText(""+(Float.valueOf(totalprice)-Float.valueOf(couponBean.getObject().getPrice())));
				}
			}
			break;
		case discount_login:
			// This opens the coupon screen after the login screen returns, with the same extras as
			// the RlDiscount click.
			intent = new Intent(this, DiscountActivity.class);
			intent.putExtra("IsUsed", true);
			intent.putExtra("type", "3");
			startActivityForResult(intent, discount_ok);
			break;

		default:
			break;

		}
	}

	/**
	 * Type 2 reports through handler messages 1 or -1. Type 3 reports through pay_ok or ResultNo via
	 * initData.
	 */
	public void startRequestUrl() {
		// The base class runs first, and then requestType picks the branch.
		super.startRequestUrl();

		switch (requestType) {
		case "2":
			showTipMsg("准备支付中...");
			// The online pay request runs on its own thread, and its outcome comes back only as
			// handler message 1 or -1.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						FormEncodingBuilder builder = new FormEncodingBuilder();
						builder.add("uid", MainApplication.getInstance().userBean
								.getId());
						builder.add("token", MainApplication.getInstance().userBean
								.getUser_token());
						builder.add("remark",
								leave_message.getText().toString());
						builder.add("type", payType);
						builder.add("path", "3");
						builder.add("expressid", address.getId());
						builder.add("id", orderShopBean.getId());
						// Without a coupon, couponid is sent as an empty string.
						builder.add("couponid",
								couponBean == null ? "" : couponBean.getId());
						// charge is written on this thread and read by the handler only after
						// message 1 is posted.
						charge = Communication
								.showResultWithOkHttpPost(CommunUtils.connectUrl
										+ "m=Api&c=shop&a=pay", builder);
						System.out.println("*************" + charge);
						handler.sendEmptyMessage(1);

					} catch (Exception e) {
						// Any exception during the request, including a null field it reads,
						// becomes message -1, which shows the payment-failed tip.
						handler.sendEmptyMessage(-1);
					}
				}
			}).start();

			break;
		case "3":
			showTipMsg("准备支付中...");
			// The balance request leaves out the "type" field that the online request sends, and
			// is posted through initData instead of a separate thread.
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("uid", MainApplication.getInstance().userBean
					.getId());
			builder.add("token", MainApplication.getInstance().userBean
					.getUser_token());
			builder.add("remark", leave_message.getText().toString());
			builder.add("path", "3");
			builder.add("expressid", address.getId());
			builder.add("id", orderShopBean.getId());
			builder.add("couponid", couponBean == null ? "" : couponBean.getId());
			initData(CommunUtils.connectUrl + "m=Api&c=shop&a=local", builder,
					pay_ok, ResultNo);
			break;
		default:
			break;
		}
	}
}
