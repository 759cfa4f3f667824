/*
 * Runs two requests in order before handing control back: request type "1" fetches the start-up
 * data, which the handler stores in MainActivity's static fields before starting type "2", a
 * version check that sends this app's version name and code. When the version check succeeds the
 * update fields are stored and the activity finishes with RESULT_OK; a failure from either request
 * finishes with RESULT_CANCELED.
 */
package com.lorrerix.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.utils.CommunUtils;

/*****************************     
*	功能说明：欢迎界面完成两件事：1、请求接口，初始化app数据。
*	2、请求接口，检查app版本更新。
*****************************  */
public class WelcomeActivity extends BaseActivity {

	private final int result_ok=1001;
	private final int update_ok=1002;

	/*****************************     
	*	功能说明：初始化界面，并进行第一请求步骤1.初始化数据
	 * @param savedInstanceState
	*****************************  */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		
		// Assigned before the first request so its reply has somewhere to go; the progress dialog
		// closes on every message.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mProgressDialog.dismiss();
				switch (msg.what) {
				case result_ok:
					MainActivity.advertBeans=baseBean.getData().getMsgData().getBanner();
					MainActivity.doctorBeans=baseBean.getData().getMsgData().getXxList();
					MainActivity.diaeaseBeans=baseBean.getData().getMsgData().getNavList();
					// requestType must change before startRequestUrl, since the switch there picks
					// the request from it.
					requestType="2";
					startRequestUrl();
					break;
				case update_ok:
					MainActivity.app_url = baseBean.getData().getMsgData().getApp_url();
					MainActivity.update = baseBean.getData().getMsgData().getUpdate();
					MainActivity.isforce = baseBean.getData().getMsgData().getIsforce();
					setResult(RESULT_OK);
					finish();
					break;
				case ResultNo:
					setResult(RESULT_CANCELED);
					finish();
					break;

				default:
					break;
				}
			}
		};
		
		

		
////////////开始第一步请求初始化数据
		requestType="1";
		startRequestUrl();
	}
	
	/*****************************     
	*	功能说明：请求联网服务器
	*****************************  */
	public void startRequestUrl(){
		super.startRequestUrl();
		switch (requestType) {
		case "1":
			initData(CommunUtils.connectUrl + "m=Api&c=Index&a=getData", result_ok, ResultNo);
			break;
		case "2":
			PackageManager packageManager = getPackageManager();
			try {
				PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				int curVersionCode = packInfo.versionCode;
				String curVersionName = packInfo.versionName;
				initData(CommunUtils.connectUrl + "m=Api&c=index&a=upapp"+"&name="+curVersionName+"&num="+curVersionCode+"&type="+"android&for="+"user", update_ok, ResultNo);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}
	}

}
