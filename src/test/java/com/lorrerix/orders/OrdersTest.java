/*
 * Covers the order screens: consultation and shop orders under MyOrderActivity, prescriptions and
 * one-tap drug purchases, payment from the balance or through a payment screen, comments, and
 * paging, all against the stub server's store. Helpers find a tab's list once it shows a given row
 * count, build rows afresh past any header views, and wait for a started screen of a given class.
 * answer opens a screen started for a result, lets the test drive it, waits until it finishes and
 * hands its result back to the parent. Money, status and comments are then checked in the store.
 */
package com.lorrerix.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.BaseActivity;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXPayEntryActivity;
import com.lorrerix.HXDemo.ui.ChatActivity;
import com.lorrerix.ui.CommentDoctorListActivity;
import com.lorrerix.ui.OrderActivity;
import com.lorrerix.ui.OrderListActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.perinfo.AkeyBuyActivity;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.ui.perinfo.MyPresciptionDetailActivity;
import com.lorrerix.ui.perinfo.MyPrescriptionActivity;
import com.lorrerix.ui.perinfo.OrderPrescriptionActivity;
import com.lorrerix.ui.perinfo.PayOrderActivity;
import com.lorrerix.ui.perinfo.myorder.ConsultationOrderFragment;
import com.lorrerix.ui.perinfo.myorder.MyOrderActivity;
import com.lorrerix.ui.perinfo.myorder.ShopOrderFragment;
import com.lorrerix.ui.shopdetails.BuySucceedActivity;
import com.lorrerix.ui.shopdetails.OrderDetailActivity;
import com.lorrerix.ui.shopdetails.SpecialGoodsDetailsActivity;
import com.lorrerix.widget.AutoRefreshListView;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

public class OrdersTest extends AppTest {

	/** The order list of tab (a fragment class) of My orders, once it shows n rows. */
	private static ListView orders(MyOrderActivity a, Class<?> tab, int n) {
		// The tab pages live inside the fragment in my_order_container, so its child manager is
		// searched, matching by class.
		for (Fragment f : a.getSupportFragmentManager().findFragmentById(R.id.my_order_container).getChildFragmentManager().getFragments())
			if (tab.isInstance(f)) {
				ListView l = (ListView) f.getView().findViewById(R.id.orderList);
				// Returns only once exactly n rows show.
				waitUntil(() -> l.getAdapter() != null && rows(l) == n);
				return l;
			}
		// No page of that class was found; the class itself becomes the error message.
		throw new AssertionError(tab);
	}

	/** Row i of the list, bound afresh. */
	private static View row(ListView l, int i) {
		// Adding the header count makes i count data rows: with one header, row(l, 0) is adapter
		// position 1.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The intent of the screen of class cls that a started for a result, once started. */
	private static Intent startedForResult(Activity a, Class<?> cls) {
		// Only peeks, so nothing leaves the queue until its head is of class cls. An earlier start
		// of another class keeps the wait from succeeding.
		waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null
				&& shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(cls.getName()));
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** The screen of class cls that a started, once started. */
	private static <T extends Activity> T started(Activity a, Class<T> cls) {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null
				&& shadowOf(a).peekNextStartedActivity().getComponent().getClassName().equals(cls.getName()));
		return next(a, cls);
	}

	/** Works the screen parent started for a result, then hands its result back. */
	private static <T extends Activity> void answer(Activity parent, Class<T> cls, Consumer<T> user) {
		Intent i = startedForResult(parent, cls);
		T child = open(cls, i);
		user.accept(child);
		// The user step must finish the child, or this wait cannot succeed.
		waitUntil(child::isFinishing);
		// The child's result code and data, read from its shadow, go to the parent's
		// onActivityResult.
		shadowOf(parent).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void payFromBalance(PayTypeActivity p) {
		// The balance option appears only after the payment screen has loaded, so the test waits
		// for it before choosing it and confirming.
		waitUntil(() -> p.findViewById(R.id.RlLocal).getVisibility() == View.VISIBLE);
		click(p, R.id.RlLocal);
		click(p, R.id.okBtn);
	}

	private JsonObject order(String list, String id) {
		return server.store.find(list, "id", id);
	}

	private static View popup() {
		// The latest popup shown anywhere in the app; the comment popups are found this way.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void consultationOrdersPayCancelRateAndChat() {
		signIn();
		// Order 107 copies unpaid order 106 with a later create_time, so 107 sorts first: five
		// rows, with 107 at row 0 and 106 at row 1.
		JsonObject unpaid = order("orders", "106").deepCopy();
		unpaid.addProperty("id", "107");
		unpaid.addProperty("create_time", "1735000500");
		server.store.list("orders").add(unpaid);
		MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("IsShop", false));
		ListView l = orders(a, ConsultationOrderFragment.class, 5);
		View r = row(l, 1);
		assertEquals("未付款", text(r, R.id.tip));
		assertEquals("李素问", text(r, R.id.name));
		// On an unpaid row the comment button cancels: order 106 leaves both the store and the
		// list.
		r.findViewById(R.id.commentBtn).performClick();
		waitUntil(() -> rows(l) == 4);
		assertNull(order("orders", "106"));
		r = row(l, 0);
		assertEquals("付款", text(r, R.id.chatBtn));
		r.findViewById(R.id.chatBtn).performClick();
		// Paying from the balance drops it from 500 to 475 and sets the order's status to 1. The
		// row then reads as in treatment, and a chat for the order is started for a result.
		answer(a, PayTypeActivity.class, OrdersTest::payFromBalance);
		Intent chat = startedForResult(a, ChatActivity.class);
		assertEquals("doctor12", chat.getStringExtra("receiveUser"));
		assertEquals("1", order("orders", "107").get("status").getAsString());
		assertEquals("475", server.store.find("users", "id", "1").get("money").getAsString());
		assertEquals("接诊中", text(row(l, 0), R.id.tip));
		r = row(l, 1);
		assertEquals("诊聊", text(r, R.id.chatBtn));
		r.findViewById(R.id.chatBtn).performClick();
		// On a row that is already in treatment, the chat button makes a plain start.
		assertEquals("doctor11", shadowOf(a).getNextStartedActivity().getStringExtra("receiveUser"));
		r = row(l, 3);
		assertEquals("评价", text(r, R.id.commentBtn));
		// Row 3 is unrated. Submitting the popup with no text is refused; after sm_my and some
		// text, order 101's stored comment becomes 95.
		r.findViewById(R.id.commentBtn).performClick();
		View pop = popup();
		pop.findViewById(R.id.summitBtn).performClick();
		assertEquals("亲！说两句呗", toast());
		pop.findViewById(R.id.sm_my).performClick();
		((EditText) pop.findViewById(R.id.content)).setText("讲解清楚");
		pop.findViewById(R.id.summitBtn).performClick();
		waitUntil(() -> "感谢你的建议".equals(toast()));
		assertEquals("95", order("orders", "101").get("comment").getAsString());
		r = row(l, 3);
		assertEquals("查看评价", text(r, R.id.commentBtn));
		// Once the order is rated, the button opens the doctor's comment list, whose first entry
		// shows the new text and a score label.
		r.findViewById(R.id.commentBtn).performClick();
		CommentDoctorListActivity c = next(a, CommentDoctorListActivity.class);
		ListView comments = (ListView) c.findViewById(R.id.commentList);
		waitUntil(() -> comments.getAdapter() != null);
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("讲解清楚", text(first, R.id.content));
		assertEquals("满意", text(first, R.id.score));
	}

	@Test
	public void shopOrdersReviewCancelAndPayFromTheDetail() {
		signIn();
		// Order 403 copies unpaid order 402 with a later create_time, so it becomes row 0 of three
		// shop rows.
		JsonObject copy = order("shopOrders", "402").deepCopy();
		copy.addProperty("id", "403");
		copy.addProperty("create_time", "1735000700");
		server.store.list("shopOrders").add(copy);
		MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("IsShop", false));
		((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
		ListView l = orders(a, ShopOrderFragment.class, 3);
		View r = row(l, 0);
		assertEquals("等待付款", text(r, R.id.state));
		assertEquals("¥69.8", text(r, R.id.totalPrice));
		// Cancelling removes 403 from the store and leaves two rows.
		r.findViewById(R.id.goods_cancel).performClick();
		waitUntil(() -> rows(l) == 2);
		assertNull(order("shopOrders", "403"));
		r = row(l, 1);
		assertEquals("等待评价", text(r, R.id.state));
		// RlComment expands the row's goods list; the comment button inside that list opens the
		// popup.
		r.findViewById(R.id.RlComment).performClick();
		r.findViewById(R.id.LVShopList).findViewById(R.id.conmentBtn).performClick();
		View pop = popup();
		pop.findViewById(R.id.summitBtn).performClick();
		assertEquals("亲！说两句呗", toast());
		((EditText) pop.findViewById(R.id.content)).setText("枣子很新鲜");
		pop.findViewById(R.id.summitBtn).performClick();
		waitUntil(() -> "已评价".equals(text(row(l, 1), R.id.state)));
		// The goods detail for item 301 then lists two comments.
		SpecialGoodsDetailsActivity g = open(SpecialGoodsDetailsActivity.class, new Intent().putExtra("id", "301"));
		ListView comments = (ListView) g.findViewById(R.id.commentList);
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
		// Position 1 pairs with row 0 because the list has one header.
		l.performItemClick(row(l, 0), 1, 0);
		// Inside the detail the test checks the name and total, switches to balance payment, pays,
		// and leaves the success screen with continue_buy; the detail's own result then goes back
		// to the list.
		answer(a, OrderDetailActivity.class, d -> {
			assertEquals("张三", text(d, R.id.con_name));
			assertEquals("¥69.8", text(d, R.id.total_price));
			click(d, R.id.change_pay_way);
			answer(d, PayTypeActivity.class, OrdersTest::payFromBalance);
			click(d, R.id.pay_now);
			answer(d, BuySucceedActivity.class, b -> click(b, R.id.continue_buy));
		});
		// 500 minus 69.8 leaves 430.2; order 402 is paid (status 1) and is back at row 0.
		assertEquals("430.2", server.store.find("users", "id", "1").get("money").getAsString());
		assertEquals("1", order("shopOrders", "402").get("status").getAsString());
		assertEquals("等待评价", text(row(l, 0), R.id.state));
	}

	@Test
	public void prescriptionsListAndShowOnePlan() {
		signIn();
		MyPrescriptionActivity a = open(MyPrescriptionActivity.class);
		ListView l = (ListView) a.findViewById(R.id.messageList);
		waitUntil(() -> l.getAdapter() != null && rows(l) == 2);
		View r = row(l, 0);
		assertEquals("张仲文", text(r, R.id.name));
		assertEquals("复诊时间:2025/01/15", text(r, R.id.time));
		assertEquals("脾胃虚弱(7贴)", text(r, R.id.symptom));
		// The adapter writes each herb and its dose followed by three spaces.
		assertEquals("党参10g   白术12g   甘草6g   ", text(r, R.id.dose));
		// Position 1 with row 0's view, because of the one header.
		l.performItemClick(r, 1, 0);
		MyPresciptionDetailActivity d = next(a, MyPresciptionDetailActivity.class);
		waitUntil(() -> !text(d, R.id.symptom).isEmpty());
		assertEquals("饭后温服，忌生冷。", text(d, R.id.advice));
		assertEquals("2025/01/15", text(d, R.id.time));
		assertEquals("(7贴)", text(d, R.id.adviceCount));
		assertEquals("党参10g   白术12g   甘草6g   ", text(d, R.id.dose));
	}

	@Test
	public void oneTapBuyPaysFromTheBalanceAndListsTheDrugOrder() {
		signIn();
		MyPresciptionDetailActivity d = open(MyPresciptionDetailActivity.class, new Intent().putExtra("id", "451"));
		waitUntil(() -> !text(d, R.id.symptom).isEmpty());
		click(d, R.id.buy);
		AkeyBuyActivity b = next(d, AkeyBuyActivity.class);
		// 28g costs ¥30. add doubles this to 56g and ¥60.0, and the recomputed total shows a
		// decimal.
		assertEquals("共28g,总金额￥30", text(b, R.id.total_price));
		click(b, R.id.add);
		assertEquals("共56g,总金额￥60.0", text(b, R.id.total_price));
		click(b, R.id.shape_sw);
		click(b, R.id.store_tr);
		click(b, R.id.pay_now);
		PayOrderActivity p = started(b, PayOrderActivity.class);
		waitUntil(() -> !text(p, R.id.num).isEmpty());
		assertEquals("张三", text(p, R.id.con_name));
		assertEquals("同仁堂", text(p, R.id.store));
		// The pay screen's total is two items for ¥70.0, which is ten more than the ¥60.0 on the
		// buy screen.
		assertEquals("共2件,总金额￥70.0", text(p, R.id.total_price));
		click(p, R.id.change_pay_way);
		answer(p, PayTypeActivity.class, OrdersTest::payFromBalance);
		click(p, R.id.pay_now);
		// A one-element array lets the lambda pass out the intent that the success screen starts.
		Intent[] mine = new Intent[1];
		answer(p, BuySucceedActivity.class, s -> {
			click(s, R.id.myorder);
			mine[0] = shadowOf(s).getNextStartedActivity();
		});
		// 500 minus 70 leaves 430.
		assertEquals("430", server.store.find("users", "id", "1").get("money").getAsString());
		MyOrderActivity a = open(MyOrderActivity.class, mine[0]);
		View r = row(orders(a, ShopOrderFragment.class, 3), 0);
		assertEquals("水丸", text(r, R.id.advice));
		assertEquals("脾胃虚弱(2贴)", text(r, R.id.symptom));
		// A drug order offers no cancel button.
		assertEquals(View.GONE, r.findViewById(R.id.goods_cancel).getVisibility());
		r.findViewById(R.id.goOrder).performClick();
		OrderPrescriptionActivity o = open(OrderPrescriptionActivity.class, startedForResult(a, OrderPrescriptionActivity.class));
		assertEquals("共2件,总金额￥70.0", text(o, R.id.total_price));
		assertEquals("张三", text(o, R.id.con_name));
		// Opened from the list, the prescription order hides its bottom bar.
		assertEquals(View.GONE, o.findViewById(R.id.bottom_rl).getVisibility());
	}

	@Test
	public void orderScreensOpenedByIntentShowTheirTitles() {
		signIn();
		assertEquals("我的订单", text(open(OrderActivity.class), R.id.title_text));
		OrderListActivity l = open(OrderListActivity.class);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the list has answered
		assertEquals("订单列表", text(l, R.id.title_text));
		AutoRefreshListView m = (AutoRefreshListView) l.findViewById(R.id.messageList);
		// The list shows five consultation orders at first.
		waitUntil(() -> m.getAdapter() != null && rows(m) == 5);
		assertEquals("李素问", text(row(m, 0), R.id.name));
		// pulled down, the list reloads page 1; the footer then brings page 2, also after a failed try
		JsonObject o = order("orders", "106").deepCopy();
		o.addProperty("id", "107");
		o.addProperty("create_time", "1735000500");
		// A new doctor name and a later time put order 107 at the top of the reloaded list.
		o.addProperty("toname", "新医生");
		server.store.list("orders").add(o);
		pullDown(m);
		assertEquals("新医生", text(row(m, 0), R.id.name));
		serverDown(); // the next page fails once
		scrollToEnd(m);
		// A failed next page leaves the empty tip hidden; the retry then brings the list to seven
		// rows.
		assertEquals(View.GONE, l.findViewById(R.id.RlTip).getVisibility());
		serverUp();
		scrollToEnd(m);
		assertEquals(7, rows(m));
	}

	@Test
	public void aDrugOrderNeedsAnAddressAndOnlinePaymentFails() {
		signIn();
		// The first stored address is taken out and kept, to be put back later in the test.
		JsonObject home = server.store.list("addresses").remove(0).getAsJsonObject();
		AkeyBuyActivity b = open(AkeyBuyActivity.class, new Intent().putExtra("id", "452").putExtra("price", "45").putExtra("weight", 25));
		click(b, R.id.pay_now);
		PayOrderActivity p = started(b, PayOrderActivity.class);
		waitUntil(() -> !text(p, R.id.num).isEmpty());
		// Without an address the pay screen shows no_address and refuses to pay, with a toast.
		assertEquals(View.VISIBLE, p.findViewById(R.id.no_address).getVisibility());
		click(p, R.id.pay_now);
		assertEquals("您还没有设置快递地址", toast());
		server.store.list("addresses").add(home);
		MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("IsShop", true));
		ListView l = orders(a, ShopOrderFragment.class, 3);
		// Row 1, at position 2 because of the one header.
		l.performItemClick(row(l, 1), 2, 0);
		answer(a, OrderDetailActivity.class, d -> {
			click(d, R.id.pay_now);
			// The payment screen is answered without any action by the test. The detail reports
			// this as a failure, and order 402 stays at status 0.
			answer(d, WXPayEntryActivity.class, w -> { });
			assertEquals("支付失败", toast());
			// The detail is finished by hand so that answer's wait on it can succeed.
			d.finish();
		});
		assertEquals("0", order("shopOrders", "402").get("status").getAsString());
	}

	@Test
	public void shopOrderRowsWithoutItemsAndRecycledRowsShowTheirOwnOrder() {
		signIn();
		// Two copies of 401 have their content removed: 404 as type 1, and 405. Their later times
		// put 405 at row 0 and 404 at row 1.
		JsonObject drug = order("shopOrders", "401").deepCopy(), bare = drug.deepCopy();
		drug.addProperty("id", "404");
		drug.addProperty("type", "1");
		drug.addProperty("create_time", "1735000700");
		bare.addProperty("id", "405");
		bare.addProperty("create_time", "1735000800");
		drug.remove("content");
		bare.remove("content");
		server.store.list("shopOrders").add(drug);
		server.store.list("shopOrders").add(bare);
		MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("IsShop", true));
		ListView l = orders(a, ShopOrderFragment.class, 4);
		assertEquals("已评价", text(row(l, 0), R.id.state));
		View r = row(l, 1);
		// With no content, the count reads 0 and the prescription screen shows an empty dose.
		assertEquals("0", text(r, R.id.goos_count));
		r.findViewById(R.id.goOrder).performClick();
		OrderPrescriptionActivity o = open(OrderPrescriptionActivity.class, startedForResult(a, OrderPrescriptionActivity.class));
		assertEquals("", text(o, R.id.dose));
		r = row(l, 3);
		// Expanding row 3 shows its goods list, and that expanded view is reused as the
		// convertView below.
		r.findViewById(R.id.RlComment).performClick();
		assertEquals(View.VISIBLE, r.findViewById(R.id.LVShopList).getVisibility());
		// the expanded row, recycled for a paid and for an unpaid order, shows each collapsed
		for (int i : new int[] { 0, 2 })
			assertEquals(View.GONE, l.getAdapter().getView(i + l.getHeaderViewsCount(), r, l).findViewById(R.id.LVShopList).getVisibility());
		// eleven orders: a pull shows ten, the next page the eleventh, also after a failed try
		for (int i = 0; i < 7; i++)
			server.store.list("shopOrders").add(order("shopOrders", "401"));
		pullDown(l);
		serverDown();
		scrollToEnd(l);
		serverUp();
		scrollToEnd(l);
		// The four earlier rows plus the seven entries added make eleven.
		assertEquals(11, rows(l));
		// An answer with no order list empties the list on the next pull.
		server.on("person", "orderlist", q -> new JsonObject());
		pullDown(l);
		assertEquals(0, rows(l));
	}

	@Test
	public void consultationOrdersRefreshPageByPageAndMayBeNone() {
		signIn();
		MyOrderActivity a = open(MyOrderActivity.class, new Intent().putExtra("IsShop", false));
		ListView l = orders(a, ConsultationOrderFragment.class, 5);
		pullDown(l);
		serverDown(); // the next page fails once
		scrollToEnd(l);
		serverUp();
		scrollToEnd(l);
		// The five rows shown plus one from page 2 make six.
		assertEquals(6, rows(l));
		// A failing reload shows the server's message; an empty answer afterwards clears the list.
		server.on("Index", "getorder", q -> {
			throw new StubServer.Fail("服务器忙");
		});
		pullDown(l);
		assertEquals("服务器忙", toast());
		server.on("Index", "getorder", q -> new JsonObject());
		pullDown(l);
		assertEquals(0, rows(l));
	}

	@Test
	public void drugScreensWaitForTheirDataAndACouponLowersTheTotal() throws Exception {
		signIn();
		// An empty answer leaves the drug detail screen with no data.
		server.on("person", "getdrug2", q -> new JsonObject());
		MyPresciptionDetailActivity d = open(MyPresciptionDetailActivity.class, new Intent().putExtra("id", "451"));
		// The screen loads on BaseActivity's private thread field. It is read by reflection and
		// joined, so the empty answer has arrived before buy is tapped.
		Field thread = BaseActivity.class.getDeclaredField("thread");
		thread.setAccessible(true);
		((Thread) thread.get(d)).join();
		waitUntil(() -> true);
		click(d, R.id.buy);
		// With no data, buy starts nothing.
		assertNull(shadowOf(d).getNextStartedActivity());
		// Order 999 is not in the store, so a toast reports this. The coupon and address rows then
		// start nothing, and a loading toast shows instead.
		PayOrderActivity p = open(PayOrderActivity.class, new Intent().putExtra("orderid", "999"));
		waitUntil(() -> "订单不存在".equals(toast()));
		click(p, R.id.RlDiscount);
		click(p, R.id.set_address);
		assertNull(shadowOf(p).getNextStartedActivity());
		assertEquals("加载数据中。。。", toast());
		// Drug 452 at a price of 45 and a weight of 25 leads to a pay screen for one item.
		AkeyBuyActivity b = open(AkeyBuyActivity.class, new Intent().putExtra("id", "452").putExtra("price", "45").putExtra("weight", 25));
		click(b, R.id.pay_now);
		PayOrderActivity q = started(b, PayOrderActivity.class);
		waitUntil(() -> !text(q, R.id.num).isEmpty());
		click(q, R.id.RlDiscount);
		answer(q, DiscountActivity.class, c -> {
			ListView l = (ListView) c.findViewById(R.id.discountList);
			waitUntil(() -> l.getAdapter() != null);
			// Picks coupon row 2 at position 3; the total then reads ¥47.0 for one item.
			l.performItemClick(row(l, 2), 3, 0);
		});
		assertEquals("共1件,总金额￥47.0", text(q, R.id.total_price));
	}
}
