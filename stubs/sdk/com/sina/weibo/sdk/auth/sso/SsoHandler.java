// Stand-in for the Weibo SDK sign-in handler. There is no Weibo app here: authorize signs in one
// local identity at once and hands uid, access_token and expires_in to the listener.
package com.sina.weibo.sdk.auth.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	public static final String LOCAL_UID = "1000000001";
	public static final String LOCAL_ACCESS_TOKEN = "LOCALWEIBOACCESSTOKEN0001";

	public SsoHandler(Context context, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", LOCAL_UID);
		values.putString("access_token", LOCAL_ACCESS_TOKEN);
		values.putString("expires_in", "157679999");
		listener.onComplete(values);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
