/*
 * Stand-in for the account calls (c=public): SMS codes (printed on the console instead of being
 * texted, and kept in the store's "sms" object under mobile_type), register, login, third-party
 * login and password reset. Every login hands out a fresh user_token.
 */
package server;

import java.util.Random;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("public", "sendSMS", r -> {
			String mobile = r.get("mobile"), type = r.get("type");
			boolean known = st.find("users", "mobile", mobile) != null;
			if (type.equals("1") && known)
				throw new StubServer.Fail("该手机号已注册");
			if (type.equals("3") && !known)
				throw new StubServer.Fail("该手机号未注册");
			String code = String.valueOf(1000 + new Random().nextInt(9000));
			sms(st).addProperty(mobile + "_" + type, code);
			System.out.println("SMS to " + mobile + ": 验证码 " + code);
			return null;
		});
		s.on("public", "register", r -> {
			checkCode(st, r.get("mobile"), "1", r.get("verify"));
			if (st.find("users", "mobile", r.get("mobile")) != null)
				throw new StubServer.Fail("该手机号已注册");
			JsonObject u = newUser(st, r.get("mobile"), r.get("mobile"), "");
			u.addProperty("password", r.get("password"));
			return null;
		});
		s.on("public", "login", r -> {
			JsonObject u = st.find("users", "mobile", r.get("mobile"));
			if (u == null || !u.get("password").getAsString().equals(r.get("password")))
				throw new StubServer.Fail("账号或密码错误");
			return userinfo(st, u);
		});
		s.on("public", "findpassword", r -> {
			checkCode(st, r.get("mobile"), "3", r.get("verify"));
			st.find("users", "mobile", r.get("mobile")).addProperty("password", r.get("password"));
			return null;
		});
		s.on("public", "thethrid", r -> {
			JsonObject u = null;
			for (JsonElement e : st.where("users", "openid", r.get("openid")))
				if (e.getAsJsonObject().get("type").getAsString().equals(r.get("type")))
					u = e.getAsJsonObject();
			if (u == null) {
				u = newUser(st, "", r.get("nickname"), r.get("img"));
				u.addProperty("type", r.get("type"));
				u.addProperty("openid", r.get("openid"));
			}
			return userinfo(st, u);
		});
	}

	private static JsonObject sms(Store st) {
		if (!st.db.has("sms"))
			st.db.add("sms", new JsonObject());
		return st.db.getAsJsonObject("sms");
	}

	private static void checkCode(Store st, String mobile, String type, String verify) {
		JsonObject sms = sms(st);
		if (!sms.has(mobile + "_" + type) || !sms.get(mobile + "_" + type).getAsString().equals(verify))
			throw new StubServer.Fail("验证码错误");
		sms.remove(mobile + "_" + type);
	}

	private static JsonObject newUser(Store st, String mobile, String nickname, String img) {
		String id = st.newId();
		JsonObject u = new JsonObject();
		u.addProperty("id", id);
		u.addProperty("mobile", mobile);
		u.addProperty("phone", mobile);
		u.addProperty("nickname", nickname);
		u.addProperty("img", img);
		for (String key : new String[] { "age", "sex", "address", "symcom", "habit" })
			u.addProperty(key, "");
		u.addProperty("money", "0");
		JsonObject hx = new JsonObject();
		hx.addProperty("username", "user" + id);
		hx.addProperty("password", "hx" + id);
		u.add("hxoject", hx);
		st.list("users").add(u);
		return u;
	}

	/** A fresh token, and the user as the app keeps it (without the password). */
	private static JsonObject userinfo(Store st, JsonObject u) {
		u.addProperty("user_token", "token-" + st.newId());
		JsonObject info = u.deepCopy();
		info.remove("password");
		return Store.msg("userinfo", info);
	}
}
