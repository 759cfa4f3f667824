/*
 * Fragment counterpart of the activity base: the same background request flow keeps the reply in
 * baseBean and posts ResultOk or a failure code to a Handler the subclass assigns. View lookups
 * and finishing go through the host activity. A "token failed" reply starts LoginActivity from the
 * fragment, so the result returns to this fragment's onActivityResult, which either reruns
 * startRequestUrl or finishes the host. firstItemVisiable returns true by default, and
 * BaseTabFragment forwards it to its current page.
 */
package com.lorrerix.DoctorYH;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

public abstract class BaseFragment extends Fragment {

	protected BaseBean baseBean;
	protected Thread thread;
	/**
	 * The subclass must assign this before initData, because every outcome is posted to it.
	 */
	protected Handler handler;
	private TextView titleName;
	private Button title_left_btn;
	private RelativeLayout RlNextBtn;
	protected ProgressDialog mProgressDialog;

	protected final int ResultNo = 100001;// 请求失败
	protected final int MoreResultNo = 100003;

	protected String requestType;
	private RelativeLayout RLTitle;
	private final int base_login = 10005;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Cancelling the dialog interrupts a running request and closes the whole host activity,
		// not just this fragment.
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (thread != null && thread.isAlive()) {
					thread.interrupt();
					getActivity().finish();
				}
			}
		});

	}

	public void showTipMsg(String Msg) {
		mProgressDialog.setMessage(Msg);
		mProgressDialog.show();
	}

	/**
	 * Looks up the title bar in the host activity's layout, so it must be called only after that
	 * activity's view exists.
	 */
	protected void setTitle(String title) {
		titleName = (TextView) getActivity().findViewById(R.id.title_text);
		titleName.setText(title);
		title_left_btn = (Button) getActivity().findViewById(R.id.title_left_btn);
		title_left_btn.setVisibility(View.GONE);
	}

	/**
	 * The failure code is the resultNo parameter, not the ResultNo field; the GET reply is checked
	 * the same way as in the other overloads.
	 */
	protected void initData(final String url, final int ResultOk,int resultNo) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ServerInterface<BaseBean> service = new ServerInterface<BaseBean>(
							BaseBean.class);
					baseBean = service.getServerDataWithGet(url,
							mProgressDialog);
					// Skips posting when onDestroy or a dialog cancel has interrupted the thread;
					// the call also resets the interrupt flag.
					if (!Thread.interrupted()) {
						if (!baseBean.getStatus().equals("1")) {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(resultNo);
						} else if (!baseBean.getData().getStatus().equals("1")) {
							if (baseBean.getData().getInfo().equals("token failed")) {
								Intent i = new Intent(getActivity(), LoginActivity.class);
								startActivityForResult(i, base_login);
							} else {
								handler.sendEmptyMessage(resultNo);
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
					handler.sendEmptyMessage(resultNo);
				}
			}
		});
		thread.start();
	}

	/**
	 * Upload variant: the body goes through ServerInterface.uploadFile, and the outcome is
	 * classified the same way.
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
							if (baseBean.getData().getInfo().equals("token failed")) {
								if (baseBean.getData().getInfo().equals("token failed")) {
				    	    		    Intent i = new Intent(getActivity(),LoginActivity.class);
				    	    		    startActivityForResult(i, base_login);
				    	             } else {
									handler.sendEmptyMessage(ResultNo);
				    	               }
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
	 * @param resultNo
	 *            ：失败码
	 * @param builder
	 *            :参数保存
	 */
	protected void initData(final  String url, final FormEncodingBuilder builder, final int ResultOk,
			final int resultNo) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ServerInterface<BaseBean> service = new ServerInterface<BaseBean>(
							BaseBean.class);
					baseBean = service.getServerDataWithPost(url , builder, mProgressDialog);
					if (!Thread.interrupted()) {
						if (!baseBean.getStatus().equals("1")) {
							baseBean.getData().setInfo("网络异常!");
							handler.sendEmptyMessage(resultNo);
						} else if (!baseBean.getData().getStatus().equals("1")) {
							if (baseBean.getData().getInfo().equals("token failed")) {
				    	    		  Intent i = new Intent(getActivity(), LoginActivity.class);
				    	    		  startActivityForResult(i, base_login);
				    	           } else {
									handler.sendEmptyMessage(resultNo);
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
					handler.sendEmptyMessage(resultNo);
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
	 * Handles only base_login: a successful login repeats the request through startRequestUrl, and
	 * any other result finishes the host activity.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case base_login:
			if (resultCode == Activity.RESULT_OK) {
				startRequestUrl();
			} else {
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A request still running when the fragment is destroyed is interrupted so it posts
		// nothing, and the host activity is finished too.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			getActivity().finish();
		}
	}

	/**
	 * Returns true by default; BaseTabFragment overrides it to ask its selected page.
	 */
	public boolean firstItemVisiable() {
		return true;
	}
}
