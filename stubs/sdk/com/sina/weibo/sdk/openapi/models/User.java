// Stand-in for the Weibo SDK user model.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses only three of the SDK's many fields.
 */
public class User {

	public String id;
	public String name;
	public String profile_image_url;

	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.id = object.optString("id");
			user.name = object.optString("name");
			user.profile_image_url = object.optString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
