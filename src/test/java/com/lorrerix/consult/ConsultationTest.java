/*
 * Robolectric tests walk the paid consultation flow for doctor 11. ConsultationActivity shows
 * prices, past consultations and the schedule. A picture or phone order screen collects the
 * patient's details, DiscountActivity returns a coupon, PayTypeActivity returns a payment method,
 * and the order then opens a chat or finishes. Results travel between screens by hand: back()
 * hands each child's result code and intent to its parent. After each run the tests read
 * server.store for the new order, the user's balance, the coupon's state and the doctor's slots.
 */
package com.lorrerix.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXPayEntryActivity;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.bean.WorkBean;
import com.lorrerix.ui.ConsultationActivity;
import com.lorrerix.ui.ConsultationMobileOrderActivity;
import com.lorrerix.ui.ConsultationPictureOrderActivity;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.perinfo.DiscountActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class ConsultationTest extends AppTest {

	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86400000.
	 */
	private static final long DAY = 86400000L;

	/** The schedule of doctor 11 from tomorrow on, in the server's store and as DoctorDetailActivity passes it. */
	private List<WorkBean> schedule() {
		// Two days of slots. Tomorrow has 09:30 marked ,1 and 10:00 marked ,0, and the day after
		// has two ,1 slots. Only ,1 slots appear in the grid, so tomorrow shows 1 slot and the day
		// after 2, and booking 09:30 turns it into 09:30,0.
		JsonArray work = JsonParser.parseString("[{date:'" + day(1) + "',time:['09:30,1','10:00,0']},"
				+ "{date:'" + day(2) + "',time:['14:00,1','15:00,1']}]").getAsJsonArray();
		// The same array goes into the server's doctor record, so the slot the server books
		// matches the one the screen offers.
		server.store.find("doctors", "id", "11").add("work", work);
		return new Gson().fromJson(work, new TypeToken<List<WorkBean>>() {}.getType());
	}

	private static String day(int n) {
		// The date n days from now in yyyyMMdd and the default time zone. n * DAY is computed as a
		// long, so the int count does not overflow.
		return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + n * DAY));
	}

	/** ConsultationActivity with the extras DoctorDetailActivity sends for doctor 11. */
	private ConsultationActivity consult(String type) {
		// type "1" is the picture consultation and "2" the phone one. Is1 is false here; the free
		// clinic passes true.
		Intent i = new Intent().putExtra("type", type).putExtra("Is1", false).putExtra("id", "11")
				.putExtra("chatPrice", "30").putExtra("mobilePrice", "50").putExtra("name", "张仲文")
				.putExtra("section", "主任医师").putExtra("company", "示例中医院").putExtra("imgUrl", "")
				.putExtra("workBean", (Serializable) schedule());
		return open(ConsultationActivity.class, i);
	}

	/** Hands child's result back to parent, which started it for a result. */
	private static void back(Activity parent, Activity child) {
		Intent i = child.getIntent();
		// The parent receives the child's own starting intent, which is how it matches the result
		// to its request.
		shadowOf(parent).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitUntil(() -> true);
	}

	/** Chooses a payment method on PayTypeActivity: row 0 keeps the default (wx). */
	private static void pay(Activity a, int row) {
		PayTypeActivity p = next(a, PayTypeActivity.class);
		// The balance text must be loaded first, because whether RlLocal is shown depends on it.
		// Here row is a view id such as R.id.RlLocal, not a list position.
		waitUntil(() -> text(p, R.id.balMoney).length() > 0);
		if (row != 0)
			click(p, row);
		click(p, R.id.okBtn);
		back(a, p);
	}

	/** The intent of an activity of class cls, once started. */
	private static Intent started(Activity a, Class<?> cls) {
		// Starts can follow server replies, so the test waits until the next queued intent is for
		// cls before taking it.
		waitUntil(() -> {
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return shadowOf(a).getNextStartedActivity();
	}

	private JsonObject lastOrder() {
		JsonArray orders = server.store.list("orders");
		// New orders are appended to the store's list, so the last entry is the one just placed.
		return orders.get(orders.size() - 1).getAsJsonObject();
	}

	private String money() {
		return server.store.find("users", "id", "1").get("money").getAsString();
	}

	@Test
	public void picturePaidFromBalanceWithCouponOpensChat() throws Exception {
		signIn();
		ConsultationActivity c = consult("1");
		ListView history = (ListView) c.findViewById(R.id.CommentList);
		// The count of 4 includes the list's header, so the first past consultation is child 1.
		waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4 && history.getChildCount() > 1);
		assertEquals("胃胀反酸两周，饭后加重。", ((TextView) history.getChildAt(1).findViewById(R.id.content)).getText().toString());
		assertEquals("¥30", text(c, R.id.chatPrice));
		click(c, R.id.consultationBtn);
		ConsultationPictureOrderActivity o = next(c, ConsultationPictureOrderActivity.class);
		assertEquals("测试用户", text(o, R.id.etName));
		type(o, R.id.etContent, "胃痛三天");
		click(o, R.id.addImg);
		Intent pick = shadowOf(o).getNextStartedActivity();
		File img = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(img)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(o).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		click(o, R.id.RlDiscount);
		DiscountActivity d = next(o, DiscountActivity.class);
		ListView coupons = (ListView) d.findViewById(R.id.discountList);
		waitUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 5);
		// Position 1 is the first coupon after the header, worth ¥5 for this type of order.
		coupons.performItemClick(null, 1, 1);
		back(o, d);
		assertEquals("为您优惠¥5", text(o, R.id.use_discount));
		// ¥30 less the ¥5 coupon gives ¥25.0.
		assertEquals("¥25.0", text(o, R.id.price));
		click(o, R.id.consultationBtn);
		pay(o, R.id.RlLocal);
		Intent chat = started(o, ChatActivity.class);
		assertEquals("1", chat.getStringExtra("status"));
		assertEquals("doctor11", chat.getStringExtra("receiveUser"));
		JsonObject order = lastOrder();
		assertEquals(order.get("id").getAsString(), chat.getStringExtra("orderId"));
		assertEquals("1", order.get("status").getAsString());
		assertEquals("1", order.get("type").getAsString());
		assertTrue(order.get("img").getAsString().contains("/uploads/"));
		// The balance of 500 less 25 paid gives 475, and the coupon's state becomes 1, marking it
		// used.
		assertEquals("475", money());
		assertEquals("1", server.store.find("coupons", "id", "1").get("state").getAsString());
		// back from the chat: the order screen and the consultation screen close with OK
		shadowOf(o).receiveResult(chat, Activity.RESULT_OK, new Intent());
		// An OK result from the chat finishes the order screen, and passing that on finishes
		// ConsultationActivity with OK as well.
		assertTrue(o.isFinishing());
		back(c, o);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
	}

	@Test
	public void loggedOutOrderSignsInBeforePaying() {
		ConsultationPictureOrderActivity o = open(ConsultationPictureOrderActivity.class,
				new Intent().putExtra("id", "11").putExtra("price", "30"));
		type(o, R.id.etName, "王小明");
		type(o, R.id.etContent, "胃痛");
		click(o, R.id.consultationBtn);
		// 确定 tapped on the pay screen at once, the login then cancelled: the button works again
		shadowOf(o).receiveResult(shadowOf(o).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("payType", "wx"));
		shadowOf(o).receiveResult(started(o, LoginActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(o.findViewById(R.id.consultationBtn).isClickable());
		click(o, R.id.consultationBtn);
		PayTypeActivity p = next(o, PayTypeActivity.class);
		// This time PayTypeActivity itself starts LoginActivity because nobody is signed in. The
		// balance row appears only after the OK login result.
		Intent login = started(p, LoginActivity.class);
		signIn();
		shadowOf(p).receiveResult(login, Activity.RESULT_OK, null);
		waitUntil(() -> p.findViewById(R.id.RlLocal).getVisibility() == View.VISIBLE);
		click(p, R.id.RlLocal);
		click(p, R.id.okBtn);
		back(o, p);
		started(o, ChatActivity.class);
		// No coupon is used, so the balance of 500 drops by the full 30.
		assertEquals("470", money());
		assertEquals("王小明", lastOrder().get("name").getAsString());
	}

	@Test
	public void anotherDayDropsTheChosenSlot() {
		signIn();
		ConsultationActivity c = consult("2");
		GridView slots = (GridView) c.findViewById(R.id.timeList);
		waitUntil(() -> slots.getChildCount() == 1);
		// A slot is picked on tomorrow's page, then nextTime moves to the next day. The choice
		// does not carry over, and the button refuses with the time prompt.
		slots.getChildAt(0).findViewById(R.id.time).performClick();
		click(c, R.id.nextTime);
		click(c, R.id.consultationBtn);
		assertEquals("请先选择时间", toast());
		assertTrue(shadowOf(c).getNextStartedActivity() == null);
		// a doctor with no schedule: the day buttons change nothing
		ConsultationActivity none = open(ConsultationActivity.class, new Intent().putExtra("type", "2").putExtra("id", "11"));
		click(none, R.id.nextTime);
		click(none, R.id.returnTime);
		assertEquals("", text(none, R.id.month));
	}

	@Test
	public void phoneSlotBookedAndPaidFromBalance() {
		signIn();
		ConsultationActivity c = consult("2");
		assertEquals("¥50", text(c, R.id.mobilePrice));
		GridView slots = (GridView) c.findViewById(R.id.timeList);
		click(c, R.id.nextTime);
		// The month label shows MM/dd of the shown day. For a day(2) of 20250306 it would read
		// 03/06.
		assertEquals(day(2).substring(4, 6) + "/" + day(2).substring(6), text(c, R.id.month));
		assertEquals(2, slots.getAdapter().getCount());
		click(c, R.id.returnTime);
		assertEquals(1, slots.getAdapter().getCount());
		waitUntil(() -> slots.getChildCount() == 1);
		slots.getChildAt(0).findViewById(R.id.time).performClick();
		click(c, R.id.consultationBtn);
		ConsultationMobileOrderActivity o = next(c, ConsultationMobileOrderActivity.class);
		String d = day(1);
		// The order screen formats the slot as yyyy-MM-dd HH:mm, while the order stores
		// yyyyMMddHHmm, for example d + 0930.
		assertEquals(d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6) + " 09:30", text(o, R.id.timeTxt));
		assertEquals("13800000000", text(o, R.id.mobileTxt));
		type(o, R.id.userNameTxt, "王小明");
		click(o, R.id.consultationBtn);
		pay(o, R.id.RlLocal);
		waitUntil(o::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
		JsonObject order = lastOrder();
		assertEquals("2", order.get("type").getAsString());
		assertEquals("1", order.get("status").getAsString());
		assertEquals("王小明", order.get("name").getAsString());
		assertEquals(d + "0930", order.get("time").getAsString());
		// The phone price of 50 is taken from the 500 balance, leaving 450. Booking marks
		// tomorrow's first slot ,0.
		assertEquals("450", money());
		assertEquals("09:30,0", server.store.find("doctors", "id", "11").getAsJsonArray("work")
				.get(0).getAsJsonObject().getAsJsonArray("time").get(0).getAsString());
	}

	@Test
	public void couponPickerReturnsOnlyAnUnusedCouponOfItsType() {
		signIn();
		// With coupon 2 marked used, neither position 1 (the first coupon) nor position 2 (coupon
		// 2, used) ends the picker for a type 2 order.
		server.store.find("coupons", "id", "2").addProperty("state", "1");
		DiscountActivity d = open(DiscountActivity.class, new Intent().putExtra("IsUsed", true).putExtra("type", "2"));
		ListView coupons = (ListView) d.findViewById(R.id.discountList);
		waitUntil(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 5);
		coupons.performItemClick(null, 1, 1);
		coupons.performItemClick(null, 2, 2);
		assertTrue(!d.isFinishing());
		// Once coupon 2 is unused again, picking it finishes the picker and returns that coupon in
		// couponBean.
		server.store.find("coupons", "id", "2").addProperty("state", "0");
		d = open(DiscountActivity.class, new Intent().putExtra("IsUsed", true).putExtra("type", "2"));
		ListView again = (ListView) d.findViewById(R.id.discountList);
		waitUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 5);
		again.performItemClick(null, 2, 2);
		assertTrue(d.isFinishing());
		assertEquals("2", ((CouponBean) shadowOf(d).getResultIntent()
				.getSerializableExtra("couponBean")).getId());
	}

	@Test
	public void payTypeOffersTheBalanceOnlyWhenItCovers() {
		signIn();
		PayTypeActivity p = open(PayTypeActivity.class, new Intent().putExtra("money", "600"));
		// A price of 600 exceeds the balance of 500, so the balance row stays hidden and okBtn
		// returns the default wx.
		waitUntil(() -> text(p, R.id.balMoney).equals("¥500"));
		assertEquals(View.GONE, p.findViewById(R.id.RlLocal).getVisibility());
		click(p, R.id.okBtn);
		assertEquals("wx", shadowOf(p).getResultIntent().getStringExtra("payType"));
		// A price of 500 equals the balance, which is enough to show the balance row.
		PayTypeActivity q = open(PayTypeActivity.class, new Intent().putExtra("money", "500"));
		waitUntil(() -> q.findViewById(R.id.RlLocal).getVisibility() == View.VISIBLE);
		click(q, R.id.RLZFB);
		click(q, R.id.okBtn);
		assertEquals("alipay", shadowOf(q).getResultIntent().getStringExtra("payType"));
	}

	@Test
	public void emptyFieldsShowTheirMessages() {
		signIn();
		ConsultationActivity c = consult("2");
		click(c, R.id.consultationBtn);
		assertEquals("请先选择时间", toast());
		Intent i = new Intent().putExtra("id", "11").putExtra("price", "50").putExtra("time", day(1) + "0930");
		ConsultationMobileOrderActivity m = open(ConsultationMobileOrderActivity.class, i);
		type(m, R.id.mobileTxt, "1380000");
		click(m, R.id.consultationBtn);
		// A mobile number of 7 digits is refused before the name is checked. After that, an empty
		// name stops the order.
		assertEquals("手机格式不正确", toast());
		type(m, R.id.mobileTxt, "13800000000");
		click(m, R.id.consultationBtn);
		assertEquals("姓名不能为空", toast());
		ConsultationPictureOrderActivity p = open(ConsultationPictureOrderActivity.class,
				new Intent().putExtra("id", "11").putExtra("price", "30"));
		click(p, R.id.consultationBtn);
		// The symptom text is checked before the name. With either one missing, nothing is
		// started.
		assertEquals("请选输入症状描述", toast());
		type(p, R.id.etName, "");
		click(p, R.id.consultationBtn);
		assertEquals("姓名不能为空", toast());
		assertTrue(shadowOf(p).getNextStartedActivity() == null);
	}

	@Test
	public void onlinePaymentStaysUnpaid() {
		signIn();
		ConsultationPictureOrderActivity p = open(ConsultationPictureOrderActivity.class,
				new Intent().putExtra("id", "11").putExtra("price", "30"));
		type(p, R.id.etContent, "胃痛");
		click(p, R.id.consultationBtn);
		// Position 0 keeps the default online method, and the charge carries the amount in
		// hundredths: price 30 becomes 3000.
		pay(p, 0);
		Intent charge = started(p, WXPayEntryActivity.class);
		assertTrue(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE").contains("\"amount\":3000"));
		// The payment screen is built from the charge intent, and its result goes back to the
		// order screen. The order finishes CANCELED and stays at status 0.
		back(p, open(WXPayEntryActivity.class, charge));
		assertEquals("支付失败!", toast());
		assertTrue(p.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
		assertEquals("0", lastOrder().get("status").getAsString());
		ConsultationMobileOrderActivity m = open(ConsultationMobileOrderActivity.class,
				new Intent().putExtra("id", "11").putExtra("price", "50").putExtra("time", day(1) + "0930"));
		type(m, R.id.userNameTxt, "王小明");
		click(m, R.id.consultationBtn);
		pay(m, R.id.RLZFB);
		back(m, open(WXPayEntryActivity.class, started(m, WXPayEntryActivity.class)));
		assertEquals("unpaid:billing stand-in", toast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(m).getResultCode());
		assertEquals("0", lastOrder().get("status").getAsString());
		// Neither online attempt touches the balance, which stays at 500.
		assertEquals("500", money());
	}
}
