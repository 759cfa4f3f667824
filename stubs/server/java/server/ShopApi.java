// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import java.math.BigDecimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The shop: goods, cart, shop orders and their payment; shipping addresses (c=person). */
class ShopApi {

	private static final String NO_GOODS = "商品不存在", NO_ROW = "购物车中没有该商品", NO_ADDRESS = "地址不存在";

	static void register(StubServer s) {
		Store st = s.store;
		// flash-sale goods (limiter "1") and the food/health series, by cid
		s.on("shop", "limiter", r -> Store.msg("shopList", goods(st, "1", r.get("cid"))));
		s.on("shop", "index", r -> Store.msg("shopList", goods(st, "0", r.get("cid"))));
		s.on("shop", "detail", r -> Store.msg("shopObject", st.need("goods", "id", r.get("id"), NO_GOODS)));
		s.on("shop", "xsdetail", r -> {
			JsonObject m = Store.msg("shopObject", st.need("goods", "id", r.get("id"), NO_GOODS));
			m.add("comList", st.where("goodsComments", "prid", r.get("id")));
			return m;
		});
		// the cart: one row per user and product, quantities merged
		s.on("shop", "order", r -> {
			String uid = r.uid();
			JsonObject g = st.need("goods", "id", r.get("id"), NO_GOODS);
			for (JsonElement e : st.where("cart", "uid", uid)) {
				JsonObject row = e.getAsJsonObject();
				if (row.get("proid").getAsString().equals(r.get("id"))) {
					row.addProperty("num", String.valueOf(Integer.parseInt(row.get("num").getAsString()) + Integer.parseInt(r.get("num"))));
					return null;
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", st.newId());
			row.addProperty("uid", uid);
			row.addProperty("proid", r.get("id"));
			for (String k : new String[] { "title", "images", "sell_price" })
				row.add(k, g.get(k));
			row.addProperty("num", r.get("num"));
			st.list("cart").add(row);
			return null;
		});
		s.on("shop", "orders", r -> Store.msg("cartList", st.where("cart", "uid", r.uid())));
		s.on("shop", "delorder", r -> {
			String uid = r.uid();
			for (int i = 0; !r.get("id[" + i + "]").isEmpty(); i++)
				st.list("cart").remove(st.mine(uid, r.get("id[" + i + "]"), NO_ROW, "cart"));
			return null;
		});
		s.on("shop", "changeorder", r -> {
			st.mine(r.uid(), r.get("id"), NO_ROW, "cart").addProperty("num", r.get("num"));
			return null;
		});
		// a shop order (type 3) from cart rows (id[i]) or buy-now items; the cart rows are used up
		s.on("shop", "payorder", r -> {
			String uid = r.uid();
			JsonArray content = new JsonArray();
			BigDecimal total = BigDecimal.ZERO, express = BigDecimal.ZERO;
			for (int i = 0; i == 0 || !r.get("content[" + i + "][0]").isEmpty(); i++) {
				String proid = r.get("content[" + i + "][0]"), num = r.get("content[" + i + "][1]");
				if (proid.isEmpty() && i == 0) { // the buy-now branch that sends prid only
					proid = r.get("prid");
					num = "1";
				}
				JsonObject g = st.need("goods", "id", proid, NO_GOODS);
				JsonObject c = new JsonObject();
				for (String k : new String[] { "id", "title", "images", "sell_price" })
					c.add(k, g.get(k));
				c.addProperty("num", num);
				c.addProperty("unit", "件");
				c.addProperty("iscom", "0");
				content.add(c);
				total = total.add(new BigDecimal(g.get("sell_price").getAsString()).multiply(new BigDecimal(num)));
				express = express.max(new BigDecimal(g.get("express").getAsString()));
				if (!r.get("id[" + i + "]").isEmpty())
					st.list("cart").remove(st.mine(uid, r.get("id[" + i + "]"), NO_ROW, "cart"));
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", st.newId());
			o.addProperty("uid", uid);
			o.addProperty("type", "3");
			o.addProperty("status", "0");
			o.addProperty("order_now", String.valueOf(Store.now()) + o.get("id").getAsString());
			o.addProperty("price", Store.num(total));
			o.addProperty("express", Store.num(express));
			o.addProperty("create_time", String.valueOf(Store.now()));
			o.add("content", content);
			st.list("shopOrders").add(o);
			JsonObject m = Store.msg("proList", content);
			m.add("userObject", st.userObject(uid, o.get("express")));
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
			JsonObject o = st.unpaid(u, r.get("id"), "shopOrders");
			return Store.charge(r.get("type"), o.get("order_now").getAsString(), st.amount(u, o, r.get("couponid"), "3"));
		});
		// balance payment: price + shipping - coupon from the balance; the coupon is used and the order paid
		s.on("shop", "local", r -> {
			JsonObject u = r.user();
			JsonObject o = st.unpaid(u, r.get("id"), "shopOrders");
			st.payLocal(u, o, r.get("couponid"), "3");
			o.addProperty("remark", r.get("remark"));
			JsonObject address = st.find("addresses", "id", r.get("expressid"));
			if (address != null)
				o.add("expressObject", address.deepCopy());
			return null;
		});
		// shipping addresses; state "1" marks the default
		s.on("person", "getexpress", r -> Store.msg("expressList", st.where("addresses", "uid", r.uid())));
		s.on("person", "setexpress", r -> {
			String uid = r.uid();
			JsonObject a = r.get("id").isEmpty() ? new JsonObject() : st.mine(uid, r.get("id"), NO_ADDRESS, "addresses");
			if (r.get("id").isEmpty()) {
				a.addProperty("id", st.newId());
				a.addProperty("uid", uid);
				a.addProperty("state", st.defaultAddress(uid) == null ? "1" : "0");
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
			String uid = r.uid();
			st.mine(uid, r.get("id"), NO_ADDRESS, "addresses");
			for (JsonElement e : st.where("addresses", "uid", uid))
				e.getAsJsonObject().addProperty("state", e.getAsJsonObject().get("id").getAsString().equals(r.get("id")) ? "1" : "0");
			return null;
		});
		s.on("person", "delexpress", r -> {
			String uid = r.uid();
			st.list("addresses").remove(st.mine(uid, r.get("id"), NO_ADDRESS, "addresses"));
			JsonObject def = st.defaultAddress(uid);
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
}
