// Stand-in for the Weibo SDK users API: show answers the local identity's profile as JSON.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * show answers at once with fixed data, while the Weibo SDK queries its server.
 */
public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	public void show(long uid, RequestListener listener) {
		JSONObject user = new JSONObject();
		try {
			user.put("id", uid);
			user.put("idstr", String.valueOf(uid));
			user.put("name", "微博用户");
			user.put("profile_image_url", "");
		} catch (JSONException e) {
			listener.onWeiboException(new WeiboException(e.getMessage()));
			return;
		}
		listener.onComplete(user.toString());
	}
}
