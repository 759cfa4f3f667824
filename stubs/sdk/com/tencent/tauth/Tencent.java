// Stand-in for the QQ open SDK entry point. There is no QQ app here: login signs in one local
// identity at once and hands its openid, access_token and expires_in to the listener.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final String LOCAL_OPENID = "LOCALQQOPENID0001";
	public static final String LOCAL_ACCESS_TOKEN = "LOCALQQACCESSTOKEN0001";

	private QQToken token;

	private Tencent(String appId) {
		token = new QQToken();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Context context, String scope, IUiListener listener) {
		JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", LOCAL_OPENID);
			values.put("access_token", LOCAL_ACCESS_TOKEN);
			values.put("expires_in", "7776000");
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage()));
			return;
		}
		listener.onComplete(values);
	}

	public void logout(Context context) {
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}

	public QQToken getQQToken() {
		return token;
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
