/*
 * Drives the Me tab of the main screen and the screens its rows open, under Robolectric and
 * against the stub server that AppTest provides. It checks both the widgets and the records the
 * server's store holds afterwards. Most tests start through launch or fromMe, which sign in, open
 * MainActivity on a tab and, for fromMe, take the screen a Me row starts. user() and me() then
 * read the stored user record and the Me page. A screen started for a result sees nothing back
 * until a test hands the child's result over with receiveResult.
 */
package com.lorrerix.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.MainActivity;
import com.lorrerix.DoctorYH.MainApplication;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXPayEntryActivity;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.WelcomeActivity;
import com.lorrerix.ui.ZYBActiivty;
import com.lorrerix.ui.ZYBInfoActivity;
import com.lorrerix.ui.perinfo.BadHabitUI;
import com.lorrerix.ui.perinfo.BalanceActivity;
import com.lorrerix.ui.perinfo.DetailedRecordUI;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.ui.perinfo.EditInfoActivity;
import com.lorrerix.ui.perinfo.MyComment;
import com.lorrerix.ui.perinfo.MyMedicalRecordUI;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

public class MeTest extends AppTest {

	/**
	 * Main screen of the current test. launch sets it, tests that start signed out set it
	 * directly, and me() and the tab clicks read it.
	 */
	private MainActivity main;

	/** Signed in, launched through WelcomeActivity, on tab tab. */
	private void launch(int tab) {
		// Sign-in comes before launch, so the main screen opens already logged in.
		signIn();
		main = launch();
		click(main, tab);
		// The condition is already true, so this call returns after one check; the tab switch
		// relies on whatever waitUntil does around that check.
		waitUntil(() -> true);
	}

	/** The screen a Me row opens; a fragment's start is also queued as one for a result: dropped. */
	private <T extends Activity> T fromMe(int row, Class<T> cls) {
		launch(R.id.tabMe);
		click(main, row);
		shadowOf(main).getNextStartedActivityForResult();
		return next(main, cls);
	}

	private JsonObject user() {
		// Looked up again on each call, so a check made after a save sees the store's current
		// record.
		return server.store.find("users", "id", "1");
	}

	/**
	 * Matched by simple class name because the class is not referenced here; null entries are
	 * skipped because the support FragmentManager's list can hold nulls.
	 */
	private Fragment me() {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f != null && f.getClass().getSimpleName().equals("MeFragment"))
				return f;
		throw new AssertionError("no MeFragment");
	}

	@Test
	public void signedOutMeTabSignsInFirstThenShowsTheUser() {
		main = launch();
		click(main, R.id.tabMe);
		// Signed out, the Me page's balance row is never inflated; the tab click starts
		// LoginActivity instead, which next() picks up.
		assertTrue(main.findViewById(R.id.balance) == null);
		// The Me page appears only after the login screen has been worked and its result returned.
		logInAndReturn(main, next(main, LoginActivity.class));
		waitUntil(() -> main.findViewById(R.id.balance) != null);
		assertEquals("测试用户", ((TextView) me().getView().findViewById(R.id.name)).getText().toString());
		assertEquals("13800000000", ((TextView) me().getView().findViewById(R.id.mobile)).getText().toString());
		click(main, R.id.balance);
		BalanceActivity balance = next(main, BalanceActivity.class);
		// The stored balance of 500 must show as ¥500.
		waitUntil(() -> text(balance, R.id.moneyTxt).equals("¥500"));
	}

	@Test
	public void editProfileUploadsTheAvatarAndRefreshesTheHeader() throws Exception {
		launch(R.id.tabMe);
		click(main, R.id.edit);
		// Kept because the edit screen's result has to be handed back to main by hand once that
		// screen finishes.
		ShadowActivity.IntentForResult editIntent = shadowOf(main).getNextStartedActivityForResult();
		EditInfoActivity edit = open(EditInfoActivity.class, editIntent.intent);
		click(edit, R.id.rl_head);
		// A real 4x4 PNG is written, so the picked Uri points at a readable file whose byte length
		// can later be compared with the upload.
		File png = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker the avatar row started, with RESULT_OK and the file's Uri as data.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		type(edit, R.id.et_nick_name, "新名字");
		click(edit, R.id.female);
		click(edit, R.id.title_right);
		waitUntil(edit::isFinishing);
		assertEquals("女", user().get("sex").getAsString());
		String img = user().get("img").getAsString();
		// The stored image URL must lie under the stub server's /uploads/ path. Its last path
		// segment is the key into store.uploads, whose byte count must equal the PNG's.
		assertTrue(img.startsWith(server.base() + "/uploads/"));
		assertEquals(png.length(), server.store.uploads.get(img.substring(img.lastIndexOf('/') + 1)).length);
		// The header name changes only after the edit screen's result code is forwarded to main.
		shadowOf(main).receiveResult(editIntent.intent, shadowOf(edit).getResultCode(), null);
		assertEquals("新名字", ((TextView) me().getView().findViewById(R.id.name)).getText().toString());
	}

	private MyMedicalRecordUI openRecord() {
		MyMedicalRecordUI record = fromMe(R.id.my_medical_record, MyMedicalRecordUI.class);
		// The record screen loads the user asynchronously; a non-empty name field means that load
		// has finished.
		waitUntil(() -> text(record, R.id.et_nick_name).length() > 0);
		return record;
	}

	@Test
	public void medicalRecordChecksThePhoneAndSavesTheSymptoms() {
		MyMedicalRecordUI record = openRecord();
		type(record, R.id.zhengzhuang, "头痛");
		// A three-digit phone is refused with a toast and the screen stays open. The eleven-digit
		// number typed next lets the save finish.
		type(record, R.id.et_phone, "123");
		click(record, R.id.title_right);
		assertEquals("手机格式不正确", toast());
		type(record, R.id.et_phone, "13900000000");
		click(record, R.id.title_right);
		waitUntil(record::isFinishing);
		// Symptoms are saved in the user record's symcom field, and the phone in its phone field.
		assertEquals("头痛", user().get("symcom").getAsString());
		assertEquals("13900000000", user().get("phone").getAsString());
	}

	@Test
	public void badHabitsAreSavedAndShownOnTheRecord() {
		MyMedicalRecordUI record = openRecord();
		click(record, R.id.rl_bad_habit);
		// BadHabitUI is started for a result, so the ticked habits reach the record screen only
		// through receiveResult.
		ShadowActivity.IntentForResult intent = shadowOf(record).getNextStartedActivityForResult();
		BadHabitUI habits = open(BadHabitUI.class, intent.intent);
		((CheckBox) habits.findViewById(R.id.cb1)).setChecked(true);
		((CheckBox) habits.findViewById(R.id.cb7)).setChecked(true);
		click(habits, R.id.title_right);
		waitUntil(habits::isFinishing);
		// Boxes cb1 and cb7 are saved as one comma-joined string, in box order.
		assertEquals("贪食辛辣,长期熬夜", user().get("habit").getAsString());
		shadowOf(record).receiveResult(intent.intent, shadowOf(habits).getResultCode(),
				shadowOf(habits).getResultIntent());
		assertEquals("贪食辛辣,长期熬夜", text(record, R.id.bad_habit));
	}

	@Test
	public void detailedRecordSavesTickedOptionsAndShowsThemAgain() {
		MyMedicalRecordUI record = openRecord();
		click(record, R.id.rl_sick_details);
		// Unlike the bad-habit screen, the details screen is a plain start. The intent is kept so
		// a second copy can be opened later.
		Intent intent = shadowOf(record).getNextStartedActivity();
		DetailedRecordUI details = open(DetailedRecordUI.class, intent);
		ListView list = (ListView) details.findViewById(R.id.classify_details_list);
		waitUntil(() -> list.getAdapter() != null);
		// The category list on the side has three entries.
		assertEquals(3, ((ListView) details.findViewById(R.id.classify_list)).getAdapter().getCount());
		// Row 1 of the details list is built without a convertView. Ticking its third option box
		// and typing a remark here must still reach the save.
		View row = list.getAdapter().getView(1, null, list);
		((CheckBox) ((ViewGroup) row.findViewById(R.id.selectList)).getChildAt(2)).setChecked(true);
		((EditText) row.findViewById(R.id.remark)).setText("晚饭后");
		click(details, R.id.title_right);
		waitUntil(details::isFinishing);
		// The user keeps three case records after the save. Case 2 carries the remark and, as its
		// first selected option, the box ticked above.
		assertEquals(3, server.store.where("cases", "uid", "1").size());
		JsonObject saved = server.store.find("cases", "id", "2");
		assertEquals("晚饭后", saved.get("remark").getAsString());
		assertEquals("口苦", saved.getAsJsonArray("select").get(0).getAsString());

		// A new screen built from the same intent reloads from the store, so the box ticked
		// earlier must come back checked.
		DetailedRecordUI again = open(DetailedRecordUI.class, intent);
		ListView list2 = (ListView) again.findViewById(R.id.classify_details_list);
		waitUntil(() -> list2.getAdapter() != null);
		row = list2.getAdapter().getView(1, null, list2);
		assertTrue(((CheckBox) ((ViewGroup) row.findViewById(R.id.selectList)).getChildAt(2)).isChecked());
	}

	@Test
	public void topUpChecksTheAmountAndTheUnpaidChargeLeavesTheBalance() {
		// fromMe drops the for-result entry, so the balance screen is taken from the plain starts.
		BalanceActivity balance = fromMe(R.id.balance, BalanceActivity.class);
		waitUntil(() -> text(balance, R.id.moneyTxt).equals("¥500"));
		// Checks run in order: an empty amount first, then a non-numeric one, each with its own
		// toast and with no payment started.
		click(balance, R.id.payBtn);
		assertEquals("请先输入充值金额", toast());
		type(balance, R.id.ETMoney, "abc");
		click(balance, R.id.payBtn);
		assertEquals("金额有误", toast());
		type(balance, R.id.ETMoney, "100");
		// Chooses the Alipay channel; the charge handed to the payment screen must name it.
		click(balance, R.id.ZFBBtn);
		click(balance, R.id.payBtn);
		// The charge arrives asynchronously, so the test waits until the payment screen is queued
		// before taking it.
		waitUntil(() -> shadowOf(balance).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult pay = shadowOf(balance).getNextStartedActivityForResult();
		// The charge JSON travels as a string extra under this key.
		assertTrue(pay.intent.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"alipay\""));
		// Until answerSuccess is set, the balance screen treats this screen's answer as a failure,
		// so the balance of 500 stays the same both on screen and in the store.
		WXPayEntryActivity payer = open(WXPayEntryActivity.class, pay.intent);
		shadowOf(balance).receiveResult(pay.intent, shadowOf(payer).getResultCode(), shadowOf(payer).getResultIntent());
		assertEquals("充值失败!", toast());
		assertEquals("¥500", text(balance, R.id.moneyTxt));
		assertEquals("500", user().get("money").getAsString());
		// Static, so it changes how every WXPayEntryActivity opened after this line answers.
		WXPayEntryActivity.answerSuccess = true;
		click(balance, R.id.payBtn);
		waitUntil(() -> shadowOf(balance).peekNextStartedActivityForResult() != null);
		pay = shadowOf(balance).getNextStartedActivityForResult();
		payer = open(WXPayEntryActivity.class, pay.intent);
		shadowOf(balance).receiveResult(pay.intent, shadowOf(payer).getResultCode(), shadowOf(payer).getResultIntent());
		// The paid 100 on top of 500 shows as ¥600.
		assertEquals("¥600", text(balance, R.id.moneyTxt));
	}

	@Test
	public void recordScreensStayOpenWhenTheirLoadFails() {
		// Both loads are made to fail with a message. Each screen must show its message as a toast
		// and stay open.
		server.on("person", "gethabit", r -> {
			throw new StubServer.Fail("习惯读取失败");
		});
		server.on("person", "getcase", r -> {
			throw new StubServer.Fail("病历读取失败");
		});
		MyMedicalRecordUI record = fromMe(R.id.my_medical_record, MyMedicalRecordUI.class);
		waitUntil(() -> "习惯读取失败".equals(toast()));
		DetailedRecordUI details = open(DetailedRecordUI.class);
		waitUntil(() -> "病历读取失败".equals(toast()));
		click(details, R.id.title_right);
		// Saving before a load has succeeded only warns, and finishes neither screen.
		assertEquals("数据加载中。。。", toast());
		assertTrue(!details.isFinishing() && !record.isFinishing());
	}

	@Test
	public void couponsShowTheirTermsAndUsedOnesAreCovered() {
		// Coupon 3 is marked used (state 1) before the list loads, so its row, at adapter position
		// 3, shows the hide overlay.
		server.store.find("coupons", "id", "3").addProperty("state", "1");
		DiscountActivity coupons = fromMe(R.id.my_discount, DiscountActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.discountList);
		waitUntil(() -> list.getAdapter() != null);
		// Position 1 holds the first coupon. Its way, tip, money and condition texts join into the
		// string checked below.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("图文咨询￥5满￥20可用", rowText(first, R.id.consult_way) + rowText(first, R.id.way_tip)
				+ rowText(first, R.id.money) + rowText(first, R.id.use_condition));
		// Only the year prefix of the validity date is checked.
		assertTrue(rowText(first, R.id.validity2).startsWith("2030-"));
		assertEquals(View.GONE, first.findViewById(R.id.hide).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.hide).getVisibility());

		// Replacing the coupons table with an empty array makes a new coupon screen show the empty
		// tip.
		server.store.db.add("coupons", new JsonArray());
		DiscountActivity none = open(DiscountActivity.class);
		waitUntil(() -> none.findViewById(R.id.RlTip).getVisibility() == View.VISIBLE);
		assertEquals("您暂无任何优惠券", text(none, R.id.tip));
	}

	/**
	 * Reads a text view inside an adapter-built row; throws ClassCastException if id is not a
	 * TextView.
	 */
	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackNeedsTextAndIsKept() {
		MyComment comment = fromMe(R.id.RlComment, MyComment.class);
		// Empty feedback is refused with a toast; the text typed next becomes the first stored
		// feedback entry.
		click(comment, R.id.btn);
		assertEquals("亲！说两句呗", toast());
		type(comment, R.id.content, "很好用");
		click(comment, R.id.btn);
		waitUntil(comment::isFinishing);
		assertEquals("很好用", server.store.list("feedback").get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void customerServiceIsCalledAfterConfirming() {
		launch(R.id.tabMe);
		click(main, R.id.RlCus);
		// The confirm dialog is a PopupWindow, found through the application shadow as the latest
		// one shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.okBtn).performClick();
		// OK starts the call for a result and also dismisses the popup.
		Intent call = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		assertTrue(!popup.isShowing());
	}

	@Test
	public void zybOpensAfterSigningInAndShowsRatesAndEarnings() {
		launch(R.id.tabFound);
		// Clearing isLogin after launch makes the ZYB row ask for sign-in, even though signIn ran.
		MainApplication.getInstance().isLogin = false;
		click(main, R.id.RlZYB);
		// The login screen is started for a result. The plain-start entry queued with it is
		// dropped, so that once RESULT_OK is handed back, next() reaches ZYBActiivty.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		ZYBActiivty zyb = next(main, ZYBActiivty.class);
		// A filled balance marks the end of the load; the other figures are checked as the screen
		// formats them.
		waitUntil(() -> text(zyb, R.id.balance).length() > 0);
		assertEquals("9.2%", text(zyb, R.id.yearSY));
		assertEquals("¥1.20", text(zyb, R.id.yesterdaySY));
		assertEquals("¥35.60", text(zyb, R.id.totalSY));
		assertEquals("¥1035.60", text(zyb, R.id.totalHF));
		assertEquals("¥500", text(zyb, R.id.balance));
		View chart = zyb.findViewById(R.id.ZYBList);
		// Drawing the chart onto a 720x400 bitmap runs its drawing code; that part of the test
		// passes as long as nothing throws.
		chart.draw(new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)));
		click(zyb, R.id.zybBtn);
		ZYBInfoActivity info = next(zyb, ZYBInfoActivity.class);
		// The info screen's pager holds two pages.
		assertEquals(2, ((ViewPager) info.findViewById(R.id.VPAdvert)).getAdapter().getCount());
	}
}
