/*
 * Runs the shop's flows against the stub server. It covers the flash-sale list and goods tabs of
 * ShopActivity, the two product detail screens with their quantity popup and countdown, the cart,
 * and the order confirmation with its payment type, coupon and address screens. The answer helper
 * drives screens started for a result: it waits for the start, opens the child with the same
 * intent, lets the test act as the user, waits for the child to finish and forwards its result.
 * Parent and child therefore run in their real order. The tests then check the store's cart rows,
 * shop orders, balances, coupons and addresses.
 */
package com.lorrerix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrerix.AppTest;
import com.lorrerix.DoctorYH.BaseTabFragment;
import com.lorrerix.DoctorYH.R;
import com.lorrerix.DoctorYH.wxapi.WXPayEntryActivity;
import com.lorrerix.bean.CartBean;
import com.lorrerix.bean.CouponBean;
import com.lorrerix.ui.LoginActivity;
import com.lorrerix.ui.PayTypeActivity;
import com.lorrerix.ui.perinfo.DiscountActivity;
import com.lorrerix.ui.perinfo.myorder.MyOrderActivity;
import com.lorrerix.ui.shopdetails.AddAddressUI;
import com.lorrerix.ui.shopdetails.AddressListUI;
import com.lorrerix.ui.shopdetails.BuySucceedActivity;
import com.lorrerix.ui.shopdetails.CartActivity;
import com.lorrerix.ui.shopdetails.FoodFragment;
import com.lorrerix.ui.shopdetails.GoodsDetailsActivity;
import com.lorrerix.ui.shopdetails.HealthFragment;
import com.lorrerix.ui.shopdetails.OrderConfirmUI;
import com.lorrerix.ui.shopdetails.ShopActivity;
import com.lorrerix.ui.shopdetails.SpecialGoodsDetailsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

public class ShopTest extends AppTest {

	/** Waits until list shows n rows. */
	private static AbsListView rows(View list, int n) {
		AbsListView l = (AbsListView) list;
		// The count is the adapter's own, so on a list with header views the headers are counted
		// too.
		waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
		return l;
	}

	/** The view of the shop tab of class cls. */
	private static View tab(ShopActivity shop, Class<?> cls) {
		for (Fragment f : shop.getSupportFragmentManager().findFragmentById(R.id.shop_container).getChildFragmentManager().getFragments())
			if (f.getClass() == cls)
				return f.getView();
		// A missing tab fails the test with the class that was looked for.
		throw new AssertionError(cls);
	}

	private static void tap(AbsListView l, int position) {
		ListAdapter a = l.getAdapter();
		// The row's own view is passed as the clicked view, so listeners that read the view get a
		// real row.
		l.performItemClick(a.getView(position, null, l), position, a.getItemId(position));
	}

	@Test
	public void flashSaleListsBothGroupsAndShowsASaleItem() {
		ShopActivity shop = open(ShopActivity.class);
		// The flash-sale list starts with 2 rows; rb1 shows a group of 1 row and rb2 a group of 2.
		AbsListView list = rows(shop.findViewById(R.id.ShopCommodityList), 2);
		click(shop, R.id.rb1);
		rows(list, 1);
		click(shop, R.id.rb2);
		tap(rows(list, 2), 0);
		SpecialGoodsDetailsActivity d = next(shop, SpecialGoodsDetailsActivity.class);
		waitUntil(() -> !text(d, R.id.title).isEmpty());
		assertEquals("有机红枣礼盒", text(d, R.id.title));
		assertEquals("还剩50件", text(d, R.id.store));
		assertEquals("¥39.9", text(d, R.id.sell_price));
		assertEquals("6.7折", text(d, R.id.discount));
		assertEquals("运费10元", text(d, R.id.freight));
		// The countdown reads as days, then two-digit hours, minutes and seconds, for example
		// 3天04时05分06秒.
		assertTrue(text(d, R.id.time).matches("\\d+天\\d\\d时\\d\\d分\\d\\d秒"));
		click(d, R.id.commentBtn);
		assertEquals(View.VISIBLE, d.findViewById(R.id.commentList).getVisibility());
		assertEquals(1, rows(d.findViewById(R.id.commentList), 1).getCount());
	}

	@Test
	public void foodAndHealthTabsShowTheirGoods() {
		ShopActivity shop = open(ShopActivity.class);
		ViewPager pager = (ViewPager) shop.findViewById(R.id.viewPager);
		pager.setCurrentItem(2);
		rows(tab(shop, HealthFragment.class).findViewById(R.id.goods_gridview), 1);
		pager.setCurrentItem(1);
		AbsListView food = rows(tab(shop, FoodFragment.class).findViewById(R.id.goods_gridview), 2);
		tap(food, 1);
		GoodsDetailsActivity d = next(shop, GoodsDetailsActivity.class);
		waitUntil(() -> !text(d, R.id.title).isEmpty());
		assertEquals("黑芝麻丸", text(d, R.id.title));
		assertEquals("还剩60件", text(d, R.id.store));
		assertEquals("¥45", text(d, R.id.sell_price));
	}

	@Test
	public void aShopOpenedOnTheFoodTabLoadsIt() {
		ActivityController<ShopActivity> c = Robolectric.buildActivity(ShopActivity.class).create();
		// Running the pending transactions right after create makes the tab fragment exist, so it
		// can switch to tab 1 before the activity starts; the food grid must still load its 2
		// goods.
		c.get().getSupportFragmentManager().executePendingTransactions();
		((BaseTabFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.shop_container)).setCurrentItem(1);
		ShopActivity shop = c.start().postCreate(null).resume().visible().get();
		rows(tab(shop, FoodFragment.class).findViewById(R.id.goods_gridview), 2);
	}

	@Test
	public void saleDetailsStopTheirCountdownOnLeavingAndBearAMissingItem() {
		ActivityController<SpecialGoodsDetailsActivity> c = Robolectric.buildActivity(SpecialGoodsDetailsActivity.class,
				new Intent().putExtra("id", "301")).setup();
		SpecialGoodsDetailsActivity d = c.get();
		waitUntil(() -> !text(d, R.id.title).isEmpty());
		String shown = text(d, R.id.time);
		c.pause().stop().destroy();
		// Three seconds of main-looper time would move the countdown if its timer still ran, so
		// the text must stay unchanged after destroy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(shown, text(d, R.id.time));
		// A null reply for the detail must leave an empty title and an empty comment list without
		// crashing the screen.
		server.on("shop", "xsdetail", r -> null);
		SpecialGoodsDetailsActivity none = open(SpecialGoodsDetailsActivity.class, new Intent().putExtra("id", "301"));
		rows(none.findViewById(R.id.commentList), 0);
		assertEquals("", text(none, R.id.title));
	}

	@Test
	public void buyNowMinusAtOneLeavesPlusWorking() {
		for (Class<? extends Activity> cls : Arrays.asList(GoodsDetailsActivity.class, SpecialGoodsDetailsActivity.class)) {
			Activity d = open(cls, new Intent().putExtra("id", "301"));
			waitUntil(() -> !text(d, R.id.title).isEmpty());
			click(d, R.id.buy_now);
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			// Pressing minus at the lowest amount must not stop plus from working; one press of
			// each must give 2.
			pop.findViewById(R.id.reduce).performClick();
			pop.findViewById(R.id.add).performClick();
			assertEquals("2", ((TextView) pop.findViewById(R.id.amount)).getText().toString());
		}
	}

	@Test
	public void addingToTheCartAsksForLoginThenAdds() {
		SpecialGoodsDetailsActivity d = open(SpecialGoodsDetailsActivity.class, new Intent().putExtra("id", "301"));
		waitUntil(() -> !text(d, R.id.title).isEmpty());
		click(d, R.id.addCart);
		// Without a login, adding to the cart starts the login screen for a result.
		Intent login = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		signIn();
		// A successful login result lets the pending add go through.
		shadowOf(d).receiveResult(login, Activity.RESULT_OK, null);
		waitUntil(() -> "成功加入购物车".equals(toast()));
		click(d, R.id.addCart);
		// A second add of the same product raises the single row's num to 2 instead of adding
		// another row.
		waitUntil(() -> server.store.list("cart").size() == 1 && cart(0).get("num").getAsString().equals("2"));
		assertEquals("301", cart(0).get("proid").getAsString());
	}

	private JsonObject cart(int i) {
		return server.store.list("cart").get(i).getAsJsonObject();
	}

	@Test
	public void cartDeletesTheTickedRowAndChecksOutTheRest() {
		signIn();
		// The rows are placed straight in the store: product 304 once and product 305 twice.
		addRow("304", "1");
		addRow("305", "2");
		ShopActivity shop = open(ShopActivity.class);
		click(shop, R.id.title_right_btn);
		CartActivity cart = next(shop, CartActivity.class);
		AbsListView list = rows(cart.findViewById(R.id.listView_cart), 2);
		click(cart, R.id.tv_cart_buy);
		assertEquals("还没选择任何商品", toast());
		// Ticking row 0, which is product 304 at quantity 1, gives a total of 68.0.
		list.getChildAt(0).findViewById(R.id.cb_choice).performClick();
		assertEquals("68.0", text(cart, R.id.tv_cart_Allprice));
		click(cart, R.id.delete);
		rows(list, 1);
		// Deleting the ticked row removes it on the server too, and the total falls back to 0.
		assertEquals("0", text(cart, R.id.tv_cart_Allprice));
		assertEquals("305", cart(0).get("proid").getAsString());
		click(cart, R.id.cb_cart_all);
		// Select-all now covers product 305 alone: 90.0 for quantity 2, which is 45.0 each.
		assertEquals("90.0", text(cart, R.id.tv_cart_Allprice));
		click(cart, R.id.tv_cart_buy);
		Intent i = shadowOf(cart).getNextStartedActivityForResult().intent;
		OrderConfirmUI confirm = open(OrderConfirmUI.class, i);
		waitUntil(() -> !text(confirm, R.id.orderNo).isEmpty());
		assertEquals("¥100.0", total(confirm));
		// Once the confirmation shows its order number, the server's cart is empty and the newest
		// order holds product 305.
		assertEquals(0, server.store.list("cart").size());
		JsonObject order = order();
		assertEquals("305", order.getAsJsonArray("content").get(0).getAsJsonObject().get("id").getAsString());
		shadowOf(cart).receiveResult(i, Activity.RESULT_CANCELED, null);
		assertTrue(cart.isFinishing());
	}

	@Test
	public void aGuestCartOpensOnlyAfterLoginAndAFailedLoadDeletesNothing() {
		// Every shop orders request fails with 加载失败 here, which is how the cart's load fails.
		server.on("shop", "orders", r -> {
			throw new StubServer.Fail("加载失败");
		});
		ShopActivity shop = open(ShopActivity.class);
		click(shop, R.id.title_right_btn);
		// A cancelled login must not open the cart.
		shadowOf(shop).receiveResult(next(shop, LoginActivity.class).getIntent(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(shop).getNextStartedActivity());
		click(shop, R.id.title_right_btn);
		logInAndReturn(shop, next(shop, LoginActivity.class));
		CartActivity cart = next(shop, CartActivity.class);
		waitUntil(() -> "加载失败".equals(toast()));
		// Delete on a cart that never loaded removes nothing and shows the empty-cart tip.
		click(cart, R.id.delete);
		assertEquals("您的购物车是空的", text(cart, R.id.tip));
	}

	@Test
	public void buyNowPaysFromTheBalanceWithACoupon() {
		signIn();
		GoodsDetailsActivity d = open(GoodsDetailsActivity.class, new Intent().putExtra("id", "304"));
		waitUntil(() -> !text(d, R.id.title).isEmpty());
		click(d, R.id.buy_now);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Quantity 2 of product 304 at 68.0 each gives 136.0 in the popup.
		pop.findViewById(R.id.add).performClick();
		assertEquals("￥136.0", ((TextView) pop.findViewById(R.id.total_money)).getText().toString());
		pop.findViewById(R.id.submit_order).performClick();
		Intent i = shadowOf(d).getNextStartedActivityForResult().intent;
		OrderConfirmUI c = open(OrderConfirmUI.class, i);
		waitUntil(() -> !text(c, R.id.orderNo).isEmpty());
		// The confirmation adds 10.0 to the popup's 136.0, giving 146.0.
		assertEquals("¥146.0", total(c));
		click(c, R.id.change_pay_way);
		// This drives PayTypeActivity: wait for the options, choose the balance, then confirm.
		answer(c, PayTypeActivity.class, p -> {
			waitUntil(() -> p.findViewById(R.id.RlLocal).getVisibility() == View.VISIBLE);
			click(p, R.id.RlLocal);
			click(p, R.id.okBtn);
		});
		assertEquals("余额支付", text(c, R.id.pay_way));
		click(c, R.id.RlDiscount);
		answer(c, DiscountActivity.class, p -> {
			AbsListView l = (AbsListView) p.findViewById(R.id.discountList);
			waitUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() > 2);
			// Only positions strictly between the first and the last are read as coupons, and the
			// one with id 3 is tapped.
			for (int pos = 1; pos < l.getAdapter().getCount() - 1; pos++)
				if (((CouponBean) l.getAdapter().getItem(pos)).getId().equals("3"))
					tap(l, pos);
		});
		assertEquals("为您优惠¥8", text(c, R.id.use_discount));
		click(c, R.id.pay_now);
		answer(c, BuySucceedActivity.class, b -> {
			click(b, R.id.myorder);
			assertEquals(MyOrderActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
		});
		// Coupon 3 takes 8 off, so 146 - 8 = 138 is paid from the balance, which must then read
		// 362.
		assertEquals("362", server.store.find("users", "id", "1").get("money").getAsString());
		// Paying marks the order with status 1 and the coupon with state 1.
		assertEquals("1", order().get("status").getAsString());
		assertEquals("1", server.store.find("coupons", "id", "3").get("state").getAsString());
		// Forwarding the confirmation's result code finishes the detail screen as well.
		shadowOf(d).receiveResult(i, shadowOf(c).getResultCode(), null);
		assertTrue(d.isFinishing());
	}

	@Test
	public void payingNeedsAnAddressAndOnlinePaymentFails() {
		signIn();
		// Removing address 351 leaves the confirmation without an address to deliver to.
		server.store.list("addresses").remove(server.store.find("addresses", "id", "351"));
		OrderConfirmUI c = confirm("305");
		click(c, R.id.pay_now);
		assertEquals("请先选择送货地址", toast());
		click(c, R.id.no_address);
		// An address added from the empty state must fill in the confirmation's contact name.
		answer(c, AddAddressUI.class, a -> fill(a));
		assertEquals("李四", text(c, R.id.con_name));
		click(c, R.id.pay_now);
		// The online payment screen is opened and left untouched. Its result must read as a
		// failure, and the order must stay at status 0.
		answer(c, WXPayEntryActivity.class, w -> {
		});
		assertEquals("支付失败", toast());
		assertEquals("0", order().get("status").getAsString());
	}

	@Test
	public void addressesAreCheckedAddedMadeDefaultDeletedAndChosen() {
		signIn();
		OrderConfirmUI c = confirm("305");
		click(c, R.id.set_address);
		answer(c, AddressListUI.class, l -> {
			AbsListView list = rows(l.findViewById(R.id.addressList), 3);
			click(l, R.id.add_address);
			answer(l, AddAddressUI.class, a -> {
				// Saving an empty form stops at the phone check first; with the other fields
				// filled, the missing region is reported next.
				click(a, R.id.add);
				assertEquals("请输入正确的手机格式", toast());
				type(a, R.id.et_phone, "13912345678");
				type(a, R.id.et_name, "李四");
				type(a, R.id.et_details, "文三路2号");
				type(a, R.id.et_code, "310000");
				click(a, R.id.add);
				assertEquals("请填写所以在区域", toast());
				fill(a);
			});
			rows(list, 4);
			// Ticking a row's default box moves state 1 to that address and sets the former
			// default back to 0.
			list.getChildAt(2).findViewById(R.id.rb_check).performClick();
			waitUntil(() -> address(1).get("state").getAsString().equals("1"));
			assertEquals("0", address(0).get("state").getAsString());
			// Deleting a row must bring the list back to 3 rows.
			list.getChildAt(1).findViewById(R.id.delete_address).performClick();
			rows(list, 3);
			list.getChildAt(1).findViewById(R.id.edite_address).performClick();
			// Backing out of the first edit changes nothing, and the second edit opens with the
			// saved name already filled in.
			answer(l, AddAddressUI.class, a -> click(a, R.id.back));
			list.getChildAt(1).findViewById(R.id.edite_address).performClick();
			answer(l, AddAddressUI.class, a -> {
				assertEquals("李四", text(a, R.id.et_name));
				type(a, R.id.et_name, "王五");
				click(a, R.id.add);
			});
			// Tapping a row chooses it as the order's address and finishes the list screen.
			tap(list, 1);
		});
		assertEquals("王五", text(c, R.id.con_name));
		assertEquals("王五", address(0).get("name").getAsString());
		// After the add, default, delete and edit steps, user 1 has one stored address: the edited
		// one, with the region from the picker.
		assertEquals(1, server.store.where("addresses", "uid", "1").size());
		assertEquals("浙江省宁波市江北区", address(0).get("area").getAsString());
	}

	/** The buy-now confirmation of one product. */
	private static OrderConfirmUI confirm(String id) {
		CartBean item = new CartBean();
		item.setId(id);
		item.setNum("1");
		// The extra is an ArrayList holding one CartBean at quantity 1, the same shape that a
		// buy-now order passes to the confirmation.
		OrderConfirmUI c = open(OrderConfirmUI.class, new Intent().putExtra("cartBeans", new ArrayList<>(Arrays.asList(item))));
		// Tests start from a confirmation that already shows its order number.
		waitUntil(() -> !text(c, R.id.orderNo).isEmpty());
		return c;
	}

	/** Fills in a new address, its region from the picker as it opens, and saves it. */
	private static void fill(AddAddressUI a) {
		type(a, R.id.et_phone, "13912345678");
		type(a, R.id.et_name, "李四");
		type(a, R.id.et_details, "文三路2号");
		type(a, R.id.et_code, "310000");
		click(a, R.id.ll_address);
		// The picker popup's btn confirms the region the picker opens with, which must then read
		// 浙江省宁波市江北区.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn).performClick();
		assertEquals("浙江省宁波市江北区", text(a, R.id.et_address));
		click(a, R.id.add);
	}

	/** The newest shop order. */
	private JsonObject order() {
		JsonArray all = server.store.list("shopOrders");
		return all.get(all.size() - 1).getAsJsonObject();
	}

	private JsonObject address(int i) {
		return server.store.where("addresses", "uid", "1").get(i).getAsJsonObject();
	}

	/** The amount to pay at the bottom of the confirmation (goods rows hold a total_price too). */
	private static String total(Activity confirm) {
		return ((TextView) confirm.findViewById(R.id.bottom_rl).findViewById(R.id.total_price)).getText().toString();
	}

	private void addRow(String proid, String num) {
		// The cart row copies title, images and sell_price from the goods row, so it carries the
		// same fields the cart screen shows. Its id comes from store.newId.
		JsonObject g = server.store.find("goods", "id", proid), row = new JsonObject();
		row.addProperty("id", server.store.newId());
		row.addProperty("uid", "1");
		row.addProperty("proid", proid);
		row.add("title", g.get("title"));
		row.add("images", g.get("images"));
		row.add("sell_price", g.get("sell_price"));
		row.addProperty("num", num);
		server.store.list("cart").add(row);
	}

	/** Works the screen that parent started for a result as user does, and gives parent its answer. */
	private static <T extends Activity> void answer(Activity parent, Class<T> cls, Consumer<T> user) {
		// The child may be started only after a server reply, so the wait keeps
		// getNextStartedActivityForResult from coming back empty.
		waitUntil(() -> shadowOf(parent).peekNextStartedActivityForResult() != null);
		Intent i = shadowOf(parent).getNextStartedActivityForResult().intent;
		T child = open(cls, i);
		user.accept(child);
		// The result code is read from the child once it finishes; forwarding earlier could pass a
		// code that was not yet set.
		waitUntil(child::isFinishing);
		shadowOf(parent).receiveResult(i, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
