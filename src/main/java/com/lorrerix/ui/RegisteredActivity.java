/*
 * Registers a new account with a phone number. The user requests an SMS code, then enters the code
 * and a password, accepts the agreement, and submits. The code button starts a 120-second
 * countdown and sends request "1"; the register button validates the form and sends request "2".
 * On success the mobile number and password go back to the caller with RESULT_OK.
 */
package com.lorrerix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

/**
 * 手机短信验证
 */
public class RegisteredActivity extends BaseActivity {
	private Button proBtn, verificationBtn;
	private EditText EtMobile, EtVerification, EtPassword;
	private CheckBox okPro;
	private final int verification_ok = 1001;
	private final int regeister_ok = 1002;
	/**
	 * The timer counts down 120 seconds in one-second ticks. Each tick lowers count, so the label
	 * reads 119, 118 and so on. onFinish puts count back to 120 and re-enables the button. count
	 * is declared after the timer, but the timer only reads it when a tick runs, after
	 * construction.
	 */
	CountDownTimer timer = new CountDownTimer(120 * 1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			count = count - 1;
			verificationBtn.setText(count + "秒后重发");
		}

		@Override
		public void onFinish() {
			count = 120;
			verificationBtn.setClickable(true);
			verificationBtn.setText("获取验证码");
		}
	};
	private int count = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registered_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// ResultNo is the failure code for both the SMS and register requests.
				case ResultNo:
					CustomUtils.showTipShort(RegisteredActivity.this, baseBean
							.getData().getInfo());
					break;
				case verification_ok:
					CustomUtils.showTipShort(RegisteredActivity.this, "已发送验证码到手机");
					break;
				// The entered mobile and password are returned so the caller can use them.
				case regeister_ok:
					Intent intent = new Intent();
					intent.putExtra("user", EtMobile.getText().toString());
					intent.putExtra("password", EtPassword.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
					break;

				default:
					break;
				}
			}
		};
		findAllView();
	}

	private void findAllView() {
		setTitle("注册");
		okPro = (CheckBox) findViewById(R.id.okPro);
		EtMobile = (EditText) findViewById(R.id.EtMobile);
		EtVerification = (EditText) findViewById(R.id.EtVerification);
		EtPassword = (EditText) findViewById(R.id.EtPassword);
		verificationBtn = (Button) findViewById(R.id.verificationBtn);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.verificationBtn:
			if (TextUtils.isMobileNO(EtMobile.getText().toString())) {
				// The button is disabled here and is enabled again only by the timer's onFinish,
				// even if the SMS request fails.
				verificationBtn.setClickable(false);
				timer.start();
				requestType = "1";
				startRequestUrl();
			} else {
				CustomUtils.showTipShort(RegisteredActivity.this, "请输入正确的手机格式");
			}
			break;
		case R.id.regeisteredBtn:
			if (TextUtils.isMobileNO(EtMobile.getText().toString())) {
				// The checks run in this order: phone format, code, password, agreement. The first
				// one that fails shows its tip, and nothing is sent.
				if (TextUtils.isEmpty(EtVerification.getText().toString())) {
					CustomUtils.showTipShort(RegisteredActivity.this, "验证码不能为空");
					return;
				}
				if (TextUtils.isEmpty(EtPassword.getText().toString())) {
					CustomUtils.showTipShort(RegisteredActivity.this, "密码不能空");
					return;
				}
				if (!okPro.isChecked()) {
					CustomUtils.showTipShort(RegisteredActivity.this, "请先阅读协议");
				} else {
					requestType = "2";
					startRequestUrl();
				}
			} else {
				CustomUtils.showTipShort(RegisteredActivity.this, "请输入正确的手机格式");
			}

			break;
		case R.id.loginBtn:
			// Closing here sets no result, so the caller gets none of the registration extras.
			finish();
			break;
		case R.id.proBtn:
			Intent intent = new Intent(RegisteredActivity.this,
					ProtocolsActivity.class);
			startActivity(intent);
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
			FormEncodingBuilder builder = new FormEncodingBuilder();
			builder.add("mobile", EtMobile.getText().toString());
			builder.add("type", "1");
			initData(CommunUtils.connectUrl + "m=api&c=public&a=sendSMS",
					builder, verification_ok, ResultNo);
			break;
		case "2":
			// builder was declared in case "1" and is still in scope, but its initializer did not
			// run on this path, so it is assigned here before use.
			builder = new FormEncodingBuilder();
			builder.add("mobile", EtMobile.getText().toString());
			builder.add("verify", EtVerification.getText().toString());
			builder.add("password", EtPassword.getText().toString());
			initData(CommunUtils.connectUrl + "m=api&c=public&a=register",
					builder, regeister_ok, ResultNo);
			break;

		default:
			break;
		}
	}

}
