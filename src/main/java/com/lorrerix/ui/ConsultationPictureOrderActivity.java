/*
 * Runs the paid picture-consultation order flow: the user fills in patient details and an optional
 * picture, picks a pay type, logs in if needed, and the order is created on the server. The
 * handler set up in onCreate and onActivityResult pass control back and forth through numeric
 * codes. An order reply stores orderBean and orderId, then either pays from balance (request "2")
 * or fetches a charge in payMoney and opens the payment screen. Both paths end in ChatActivity,
 * and when it returns this screen finishes with RESULT_OK. The base-class fields requestType,
 * baseBean and handler carry state between the steps, so each startRequestUrl call must follow the
 * requestType assignment it depends on.
 */
package com.lorrerix.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.bean.OrderBean;
import com.lorrerix.service.Communication;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.ui.perinfo.myorder.MyOrderActivity;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.FileUtils;
import com.lorrerix.utils.SystemUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;

public class ConsultationPictureOrderActivity extends BaseActivity {
	private EditText etName, etDia, etContent;
	private ImageView pitureImg;
	private TextView use_discount;
	private Button consultationBtn;

	private Intent intent;
	/**
	 * id is sent as "toid" when the order is created; price is shown and passed to the pay-type
	 * screen; payType is set only from the pay-type screen's result, before any order request.
	 */
	private String id, price,payType;
	/**
	 * Stays null until a coupon is picked, and null means couponid is sent empty.
	 */
	private CouponBean couponBean;
	/**
	 * Filled from the order reply and read by both paths that open the chat.
	 */
	private OrderBean orderBean;
	/**
	 * Null until a picture is picked, and only then is an "img" part added.
	 */
	private File imgFile;

	private TextView pricetxt;
	/**
	 * Request code for the picture picker.
	 */
	private final int piuture_local = 1001;
	/**
	 * Handler code for a created order.
	 */
	private final int result_ok = 1002;
	/**
	 * Request code for the login started after a pay type is chosen.
	 */
	private final int base_login = 1003;
	/**
	 * Charge text returned by the pay endpoint and handed to the payment screen.
	 */
	private String pingCharge = "";
	/**
	 * Picks the order "type" part: true sends "0", false sends "1".
	 */
	private boolean is1=false;
	/**
	 * Request code for the pay-type screen; balance_ok is the handler code for a finished balance
	 * payment.
	 */
	private final int pay_type=1005;
	private final int balance_ok=1006;
	/**
	 * Set from the created order, and needed by the balance request and by payMoney.
	 */
	private String orderId="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_picture_order_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
		    	super.handleMessage(msg);
		    	// Every message frees the button, including failures, so the user can try again.
		    	consultationBtn.setClickable(true);
		    	switch (msg.what) {
				case result_ok:
					mProgressDialog.dismiss();
					orderBean = baseBean.getData().getMsgData().getTwobject();
					orderId=orderBean.getId();
					// payType is always set here, because an order is only requested after the
					// pay-type result.
					if(payType.equals("local")){
						requestType="2";
						startRequestUrl();
					}else{
						payMoney();
					}
					break;
				// payMoney sends this message only after pingCharge holds the server reply. The
				// payment screen is opened by component name inside this app's own package, and
				// its result comes back under request code 1.
				case 1:
					mProgressDialog.dismiss();
					intent = new Intent();
					String packageName = getPackageName();
					Log.i("", "=========================" + packageName);
					ComponentName componentName = new ComponentName(
							packageName, packageName + ".wxapi.WXPayEntryActivity");
					intent.setComponent(componentName);
					intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", pingCharge);
					startActivityForResult(intent, 1);
					break;
				case ResultNo:
					mProgressDialog.dismiss();
					// An info of "-1" opens the order list instead of showing the server message.
					if (baseBean.getData().getInfo().equals("-1")) {
						Intent intent = new Intent(ConsultationPictureOrderActivity.this,
								MyOrderActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(ConsultationPictureOrderActivity.this,
								baseBean.getData().getInfo(), Toast.LENGTH_SHORT).show();
					}
					
					break;
				case -1:
					mProgressDialog.dismiss();
					CustomUtils.showTipShort(ConsultationPictureOrderActivity.this, "付款失败");
					break;
				// Balance payment needs no payment screen, so the chat opens at once with the same
				// extras as the card path, and its return under 3000 closes this screen.
				case balance_ok:
					intent=new Intent(ConsultationPictureOrderActivity.this, ChatActivity.class);
					intent.putExtra("type", orderBean.getType());
					intent.putExtra("status", "1");
					intent.putExtra("time", orderBean.getTime() + "");
					intent.putExtra("sendUser", MainApplication.getInstance().userBean
							.getHxoject().getUsername());
					intent.putExtra("receiveUser", orderBean.getHxobject().getUsername());
					intent.putExtra("toimg", orderBean.getToimg());
					intent.putExtra("toname", orderBean.getToname());
					intent.putExtra("orderId", orderBean.getId());
					intent.putExtra("score", orderBean.getComment());
					startActivityForResult(intent, 3000);
					break;
				default:
					break;
				}
		    }
		};
		getIntentData();
		findAllView();
	}

	/**
	 * Reads the launch extras; "Is1" defaults to false when absent.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		price = intent.getStringExtra("price");
		is1=intent.getBooleanExtra("Is1", false);
	}

	/**
	 * Request codes for the coupon list and for the login that must come before it.
	 */
	private final int discount_ok = 2003;
	private final int discount_login = 2004;

	private void findAllView() {
		setTitle("图文咨询");
		use_discount=(TextView) findViewById(R.id.use_discount);
		consultationBtn = (Button) findViewById(R.id.consultationBtn);
		etContent = (EditText) findViewById(R.id.etContent);
		etDia = (EditText) findViewById(R.id.etDia);
		etName = (EditText) findViewById(R.id.etName);
		etName.setText(MainApplication.getInstance().userBean
				.getNickname());
		pitureImg = (ImageView) findViewById(R.id.pitureImg);
		pricetxt = (TextView) findViewById(R.id.price);
		// Shows the undiscounted price, which a chosen coupon later replaces.
		pricetxt.setText("¥" + price);
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.consultationBtn:
			consulationDoctor();
			break;
		case R.id.RlDiscount:
			if (MainApplication.getInstance().isLogin) {
				intent = new Intent(this, DiscountActivity.class);
				intent.putExtra("IsUsed", true);
				intent.putExtra("type", "1");
				startActivityForResult(intent, discount_ok);
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, discount_login);
			}
			break;
		case R.id.addImg:
			// The picked image comes back in onActivityResult under piuture_local.
			SystemUtils.startPickLocaleImage(this, piuture_local);
			break;
		}
	}

	/**
	 * Name and symptom text are required. Diagnosis and picture are optional. The button stays
	 * disabled until a handler message arrives, or the pay-type or login screen is cancelled.
	 */
	private void consulationDoctor() {
		if (etName.getText().toString().equals("")) {
			CustomUtils.showTipShort(this, "姓名不能为空");
		} else if (etContent.getText().toString().equals("")) {
			CustomUtils.showTipShort(this, "请选输入症状描述");
		} else {
			consultationBtn.setClickable(false);
			Intent intent=new Intent(this, PayTypeActivity.class);
			intent.putExtra("money", price);
			startActivityForResult(intent, pay_type);
		}
	}

	/**
	 * Runs on a worker thread. pingCharge is written there and read on the main thread after
	 * message 1. With no coupon, couponid is sent as an empty string.
	 */
	public void payMoney() {
		showTipMsg("准备支付中。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FormEncodingBuilder builder=new FormEncodingBuilder();
					builder.add("uid",MainApplication.getInstance().userBean.getId());
					builder.add("token", MainApplication.getInstance().userBean.getUser_token());
					builder.add("orderid", orderId);
					builder.add("type",payType);
					builder.add("couponid", couponBean==null?"":couponBean.getId());
					 // The post blocks this worker thread, and any exception becomes message -1,
					 // which shows a payment failure.
					 pingCharge = Communication.showResultWithOkHttpPost(CommunUtils.connectUrl+"m=Api&c=pay&a=pay", builder);
					Log.i("", "======="+pingCharge);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(-1);
				}
			}
		}).start();
	}
	 @Override  
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
		 super.onActivityResult(requestCode, resultCode, data);
		 switch (requestCode) {
		// On RESULT_OK, data.getExtras() must be non-null. Only "success" opens the chat. Any
		// other result ends this screen with RESULT_CANCELED.
		case 1:
			if(resultCode==RESULT_OK){
				String result = data.getExtras().getString("pay_result");
	            // "success" - 支付成功
	            data.getExtras().getString("error_msg");
	            data.getExtras().getString("extra_msg");
	            if(result.equals("success")){
	            	Intent intent=new Intent(this, ChatActivity.class);
	    			intent.putExtra("type", orderBean.getType());
	    			intent.putExtra("status", "1");
	    			intent.putExtra("time", orderBean.getTime() + "");
	    			intent.putExtra("sendUser", MainApplication.getInstance().userBean
	    					.getHxoject().getUsername());
	    			intent.putExtra("receiveUser", orderBean.getHxobject().getUsername());
	    			intent.putExtra("toimg", orderBean.getToimg());
	    			intent.putExtra("toname", orderBean.getToname());
	    			intent.putExtra("orderId", orderBean.getId());
	    			intent.putExtra("score", orderBean.getComment());
	    			startActivityForResult(intent, 3000);
	            }else{
	            	Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
	            	setResult(RESULT_CANCELED);
	            	finish();
	            }
			}
			break;
		// The resolved path is kept as imgFile for the order upload and also drawn as a preview,
		// and a new pick replaces both.
		case piuture_local:
			if (resultCode == RESULT_OK && null != data) {
				Uri selectedImage = data.getData();
				String iamgePath = SystemUtils.getPath(this, selectedImage);
				imgFile = new File(iamgePath);
				pitureImg.setImageBitmap(FileUtils
						.getBitmapFromPath(iamgePath));
			}
			break;
		// A successful login carries on with the order request, and cancelling frees the button
		// again.
		case base_login:
			if(resultCode==RESULT_OK){
				requestType="1";
				startRequestUrl();
			}else{
				consultationBtn.setClickable(true);
			}
			break;
		case pay_type:
			if(resultCode==RESULT_OK){
				// On RESULT_OK the pay-type screen must return a "payType" extra, since result_ok
				// compares it with "local".
				payType=data.getStringExtra("payType");
				if(MainApplication.getInstance().isLogin){
					requestType="1";
					startRequestUrl();
				}else{
					Intent intent=new Intent(this, LoginActivity.class);
					startActivityForResult(intent, base_login);
				}
			}else{
				consultationBtn.setClickable(true);
			}
			break;
		case discount_ok:
			// The new price is display only, e.g. price "30" and coupon "5" shows "¥25.0". price
			// must parse as a float.
			if (RESULT_OK == resultCode && null != data) {
				couponBean = (CouponBean) data.getSerializableExtra("couponBean");
				if (couponBean != null) {
					use_discount.setText("为您优惠¥"
							+ couponBean.getObject().getPrice());
					pricetxt.setText("¥"
							+ (Float.valueOf(price) - Float
									.valueOf(couponBean.getObject()
											.getPrice())));
				}
			}
			break;
		case discount_login:
			// Only a successful login opens the coupon list.
			if(resultCode==RESULT_OK){
				intent = new Intent(this, DiscountActivity.class);
				intent.putExtra("IsUsed", true);
				intent.putExtra("type", "1");
				startActivityForResult(intent, discount_ok);
			}
			break;
		// Any return from the chat closes this screen as a success, whatever result code the chat
		// set.
		case 3000:
			setResult(RESULT_OK);
			finish();
			break;
		}
	 }
	/**
	 * Request "1" creates the order and answers with result_ok. Request "2" pays from balance and
	 * answers with balance_ok. Both report errors as ResultNo.
	 */
	@Override
	public void startRequestUrl() {
		// Both branches report through the handler, so the progress dialog is dismissed there.
		super.startRequestUrl();
		showTipMsg("下单中。。。。");
		switch (requestType) {
		case "1":
			
			// The "name" part is the patient name typed in etName (prefilled with the nickname).
			MultipartBuilder multipartBuilder = new MultipartBuilder()
			.type(MultipartBuilder.FORM)
			.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"toid\""),
					RequestBody.create(null, id))
			.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"uid\""),
					RequestBody.create(null, MainApplication.getInstance().userBean.getId()))
			.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"name\""),
					RequestBody.create(null, etName.getText().toString()))
			.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"disease\""),
					RequestBody.create(null, etDia.getText().toString()))
			.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"content\""),
					RequestBody.create(null, etContent.getText().toString()))
					.addPart(
							Headers.of("Content-Disposition", "form-data; name=\"type\""),
							RequestBody.create(null, is1?"0":"1"));
			// the picture is optional
			if (imgFile != null) {
				// The picture is sent as a raw octet stream under a fixed file name.
				multipartBuilder.addPart(
					Headers.of("Content-Disposition", "form-data; name=\"img\";filename=\"xxx.jpg\""),
					RequestBody.create(MediaType.parse("application/octet-stream"), imgFile));
			}
			RequestBody multipartBody = multipartBuilder.build();

					initData(CommunUtils.connectUrl+"m=Api&c=Index&a=order1", multipartBody, result_ok,
							ResultNo);
			break;
		case "2":
			// Pays for the order already created, using orderId from the result_ok reply.
			FormEncodingBuilder builder=new FormEncodingBuilder();
			builder.add("uid",MainApplication.getInstance().userBean.getId());
			builder.add("token", MainApplication.getInstance().userBean.getUser_token());
			builder.add("orderid", orderId);
			builder.add("couponid", couponBean==null?"":couponBean.getId());
			
			initData(CommunUtils.connectUrl+"m=Api&c=pay&a=local", builder, balance_ok,
					ResultNo);
			break;
		}
	}
}
