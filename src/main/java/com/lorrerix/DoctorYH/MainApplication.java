/*
 * Holds app-wide state: one instance reached through getInstance, a shared HTTP client, a database
 * helper and the login flag. On startup it rebuilds the current user from the yh_login preferences
 * by copying the saved strings into a JSON object and parsing it into a UserBean. It then logs in
 * to the chat service with the saved chat credentials.
 */
package com.lorrerix.DoctorYH;

import java.io.File;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.lorrerix.bean.UserBean;
import com.lorrerix.db.FileDbHepler;
import com.lorrerix.service.ServerInterface;
import com.squareup.okhttp.OkHttpClient;

/*****************************
*	功能说明：全局数据：登录状态、当前用户、网络客户端、阅读记录数据库。
*****************************  */
public class MainApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null before the application is created.
	 */
	private static MainApplication instance;

	public static UserBean userBean;
	public static File apkFile;

	public boolean isLogin;
	public OkHttpClient mOkHttpClient;
	public FileDbHepler fileDbHepler;

	public static MainApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mOkHttpClient = new OkHttpClient();
		fileDbHepler = new FileDbHepler(this);
		restoreLogin();
	}

	/**
	 * 读取 LoginActivity 保存在 yh_login 中的登录信息。
	 */
	private void restoreLogin() {
		SharedPreferences sp = getSharedPreferences("yh_login", Context.MODE_PRIVATE);
		isLogin = sp.getBoolean("IsLogin", false);
		// Each pair maps a JSON field name on the left to the preferences key it is read from on
		// the right; for example the saved "token" becomes "user_token". A key that is absent
		// gives a null value.
		String[][] keys = { { "mobile", "mobile" }, { "phone", "phone" },
				{ "user_token", "token" }, { "id", "id" },
				{ "nickname", "nickName" }, { "img", "avatar" },
				{ "age", "age" }, { "sex", "sex" }, { "address", "address" },
				{ "symcom", "symcom" }, { "habit", "habit" } };
		JsonObject user = new JsonObject();
		for (String[] key : keys) {
			user.addProperty(key[0], sp.getString(key[1], null));
		}
		// The chat user name and password are nested under the "hxoject" field of the user JSON.
		JsonObject hx = new JsonObject();
		hx.addProperty("username", sp.getString("HXUser", null));
		hx.addProperty("password", sp.getString("HXPassword", null));
		user.add("hxoject", hx);
		userBean = new ServerInterface<UserBean>(UserBean.class)
				.getObjectFromjson(user.toString());
		// 聊天账号随登录信息一起恢复
		EMChatManager.getInstance().login(sp.getString("HXUser", null),
				sp.getString("HXPassword", null), new EMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(int code, String message) {
					}

					@Override
					public void onProgress(int progress, String status) {
					}
				});
	}
}
