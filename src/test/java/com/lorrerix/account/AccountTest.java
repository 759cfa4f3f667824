/*
 * Exercises the account screens against the StubServer: registering, logging in by password and
 * through WeChat, QQ and Weibo, resetting and changing the password, logging out, and recovering
 * from a rejected token. Tests drive activities by typing and clicking, follow started activities
 * with next or by reopening a for-result intent, and check results in the server's store and the
 * "yh_login" preferences. Verification codes are read back from the store's "sms" object, keyed by
 * mobile and code type.
 */
package com.lorrerix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXEntryActivity;
import com.lorrerix.ui.EditPassActivity;
import com.lorrerix.ui.ForgetPassActivity;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.ProtocolsActivity;
import com.lorrerix.ui.RegisteredActivity;
import com.lorrerix.ui.SettingActivity;
import com.lorrerix.ui.perinfo.BalanceActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

public class AccountTest extends AppTest {

	/**
	 * Fills in and submits the password login; callers wait on isFinishing to see it succeed.
	 */
	private LoginActivity logIn(String mobile, String password) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.EtMobile, mobile);
		type(a, R.id.EtPassword, password);
		click(a, R.id.loginBtn);
		return a;
	}

	/** Asks for a code on a screen and reads it where the stand-in keeps it (it prints it). */
	private void code(Activity a, String mobile, String type, String sent) {
		type(a, R.id.EtMobile, mobile);
		click(a, R.id.verificationBtn);
		// Waiting for the exact toast means the server has stored the code before it is read; the
		// type is "1" for registration and "3" for reset and change here.
		waitUntil(() -> sent.equals(toast()));
		type(a, R.id.EtVerification, server.store.db.getAsJsonObject("sms").get(mobile + "_" + type).getAsString());
	}

	private static String pref(String key) {
		// Saved login data; the tests read the mobile, id and token keys.
		return RuntimeEnvironment.application.getSharedPreferences("yh_login", Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void registeringLogsInWithTheNewAccount() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.regeisteredBtn);
		// Reopening from this intent lets receiveResult later match the request the login screen
		// made.
		Intent req = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisteredActivity reg = open(RegisteredActivity.class, req);
		click(reg, R.id.proBtn);
		assertEquals("康源中医用户服务协议", text(next(reg, ProtocolsActivity.class), R.id.title_text));
		code(reg, "13900000001", "1", "已发送验证码到手机");
		type(reg, R.id.EtPassword, "abc123");
		((CheckBox) reg.findViewById(R.id.okPro)).setChecked(true);
		click(reg, R.id.regeisteredBtn);
		waitUntil(reg::isFinishing);
		// The registration result is handed back by hand; the login screen then signs in with the
		// new account and finishes with RESULT_OK.
		shadowOf(login).receiveResult(req, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		waitUntil(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("13900000001", MainApplication.userBean.getMobile());
		assertEquals("13900000001", pref("mobile"));
	}

	@Test
	public void registeringChecksEachFieldInOrder() {
		RegisteredActivity reg = open(RegisteredActivity.class);
		// Each submit with one more field filled shows the next check's message, which fixes the
		// order: mobile, code, password, then agreement.
		click(reg, R.id.regeisteredBtn);
		assertEquals("请输入正确的手机格式", toast());
		type(reg, R.id.EtMobile, "13800000000");
		click(reg, R.id.regeisteredBtn);
		assertEquals("验证码不能为空", toast());
		type(reg, R.id.EtVerification, "1");
		click(reg, R.id.regeisteredBtn);
		assertEquals("密码不能空", toast());
		type(reg, R.id.EtPassword, "abc");
		click(reg, R.id.regeisteredBtn);
		assertEquals("请先阅读协议", toast());
		((CheckBox) reg.findViewById(R.id.okPro)).setChecked(true);
		click(reg, R.id.regeisteredBtn);
		// Once the local checks pass, the request goes out and the server refuses the made-up
		// code.
		waitUntil(() -> "验证码错误".equals(toast()));
		click(reg, R.id.verificationBtn);
		// Asking for a code for the seeded number is refused, and the send button is left not
		// clickable.
		waitUntil(() -> "该手机号已注册".equals(toast()));
		assertFalse(reg.findViewById(R.id.verificationBtn).isClickable());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void loggingInSavesTheLoginThatTheAppRestores() {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity a = c.get();
		click(a, R.id.loginBtn);
		assertEquals("请输入正确的手机格式", toast());
		type(a, R.id.EtMobile, "13800000000");
		click(a, R.id.loginBtn);
		assertEquals("密码不能空", toast());
		type(a, R.id.EtPassword, "wrong");
		click(a, R.id.loginBtn);
		// A wrong password is rejected by the server and leaves the user signed out.
		waitUntil(() -> "账号或密码错误".equals(toast()));
		assertFalse(a.isFinishing() || MainApplication.getInstance().isLogin);
		type(a, R.id.EtPassword, "123456");
		click(a, R.id.loginBtn);
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("user1", EMChatManager.getInstance().getCurrentUser());
		String token = MainApplication.userBean.getUser_token();
		// A successful login replaces the seeded token, so the restore below must bring back this
		// new value.
		assertNotEquals("token-1", token);
		// Destroying the activity must also unregister its receiver for the "wxbroadcast" action.
		c.destroy(); // and lets go of its WeChat receiver
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			assertFalse(w.getIntentFilter().hasAction("wxbroadcast"));
		// the app starts again
		MainApplication.userBean = null;
		MainApplication.getInstance().isLogin = false;
		// Clearing these fields and rerunning onCreate acts as an app restart, which must rebuild
		// the signed-in user, token and chat name from the saved login.
		MainApplication.getInstance().onCreate();
		assertTrue(MainApplication.getInstance().isLogin);
		assertEquals("1", MainApplication.userBean.getId());
		assertEquals(token, MainApplication.userBean.getUser_token());
		assertEquals("user1", MainApplication.userBean.getHxoject().getUsername());
	}

	@Test
	public void cancelledWeChatSignInLeavesTheUserSignedOut() {
		LoginActivity a = open(LoginActivity.class);
		int users = server.store.list("users").size();
		click(a, R.id.WXImg);
		WXEntryActivity wx = next(a, WXEntryActivity.class);
		// WXEntryActivity finishes without signing in, which counts as cancelled: no toast, no new
		// user, login still open.
		waitUntil(wx::isFinishing);
		assertFalse(a.isFinishing() || MainApplication.getInstance().isLogin);
		assertNull(toast());
		assertEquals(users, server.store.list("users").size());
	}

	@Test
	public void qqSignsInOneAccountPerOpenid() {
		int users = server.store.list("users").size();
		// Both rounds sign in with the same Tencent.LOCAL_OPENID, so the second must reuse the
		// first's account: one new user in total.
		for (int i = 0; i < 2; i++) {
			LoginActivity a = open(LoginActivity.class);
			click(a, R.id.QQImg);
			waitUntil(a::isFinishing);
		}
		assertEquals(users + 1, server.store.list("users").size());
		JsonObject u = server.store.find("users", "openid", Tencent.LOCAL_OPENID);
		assertEquals("qq", u.get("type").getAsString());
		assertEquals(u.get("id").getAsString(), pref("id"));
		assertEquals("QQ用户", MainApplication.userBean.getNickname());
		assertEquals(u.get("hxoject").getAsJsonObject().get("username").getAsString(),
				EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void weiboSignsIn() {
		LoginActivity a = open(LoginActivity.class);
		click(a, R.id.WBImg);
		waitUntil(a::isFinishing);
		// The account is found by SsoHandler.LOCAL_UID; the app saves its token and the SDK saves
		// the uid.
		JsonObject u = server.store.find("users", "openid", SsoHandler.LOCAL_UID);
		assertEquals("wb", u.get("type").getAsString());
		assertEquals(u.get("user_token").getAsString(), pref("token"));
		assertEquals(SsoHandler.LOCAL_UID, a.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE)
				.getString("uid", null));
	}

	@Test
	public void forgottenPasswordIsReset() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.forgetBtn);
		ForgetPassActivity f = next(login, ForgetPassActivity.class);
		code(f, "13800000000", "3", "已发送验证码到您的手机");
		String code = text(f, R.id.EtVerification);
		// A wrong code is rejected first, then the real one read back is accepted.
		type(f, R.id.EtVerification, "0");
		type(f, R.id.EtPassword, "newpass");
		click(f, R.id.regeisteredBtn);
		waitUntil(() -> "验证码错误".equals(toast()));
		type(f, R.id.EtVerification, code);
		click(f, R.id.regeisteredBtn);
		waitUntil(f::isFinishing);
		// The new password must work for a fresh login.
		LoginActivity again = logIn("13800000000", "newpass");
		waitUntil(again::isFinishing);
	}

	@Test
	public void passwordIsChangedFromSettings() {
		// Marks the seeded user as logged in without the login screen.
		signIn();
		SettingActivity s = open(SettingActivity.class);
		click(s, R.id.RlEditPass);
		EditPassActivity e = next(s, EditPassActivity.class);
		assertEquals("修改密码", text(e, R.id.title_text));
		code(e, "13800000000", "3", "已发送验证码到您的手机");
		type(e, R.id.EtPassword, "changed");
		click(e, R.id.regeisteredBtn);
		waitUntil(e::isFinishing);
		assertEquals("修改成功", toast());
		// The server's record now holds the typed password.
		assertEquals("changed", server.store.find("users", "id", "1").get("password").getAsString());
	}

	@Test
	public void loggingOutInSettingsClosesTheApp() {
		// A real login first, so the saved login is in place when MainActivity launches.
		waitUntil(logIn("13800000000", "123456")::isFinishing);
		MainActivity main = launch();
		click(main, R.id.tabMe);
		waitUntil(() -> main.findViewById(R.id.RlSetting) != null);
		// The second fragment holds the Me tab's content.
		View me = main.getSupportFragmentManager().getFragments().get(1).getView();
		assertEquals("测试用户", ((TextView) me.findViewById(R.id.name)).getText().toString());
		click(main, R.id.RlSetting);
		Intent req = shadowOf(main).getNextStartedActivityForResult().intent;
		SettingActivity s = open(SettingActivity.class, req);
		click(s, R.id.RlLogout);
		// SettingActivity returns -100 on logout; receiving it closes MainActivity.
		assertEquals(-100, shadowOf(s).getResultCode());
		shadowOf(main).receiveResult(req, -100, null);
		assertTrue(main.isFinishing());
		assertFalse(MainApplication.getInstance().isLogin || EMChatManager.getInstance().isLoggedIn());
		// Logging out also clears the saved token.
		assertNull(pref("token"));
	}

	@Test
	public void staleTokenLogsInAgainAndResends() {
		signIn();
		// The server refuses this token, so BalanceActivity opens LoginActivity for result.
		MainApplication.userBean.setUser_token("stale");
		BalanceActivity b = open(BalanceActivity.class);
		waitUntil(() -> shadowOf(b).peekNextStartedActivityForResult() != null);
		Intent req = shadowOf(b).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), req.getComponent().getClassName());
		// After the login returns, the request is sent again and the balance appears.
		logInAndReturn(b, open(LoginActivity.class, req));
		waitUntil(() -> "¥500".equals(text(b, R.id.moneyTxt)));
		// leaving the login instead closes the screen
		MainApplication.userBean.setUser_token("stale");
		BalanceActivity b2 = open(BalanceActivity.class);
		waitUntil(() -> shadowOf(b2).peekNextStartedActivityForResult() != null);
		// Returning RESULT_CANCELED from the login closes the screen.
		shadowOf(b2).receiveResult(shadowOf(b2).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(b2.isFinishing());
	}
}
