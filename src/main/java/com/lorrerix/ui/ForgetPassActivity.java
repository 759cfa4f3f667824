/*
 * Resets a forgotten password by phone verification: one request asks for an SMS code, and a
 * second posts the phone, the code and the new password. doClick checks the fields, picks
 * requestType "1" or "2" and calls startRequestUrl. startRequestUrl builds the matching form and
 * gives initData the success code, verification_ok or result_ok, plus ResultNo for failure, and
 * the handler switches on those same values. Requesting a code disables its button and starts
 * timer, which enables the button again after two minutes.
 */
package com.lorrerix.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;
import com.lorrerix.utils.CustomUtils;
import com.lorrerix.utils.TextUtils;
import com.squareup.okhttp.FormEncodingBuilder;

public class ForgetPassActivity extends BaseActivity {
	private EditText EtMobile,EtVerification,EtPassword;
	private Button verificationBtn;
	final private int verification_ok = 1001;
	final private int result_ok = 1002;
	/**
	 * Countdown in seconds shown on the resend button; 120 matches the timer's 120000 ms span
	 * ticking every 1000 ms.
	 */
	private int count = 120;

	CountDownTimer timer = new CountDownTimer(120000, 1000) {

		public void onTick(long millisUntilFinished) {
			// Decremented once per tick, so the label goes 119, 118, and so on toward zero.
			count--;
			verificationBtn.setText(count+"秒后重发");
		}

		public void onFinish() {
			// Restored to 120 so a later countdown starts from the full span again.
			count = 120;
			verificationBtn.setClickable(true);
			verificationBtn.setText("获取验证码");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass_activity);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case verification_ok:
					CustomUtils.showTipShort(ForgetPassActivity.this, "已发送验证码到您的手机");
					break;
				case result_ok:
					// On success the screen closes without a tip; only the code-sent and failure
					// cases show one.
					ForgetPassActivity.this.finish();
					break;
				case ResultNo:
					// The failure text is the info field from the response held in baseBean.
					CustomUtils.showTipShort(ForgetPassActivity.this, baseBean.getData().getInfo());
					break;

				default:
					break;
				}
			}
		};
		findAllView();
	}

	private void findAllView() {
		setTitle("忘记密码");
		EtMobile = (EditText)findViewById(R.id.EtMobile);
		EtVerification = (EditText)findViewById(R.id.EtVerification);
		EtPassword = (EditText)findViewById(R.id.EtPassword);
		verificationBtn = (Button)findViewById(R.id.verificationBtn);
	}
	
	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.verificationBtn:
			if (!TextUtils.isMobileNO(EtMobile.getText().toString())) {
				CustomUtils.showTipShort(this, "请输入正确的手机格式");
			}else{
				 // Disabling the button before sending keeps repeated taps from restarting the
				 // timer or asking for another code until onFinish.
				 verificationBtn.setClickable(false);
                 timer.start();
                 requestType ="1";
     			 startRequestUrl();
			}
			break;

		case R.id.regeisteredBtn:
			// Validation stops at the first failure, in this order: phone format, a non-empty
			// code, a non-empty password. Request "2" goes out only when all three pass.
			if (!TextUtils.isMobileNO(EtMobile.getText().toString())) {
				CustomUtils.showTipShort(this, "请输入正确的手机格式");
			} else if (TextUtils.isEmpty(EtVerification.getText().toString())) {
				CustomUtils.showTipShort(this, "验证码不能为空");
			} else if (TextUtils.isEmpty(EtPassword.getText().toString())) {
				CustomUtils.showTipShort(this, "密码不能空");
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
	public void startRequestUrl() {
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			// The form values are read from the fields at send time, after doClick has validated
			// them.
			FormEncodingBuilder builder1 = new FormEncodingBuilder();
			builder1.add("mobile", EtMobile.getText().toString());
			builder1.add("type", "3");
			initData(CommunUtils.connectUrl + "m=api&c=public&a=sendSMS", builder1, verification_ok, ResultNo);
			break;
		case "2":
			FormEncodingBuilder builder2 = new FormEncodingBuilder();
			builder2.add("mobile", EtMobile.getText().toString());
			builder2.add("verify", EtVerification.getText().toString());
			builder2.add("password", EtPassword.getText().toString());
			builder2.add("mtype", "0");
			initData(CommunUtils.connectUrl + "m=Api&c=public&a=findpassword", builder2,
					result_ok, ResultNo);
			break;

		default:
			break;
		}
	}
}
