// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import java.math.BigDecimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The shop: goods, cart, shop orders and their payment; shipping addresses (c=person). */
class ShopApi {

	static void register(StubServer s) {
		Store st = s.store;
		// flash-sale goods (limiter "1") and the food/health series, by cid
		s.on("shop", "limiter", r -> Store.msg("shopList", goods(st, "1", r.get("cid"))));
		s.on("shop", "index", r -> Store.msg("shopList", goods(st, "0", r.get("cid"))));
		s.on("shop", "detail", r -> Store.msg("shopObject", item(st, r.get("id"))));
		s.on("shop", "xsdetail", r -> {
			JsonObject m = Store.msg("shopObject", item(st, r.get("id")));
			m.add("comList", st.where("goodsComments", "prid", r.get("id")));
			return m;
		});
		// the cart: one row per user and product, quantities merged
		s.on("shop", "order", r -> {
			JsonObject u = r.user();
			JsonObject g = item(st, r.get("id"));
			for (JsonElement e : st.where("cart", "uid", u.get("id").getAsString())) {
				JsonObject row = e.getAsJsonObject();
				if (row.get("proid").getAsString().equals(r.get("id"))) {
					row.addProperty("num", String.valueOf(Integer.parseInt(row.get("num").getAsString()) + Integer.parseInt(r.get("num"))));
					return null;
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", st.newId());
			row.addProperty("uid", u.get("id").getAsString());
			row.addProperty("proid", r.get("id"));
			for (String k : new String[] { "title", "images", "sell_price" })
				row.add(k, g.get(k));
			row.addProperty("num", r.get("num"));
			st.list("cart").add(row);
			return null;
		});
		s.on("shop", "orders", r -> Store.msg("cartList", st.where("cart", "uid", r.user().get("id").getAsString())));
		s.on("shop", "delorder", r -> {
			String uid = r.user().get("id").getAsString();
			for (int i = 0; !r.get("id[" + i + "]").isEmpty(); i++)
				st.list("cart").remove(cartRow(st, uid, r.get("id[" + i + "]")));
			return null;
		});
		s.on("shop", "changeorder", r -> {
			cartRow(st, r.user().get("id").getAsString(), r.get("id")).addProperty("num", r.get("num"));
			return null;
		});
		// a shop order (type 3) from cart rows (id[i]) or buy-now items; the cart rows are used up
		s.on("shop", "payorder", r -> {
			String uid = r.user().get("id").getAsString();
			JsonArray content = new JsonArray();
			JsonArray pro = new JsonArray();
			BigDecimal total = BigDecimal.ZERO, express = BigDecimal.ZERO;
			for (int i = 0; i == 0 || !r.get("content[" + i + "][0]").isEmpty(); i++) {
				String proid = r.get("content[" + i + "][0]"), num = r.get("content[" + i + "][1]");
				if (proid.isEmpty() && i == 0) { // the buy-now branch that sends prid only
					proid = r.get("prid");
					num = "1";
				}
				JsonObject g = item(st, proid);
				JsonObject c = new JsonObject();
				for (String k : new String[] { "id", "title", "images", "sell_price" })
					c.add(k, g.get(k));
				c.addProperty("num", num);
				c.addProperty("unit", "件");
				c.addProperty("iscom", "0");
				content.add(c);
				pro.add(c);
				total = total.add(new BigDecimal(g.get("sell_price").getAsString()).multiply(new BigDecimal(num)));
				express = express.max(new BigDecimal(g.get("express").getAsString()));
				if (!r.get("id[" + i + "]").isEmpty())
					st.list("cart").remove(cartRow(st, uid, r.get("id[" + i + "]")));
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", st.newId());
			o.addProperty("uid", uid);
			o.addProperty("type", "3");
			o.addProperty("status", "0");
			o.addProperty("order_now", String.valueOf(Store.now()) + o.get("id").getAsString());
			o.addProperty("price", num(total));
			o.addProperty("express", num(express));
			o.addProperty("create_time", String.valueOf(Store.now()));
			o.add("content", content);
			st.list("shopOrders").add(o);
			JsonObject address = defaultAddress(st, uid);
			address = address == null ? new JsonObject() : address.deepCopy();
			if (!address.has("id"))
				address.addProperty("id", "");
			address.addProperty("express", num(express));
			JsonObject m = Store.msg("proList", pro);
			m.add("userObject", address);
			m.addProperty("uid", uid);
			m.add("orderid", o.get("id"));
			m.add("id", o.get("id"));
			m.add("order_now", o.get("order_now"));
			m.add("price", o.get("price"));
			return m;
		});
		// online payment: a Ping++ charge for price + shipping - coupon; nothing changes (the payment answers unpaid)
		s.on("shop", "pay", r -> {
			JsonObject u = r.user();
			JsonObject o = unpaid(st, u, r.get("id"));
			BigDecimal amount = amount(o, coupon(st, u, r.get("couponid"), o));
			return new StubServer.Raw("{\"id\":\"ch_" + o.get("id").getAsString() + "\",\"object\":\"charge\",\"channel\":\"" + r.get("type")
					+ "\",\"amount\":" + amount.movePointRight(2).intValue() + ",\"order_no\":\"" + o.get("order_now").getAsString()
					+ "\",\"credential\":{}}");
		});
		// balance payment: price + shipping - coupon from the balance; the coupon is used and the order paid
		s.on("shop", "local", r -> {
			JsonObject u = r.user();
			JsonObject o = unpaid(st, u, r.get("id"));
			JsonObject c = coupon(st, u, r.get("couponid"), o);
			BigDecimal money = new BigDecimal(u.get("money").getAsString()).subtract(amount(o, c));
			if (money.signum() < 0)
				throw new StubServer.Fail("余额不足");
			u.addProperty("money", num(money));
			if (c != null)
				c.addProperty("state", "1");
			o.addProperty("status", "1");
			o.addProperty("remark", r.get("remark"));
			JsonObject address = st.find("addresses", "id", r.get("expressid"));
			if (address != null)
				o.add("expressObject", address.deepCopy());
			return null;
		});
		// shipping addresses; state "1" marks the default
		s.on("person", "getexpress", r -> Store.msg("expressList", st.where("addresses", "uid", r.user().get("id").getAsString())));
		s.on("person", "setexpress", r -> {
			String uid = r.user().get("id").getAsString();
			JsonObject a = r.get("id").isEmpty() ? new JsonObject() : address(st, uid, r.get("id"));
			if (r.get("id").isEmpty()) {
				a.addProperty("id", st.newId());
				a.addProperty("uid", uid);
				a.addProperty("state", defaultAddress(st, uid) == null ? "1" : "0");
				st.list("addresses").add(a);
			}
			for (String k : new String[] { "name", "mobile", "area", "address", "code" })
				a.addProperty(k, r.get(k));
			JsonObject m = new JsonObject();
			m.add("id", a.get("id"));
			m.add("isexpress", a.get("state"));
			return Store.msg("setexObject", m);
		});
		s.on("person", "setexp", r -> {
			String uid = r.user().get("id").getAsString();
			address(st, uid, r.get("id"));
			for (JsonElement e : st.where("addresses", "uid", uid))
				e.getAsJsonObject().addProperty("state", e.getAsJsonObject().get("id").getAsString().equals(r.get("id")) ? "1" : "0");
			return null;
		});
		s.on("person", "delexpress", r -> {
			String uid = r.user().get("id").getAsString();
			st.list("addresses").remove(address(st, uid, r.get("id")));
			JsonObject def = defaultAddress(st, uid);
			JsonArray left = st.where("addresses", "uid", uid);
			if (def == null && left.size() > 0) {
				def = left.get(0).getAsJsonObject();
				def.addProperty("state", "1");
			}
			JsonObject m = new JsonObject();
			m.addProperty("id", def == null ? "0" : def.get("id").getAsString());
			return Store.msg("userObject", m);
		});
	}

	private static JsonArray goods(Store st, String limiter, String cid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : st.where("goods", "cid", cid))
			if (e.getAsJsonObject().get("limiter").getAsString().equals(limiter))
				out.add(e);
		return out;
	}

	private static JsonObject item(Store st, String id) {
		JsonObject g = st.find("goods", "id", id);
		if (g == null)
			throw new StubServer.Fail("商品不存在");
		return g;
	}

	private static JsonObject cartRow(Store st, String uid, String id) {
		JsonObject row = st.find("cart", "id", id);
		if (row == null || !row.get("uid").getAsString().equals(uid))
			throw new StubServer.Fail("购物车中没有该商品");
		return row;
	}

	private static JsonObject address(Store st, String uid, String id) {
		JsonObject a = st.find("addresses", "id", id);
		if (a == null || !a.get("uid").getAsString().equals(uid))
			throw new StubServer.Fail("地址不存在");
		return a;
	}

	private static JsonObject defaultAddress(Store st, String uid) {
		for (JsonElement e : st.where("addresses", "uid", uid))
			if (e.getAsJsonObject().get("state").getAsString().equals("1"))
				return e.getAsJsonObject();
		return null;
	}

	/** The user's unpaid shop or drug order. */
	private static JsonObject unpaid(Store st, JsonObject u, String id) {
		JsonObject o = st.find("shopOrders", "id", id);
		if (o == null || !o.get("uid").equals(u.get("id")))
			throw new StubServer.Fail("订单不存在");
		if (!o.get("status").getAsString().equals("0"))
			throw new StubServer.Fail("订单已支付");
		return o;
	}

	/** The unused shop coupon (type 3) of couponid that the order's price reaches, null without one. */
	private static JsonObject coupon(Store st, JsonObject u, String id, JsonObject o) {
		if (id.isEmpty())
			return null;
		JsonObject c = st.find("coupons", "id", id);
		if (c == null || !c.get("uid").equals(u.get("id")) || !c.get("state").getAsString().equals("0")
				|| !c.getAsJsonObject("object").get("type").getAsString().equals("3")
				|| new BigDecimal(c.getAsJsonObject("object").get("needprice").getAsString()).compareTo(new BigDecimal(o.get("price").getAsString())) > 0)
			throw new StubServer.Fail("优惠券不可用");
		return c;
	}

	private static BigDecimal amount(JsonObject o, JsonObject coupon) {
		BigDecimal a = new BigDecimal(o.get("price").getAsString()).add(new BigDecimal(o.has("express") ? o.get("express").getAsString() : "0"));
		return coupon == null ? a : a.subtract(new BigDecimal(coupon.getAsJsonObject("object").get("price").getAsString()));
	}

	private static String num(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}
}
