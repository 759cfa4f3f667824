/*
 * Runs a reward-question form: the user sets sex, age, title, description, an optional picture and
 * an amount, then pays for the question. Tapping submit validates the form, disables the button
 * and opens PayTypeActivity with the amount. When a payment type comes back, request "1" creates
 * the order, after a login first if needed. The handler then pays in one of two ways. A "local"
 * type goes through request "2" and closes the screen on balance_ok. Any other type gets a charge
 * on a worker thread in payMoney and hands it to the payment screen under request code 1.
 */
package com.lorrerix.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.service.Communication;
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

/**
 * 悬赏页面
 */
public class RewardActivity extends BaseActivity{
	
	private Button consultationBtn;//提交订单
	private RadioGroup RGBtn;
	private EditText etAge,etTitle,etContent,etMoney;
	private ImageView pitureImg,manImg,womanImg;//图片、男、女
	private RadioButton money1,money10,money20,money50,money100;//悬赏金额
	/**
	 * Starts at "1" to match the preset that findAllView checks.
	 */
	private String money="1";//悬赏金额
	/**
	 * An empty value means no sex was picked; consulationDoctor stops on it.
	 */
	private String sex="";//性别
	private Intent intent;
	/**
	 * The first three are startActivityForResult request codes; balance_ok is the success code for
	 * request "2". The payment screen uses the separate request code 1.
	 */
	private final int piuture_local=1001;//选择图片
	private final int base_login=1002;//登陆界面
	private final int pay_type=1005;//选择支付方式
	private final int balance_ok=1006;//余额支付成功
	
	/**
	 * Stays null until an image is picked; the multipart request adds a file part only when it is
	 * set.
	 */
	private File imgFile;//保存图片
	/**
	 * Set from PayTypeActivity's result before any order request starts; "local" picks balance
	 * payment, and any other value is sent to the pay API.
	 */
	private String payType;
	private String pingCharge;
	private String orderId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_activity);
			// Runs on the main thread; its cases match the codes passed to initData and the codes
			// posted by payMoney.
			handler=new Handler(){
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Failure code for request "2"; the button is re-enabled so the user can try
					// again.
					case ResultNo:
						consultationBtn.setClickable(true);
						CustomUtils.showTipShort(RewardActivity.this, baseBean.getData().getInfo());
						break;
					case 1:
						// Order creation succeeded; setObject carries the new order id, which is
						// kept for the balance request.
						orderId=baseBean.getData().getMsgData().getSetObject();
						if(payType.equals("local")){
							requestType="2";
							startRequestUrl();
						}else{
							payMoney(baseBean.getData().getMsgData().getSetObject());
						}
						break;
					// A charge has arrived from payMoney. pingCharge was written on the worker
					// thread before this message was posted.
					case 100:
						mProgressDialog.dismiss();
						intent=new Intent();
						String packageName = getPackageName(); 
						Log.i("", "========================="+packageName);
						ComponentName componentName = new ComponentName(packageName,
						packageName + ".wxapi.WXPayEntryActivity"); 
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", pingCharge);
						// The result arrives in onActivityResult under case 1.
						startActivityForResult(intent, 1);
						break;
					// Failure code given to initData for the order request "1".
					case -1:
						consultationBtn.setClickable(true);
						CustomUtils.showTipShort(RewardActivity.this, baseBean.getData().getInfo());
						break;
					// Posted by payMoney when the charge request throws.
					case -100:
						mProgressDialog.dismiss();
						consultationBtn.setClickable(true);
						CustomUtils.showTipShort(RewardActivity.this, "付款失败");
						break;
					case balance_ok:
						setResult(RESULT_OK);
						finish();
						break;
					default:
						break;
					}
				}
			};
		findAllView();
	}
	
	/**
	 * Does the network call off the main thread, writes pingCharge, then posts 100. Any exception
	 * posts -100 instead. The parameter shadows the orderId field.
	 */
	public void payMoney(final String orderId){
		showTipMsg("准备支付中。。。");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					FormEncodingBuilder builder=new FormEncodingBuilder();
					builder.add("uid", MainApplication.getInstance().userBean.getId());
					builder.add("token", MainApplication.getInstance().userBean.getUser_token());
					builder.add("orderid",orderId);
					builder.add("type", payType);
					Log.i("", "==========================="+payType);
					pingCharge= Communication.showResultWithOkHttpPost(CommunUtils.connectUrl+"m=Api&c=pay&a=pay", builder);//调用ping++
					Log.i("", "======="+pingCharge);
					handler.sendEmptyMessage(100);
				} catch (Exception e) {
					handler.sendEmptyMessage(-100);
				}
			}
		}).start();
	}
	/**
	 * 初始化组件
	 */
	private void findAllView() {
		setTitle("悬赏");
		consultationBtn=(Button) findViewById(R.id.consultationBtn);
		RGBtn=(RadioGroup) findViewById(R.id.RGBtn);
		money1=(RadioButton) findViewById(R.id.money1);
		money10=(RadioButton) findViewById(R.id.money10);
		money20=(RadioButton) findViewById(R.id.money20);
		money50=(RadioButton) findViewById(R.id.money50);
		money100=(RadioButton) findViewById(R.id.money100);
		money1.setChecked(true);
		
		pitureImg=(ImageView) findViewById(R.id.pitureImg);
		manImg=(ImageView) findViewById(R.id.manImg);
		womanImg=(ImageView) findViewById(R.id.womanImg);
		etAge=(EditText) findViewById(R.id.etAge);
		etTitle=(EditText) findViewById(R.id.etTitle);
		etContent=(EditText) findViewById(R.id.etContent);
		etMoney=(EditText) findViewById(R.id.etMoney);
		// Typing an amount clears the preset buttons. Emptying the field checks the 1 yuan preset
		// again, and makes it the amount.
		etMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, so the typed amount is read only at submit time in
				// consulationDoctor.
				if(s.length()<=0){
					money1.setChecked(true);
					money="1";
				}else{
					RGBtn.clearCheck();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
/**
 * 点击
 */
	public void doClick(View v){
		// Dispatches on the tapped view's id. Presets set money right away; a typed amount
		// replaces it only during validation.
		switch (v.getId()) {
		case R.id.addImg://添加图片
			SystemUtils.startPickLocaleImage(RewardActivity.this, piuture_local);
			break;
		case R.id.manImg:
			sex="1";
			manImg.setBackgroundResource(R.drawable.quan_d);
			womanImg.setBackgroundResource(R.drawable.quan);
			break;
		case R.id.womanImg:
		    sex="0";
			manImg.setBackgroundResource(R.drawable.quan);
			womanImg.setBackgroundResource(R.drawable.quan_d);
			break;
		case R.id.money1:
			money="1";
			break;
		case R.id.money10:
			money="10";
			break;
		case R.id.money20:
			money="20";
			break;
		case R.id.money50:
			money="50";
			break;
		case R.id.money100:
			money="100";
			break;
		case R.id.consultationBtn://提交信息
			consulationDoctor();
			break;

		default:
			break;
		}
	}
/**
 * 提交信息
 */
	private void consulationDoctor() {
        // Checks run in order: sex, age, title, description. The first missing value shows a tip
        // and returns while the button is still clickable.
        if(sex.equals("")){
        	CustomUtils.showTipShort(RewardActivity.this, "请先选择性别");
            return;
        }else if(etAge.getText().toString().equals("")){
        	CustomUtils.showTipShort(RewardActivity.this, "请先输入年龄");
        	return;
        }else if(etTitle.getText().toString().equals("")){
        	CustomUtils.showTipShort(RewardActivity.this, "请先输入标题");
        	return;
        }else if(etContent.getText().toString().equals("")){
        	CustomUtils.showTipShort(RewardActivity.this, "请先输入症状描述");
        	return;
        }else if(RGBtn.getCheckedRadioButtonId()==-1&&!etMoney.getText().toString().equals("")){
        	// A typed amount counts only while no preset is checked.
        	if(!(Float.valueOf(etMoney.getText().toString())>0)){
        		CustomUtils.showTipShort(RewardActivity.this, "悬赏金额必须大于0元");
    			return;
        	}else{
        		// For example, with no preset checked, "0.5" becomes the amount, while "0" is
        		// rejected. With a preset checked, money keeps that preset's value.
        		money=etMoney.getText().toString();
        	}
        }
        	// The button stays disabled until a failure, a cancelled payment type or login, or a
        	// failed payment, so one tap starts one order.
        	consultationBtn.setClickable(false);
        	intent=new Intent(this, PayTypeActivity.class);
        	// The amount is passed on as a string: a preset value or the typed text.
        	intent.putExtra("money", money);
        	startActivityForResult(intent, pay_type);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case piuture_local:
			// A cancelled pick leaves any earlier image in place.
			if (resultCode ==RESULT_OK && null != data) {
				Uri selectedImage = data.getData(); 
				String selectedImagePath = SystemUtils.getPath(RewardActivity.this, selectedImage); //获取图片路径
				// Each pick replaces imgFile, so only the last picture is uploaded.
				imgFile=new File(selectedImagePath);//转换成File对象
				pitureImg.setImageBitmap(FileUtils.getBitmapFromPath(selectedImagePath));//获取缩略图
			}
			break;
		case base_login:
			// Returning from login resumes the submission that was waiting for it; a cancelled login
			// frees the button.
			if(resultCode==RESULT_OK){
				requestType="1";
				startRequestUrl();
			}else{
				consultationBtn.setClickable(true);
			}
			break;
		case pay_type:
			if(resultCode==RESULT_OK){
                 payType=data.getStringExtra("payType");
                 // A logged-in user's order is sent now; otherwise login runs first, and
                 // base_login resumes the order.
                 if(MainApplication.getInstance().isLogin){
                	 requestType="1";
            		 startRequestUrl();
                 }else{
                	 Intent intent=new Intent(RewardActivity.this, LoginActivity.class);
         		     startActivityForResult(intent, base_login);
                 }
			}else{
				consultationBtn.setClickable(true);
			}
			break;
		case 1://ping++
			if(resultCode==RESULT_OK){
				String result;
				String error_msg;
	            String extra_msg;
				// Only "success" closes this screen with RESULT_OK. Any other pay_result frees the
				// button and shows a failure toast.
				result = data.getExtras().getString("pay_result");
				error_msg = data.getExtras().getString("error_msg"); // 错误信息
				extra_msg = data.getExtras().getString("extra_msg"); // 错误信息
				if(result.equals("success")){
					setResult(RESULT_OK);
					finish();
				}else{
					consultationBtn.setClickable(true);
					Toast.makeText(this,"支付失败!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
}
	/**
	 * 重写发送请求方法
	 */
	@Override
	public void startRequestUrl() {
		// requestType, set just before each call, picks the request: "1" creates the order and "2"
		// pays it from the balance.
		super.startRequestUrl();
		showTipMsg("提交订单中。。。。");
		switch (requestType) {
		case "1":
			// Text fields are sent as plain form parts. price is the validated money string, and
			// sex is "1" or "0".
			MultipartBuilder mb = new MultipartBuilder();
			mb.type(MultipartBuilder.FORM)
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"uid\""),
					RequestBody.create(null, MainApplication.getInstance().userBean.getId()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"sex\""),
					RequestBody.create(null, sex))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"age\""),
					RequestBody.create(null, etAge.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"title\""),
					RequestBody.create(null, etTitle.getText().toString()))
		    .addPart(Headers.of("Content-Disposition", "form-data; name=\"desc\""),
					RequestBody.create(null, etContent.getText().toString()))
			.addPart(Headers.of("Content-Disposition", "form-data; name=\"price\""),
					RequestBody.create(null, money));
			if (imgFile != null) {
				mb.addPart(Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"xxx.jpg\""),
						RequestBody.create(MediaType.parse("application/octet-stream"), imgFile));
			}
			RequestBody requestBody=mb.build();
			// The codes 1 and -1 tell the handler to go on to payment, or to re-enable the button
			// with the server's message.
			initData(CommunUtils.connectUrl+"m=Api&c=Index&a=upxs", requestBody, 1,-1);
			break;
		case "2":
			// Needs orderId from the handler's case 1. balance_ok then closes the screen with
			// RESULT_OK.
			FormEncodingBuilder form2=new FormEncodingBuilder();
			form2.add("uid", MainApplication.getInstance().userBean.getId());
			form2.add("token", MainApplication.getInstance().userBean.getUser_token());
			form2.add("orderid", orderId);
			Log.i("", "======================="+MainApplication.getInstance().userBean.getId()+"====="+orderId);
			initData(CommunUtils.connectUrl+"m=Api&c=pay&a=local", form2,balance_ok, ResultNo);
			break;
		default:
			break;
		}
	}
}
