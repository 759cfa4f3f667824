/*
 * Runs the settings screen, with a change-password row and a logout row that shows only when
 * signed in. doClick dispatches taps by view id.
 */
package com.lorrerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.bean.UserBean;

/**
 * 设置. Logging out returns -100, on which MeFragment finishes MainActivity.
 */
public class SettingActivity extends BaseActivity {
	private RelativeLayout RlLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		findAllView();
	}

	private void findAllView() {
		setTitle("设置");
		RlLogout = (RelativeLayout) findViewById(R.id.RlLogout);
		// Hidden when not signed in, so the logout case in doClick can only be reached by a
		// signed-in user.
		if (!MainApplication.getInstance().isLogin)
			RlLogout.setVisibility(View.GONE);
	}

	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.RlEditPass:// 修改密码
			Intent intent = new Intent(this, EditPassActivity.class);
			startActivity(intent);
			break;
		case R.id.RlLogout:// 退出登录
			// Logout order: clear the saved login preferences, drop the in-memory flag and user,
			// sign out of the chat manager, then report -100 and close.
			getSharedPreferences("yh_login", Context.MODE_PRIVATE).edit().clear().commit();
			MainApplication.getInstance().isLogin = false;
			MainApplication.userBean = new UserBean();
			EMChatManager.getInstance().logout();
			setResult(-100);
			finish();
			break;
		}
	}
}
