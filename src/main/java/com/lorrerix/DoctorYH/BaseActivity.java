/*
 * Runs server requests on a background thread and reports each outcome to the subclass's Handler
 * as a success or failure message code. Each initData overload builds a ServerInterface, stores
 * the parsed reply in baseBean, then posts ResultOk or the failure code. A "token failed" reply
 * opens LoginActivity instead, and onActivityResult either reruns startRequestUrl after a
 * successful login or finishes the activity. Subclasses must assign handler before any request,
 * and they call the title and tip helpers after setContentView, because those helpers look views
 * up in the current layout.
 */
package com.lorrerix.DoctorYH;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrerix.bean.BaseBean;
import com.lorrerix.bean.DataBean;
import com.lorrerix.service.ServerInterface;
import com.lorrerix.ui.LoginActivity;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

public abstract class BaseActivity extends Activity {
	/**
	 * Holds the reply of the last request. The worker thread writes it before posting a message,
	 * so the Handler reads it when the message arrives. On an exception it is replaced by a bean
	 * whose data carries only the network-error info text.
	 */
	protected BaseBean baseBean;

	protected final int ResultNo = 100001;// 请求失败
	protected final int MoreResultNo = 100003;

	protected Thread thread;
	protected Handler handler;

	protected RelativeLayout RLTitle;
	protected TextView titleName;
	protected Button title_left_btn;
	protected RelativeLayout RlNextBtn;

	protected ProgressDialog mProgressDialog;

	protected String requestType = "1";

	private RelativeLayout RlTip;

	private TextView tip;

	/**
	 * Request code for the login screen opened on a "token failed" reply; onActivityResult matches
	 * it to decide whether to retry or finish.
	 */
	private final int base_login = 10005;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new ProgressDialog(BaseActivity.this);
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Touching outside the dialog does not cancel it, but back does. Cancelling interrupts an
		// in-flight request so the worker posts no result, and then the activity closes.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
					finish();
				}
			}
		});

	}

	/**
	 * Needs a layout that contains RLTitle, title_text, title_left_btn and RlNextBtn. The
	 * RlNextBtn container closes the screen with RESULT_CANCELED.
	 */
	protected void setTitle(String title, int color, int BackBtnDrlable) {
		RLTitle = (RelativeLayout) findViewById(R.id.RLTitle);
		RLTitle.setBackgroundColor(color);
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		title_left_btn = (Button) findViewById(R.id.title_left_btn);
		title_left_btn.setBackgroundResource(BackBtnDrlable);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	protected void setTitle(String title) {
		titleName = (TextView) findViewById(R.id.title_text);
		titleName.setText(title);
		RlNextBtn = (RelativeLayout) findViewById(R.id.RlNextBtn);
		RlNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/**
	 * Shows msg in the RlTip overlay; hideErrorNull hides it again.
	 */
	public void showErrorNull(String msg) {
		tip = (TextView) findViewById(R.id.tip);
		RlTip = (RelativeLayout) findViewById(R.id.RlTip);
		tip.setText(msg);
		RlTip.setVisibility(View.VISIBLE);
	}

	public void hideErrorNull() {
		RlTip = (RelativeLayout) findViewById(R.id.RlTip);
		RlTip.setVisibility(View.GONE);
	}

	protected void showTipMsg(String Msg) {
		mProgressDialog.setMessage(Msg);
		mProgressDialog.show();
	}

	/**
	 * @param url
	 *            地址
	 * @param ResultOk
	 *            ：成功码
	 * @param ResultNo
	 *            ：失败码
	 */
	protected void initData(final String url, final int ResultOk,
			final int ResultNo) {
		// The ResultNo parameter shadows the field, so the failure message carries whatever code
		// the caller passed, for example MoreResultNo.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ServerInterface<BaseBean> service = new ServerInterface<BaseBean>(
							BaseBean.class);
					baseBean = service.getServerDataWithGet(url, mProgressDialog);
					// Thread.interrupted() also clears the flag. If the dialog was cancelled or
					// the activity destroyed during the call, nothing is posted.
					if (!Thread.interrupted()) {
						// The outer status reports whether the call went through, and the nested
						// data status gives the server's verdict. Only "1" at both levels counts
						// as success.
						if (!baseBean.getStatus().equals("1")) {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(ResultNo);
						} else if (!baseBean.getData().getStatus().equals("1")) {
							// An expired session is not reported as a failure; the login screen's
							// result decides, in onActivityResult, whether startRequestUrl reruns.
							if (baseBean.getData().getInfo()
									.equals("token failed")) {
								Intent i = new Intent(BaseActivity.this,
										LoginActivity.class);
								startActivityForResult(i, base_login);
							} else {
								handler.sendEmptyMessage(ResultNo);
							}
						} else {
							handler.sendEmptyMessage(ResultOk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					baseBean = new BaseBean();
					DataBean dataBean = new DataBean();
					dataBean.setInfo("网络异常");
					baseBean.setData(dataBean);
					handler.sendEmptyMessage(ResultNo);
				}
			}
		});
		thread.start();
	}

	/**
	 * @param url
	 *            地址
	 * @param ResultOk
	 *            ：成功码
	 * @param ResultNo
	 *            ：失败码
	 * @param builder
	 *            :参数保存
	 */
	protected void initData(final String url, final FormEncodingBuilder builder,
			final int ResultOk, final int ResultNo) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ServerInterface<BaseBean> service = new ServerInterface<BaseBean>(
							BaseBean.class);
					baseBean = service.getServerDataWithPost(url, builder,
							mProgressDialog);
					if (!Thread.interrupted()) {
						if (!baseBean.getStatus().equals("1")) {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(ResultNo);
						} else if (!baseBean.getData().getStatus().equals("1")) {
							if (baseBean.getData().getInfo()
									.equals("token failed")) {
								Intent i = new Intent(BaseActivity.this,
										LoginActivity.class);
								startActivityForResult(i, base_login);
							} else {
								handler.sendEmptyMessage(ResultNo);
							}
						} else {
							handler.sendEmptyMessage(ResultOk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					baseBean = new BaseBean();
					DataBean dataBean = new DataBean();
					dataBean.setInfo("网络异常");
					baseBean.setData(dataBean);
					handler.sendEmptyMessage(ResultNo);
				}
			}
		});
		thread.start();
	}


	/**
	 * Same flow as the other overloads, but the body is sent through ServerInterface.uploadFile.
	 */
	protected void initData(final String url,final RequestBody requestBody,
	final int ResultOk, final int ResultNo) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ServerInterface<BaseBean> service = new ServerInterface<BaseBean>(
							BaseBean.class);
					baseBean = service.uploadFile(url, requestBody, mProgressDialog);
					if (!Thread.interrupted()) {
						if (!baseBean.getStatus().equals("1")) {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(ResultNo);
						} else if (!baseBean.getData().getStatus().equals("1")) {
							if (baseBean.getData().getInfo()
									.equals("token failed")) {
								Intent i = new Intent(BaseActivity.this,
										LoginActivity.class);
								startActivityForResult(i, base_login);
							} else {
								handler.sendEmptyMessage(ResultNo);
							}
						} else {
							handler.sendEmptyMessage(ResultOk);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					baseBean = new BaseBean();
					DataBean dataBean = new DataBean();
					dataBean.setInfo("网络异常");
					baseBean.setData(dataBean);
					handler.sendEmptyMessage(ResultNo);
				}
			}
		});
		thread.start();
	}


	/**
	 * 开始请求数据
	 */
	public void startRequestUrl() {

	}

	/**
	 * Only base_login is handled. A subclass that overrides startRequestUrl gets its request
	 * repeated once login succeeds, while a cancelled login closes the activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case base_login:
			if (resultCode == RESULT_OK) {
				startRequestUrl();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press sets RESULT_CANCELED and finishes, and the event still goes to
		// super; key repeats skip this branch.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a request that is still running so it posts nothing after the activity is gone.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			finish();
		}
	}
}
