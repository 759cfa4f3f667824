// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import java.math.BigDecimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** My orders: consultation orders (list, cancel, rate), shop and drug orders (list, review), prescriptions and drug orders. */
class OrderApi {

	/** The shipping fee of a drug order. */
	private static final String DRUG_EXPRESS = "10";

	static void register(StubServer s) {
		Store st = s.store;
		// a GET without token: the consultation orders of user id, newest first
		s.on("Index", "getorder", r -> Store.msg("orderList", Store.page(Store.newest(st.where("orders", "uid", r.get("id"))), r.page(), r.limit())));
		// cancels an unpaid consultation, shop or drug order
		s.on("person", "stoporder", r -> {
			JsonObject o = st.unpaid(r.user(), r.get("orderid"), "orders", "shopOrders");
			st.list("orders").remove(o);
			st.list("shopOrders").remove(o);
			return null;
		});
		// rates a consultation order; the comment shows among the doctor's comments
		s.on("person", "comment", r -> {
			JsonObject u = r.user();
			JsonObject o = st.mine(u.get("id").getAsString(), r.get("id"), "订单不存在", "orders");
			o.addProperty("comment", r.get("score"));
			JsonObject c = new JsonObject();
			c.addProperty("id", st.newId());
			c.add("toid", o.get("toid"));
			c.add("uid", u.get("id"));
			c.add("nickname", u.get("nickname"));
			c.add("img", u.get("img"));
			c.addProperty("create_time", String.valueOf(Store.now()));
			c.addProperty("remarks", r.get("remarks"));
			c.addProperty("score", r.get("score"));
			st.list("doctorComments").add(c);
			return null;
		});
		// shop and drug orders, newest first, with the shipping fee and, without one of their own, the default address
		s.on("person", "orderlist", r -> {
			String uid = r.uid();
			JsonArray out = new JsonArray();
			BigDecimal express = BigDecimal.ZERO;
			JsonObject address = st.defaultAddress(uid);
			for (JsonElement e : Store.page(Store.newest(st.where("shopOrders", "uid", uid)), r.page(), r.limit())) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				if (!o.has("expressObject") && address != null)
					o.add("expressObject", address);
				express = express.max(new BigDecimal(o.get("express").getAsString()));
				out.add(o);
			}
			JsonObject m = Store.msg("shopsList", out);
			m.addProperty("express", Store.num(express));
			return m;
		});
		// reviews a product of a shop order; the review shows among the goods' comments
		s.on("person", "prcom", r -> {
			JsonObject u = r.user();
			JsonObject o = st.mine(u.get("id").getAsString(), r.get("orderid"), "订单不存在", "shopOrders");
			for (JsonElement e : o.getAsJsonArray("content"))
				if (e.getAsJsonObject().get("id").getAsString().equals(r.get("prid"))) {
					e.getAsJsonObject().addProperty("iscom", "1");
					JsonObject c = new JsonObject();
					c.addProperty("id", st.newId());
					c.addProperty("prid", r.get("prid"));
					c.add("uid", u.get("id"));
					c.add("nickname", u.get("nickname"));
					c.addProperty("newstext", r.get("context"));
					c.addProperty("create_time", String.valueOf(Store.now()));
					st.list("goodsComments").add(c);
					return null;
				}
			throw new StubServer.Fail("商品不存在");
		});
		// the prescriptions doctors wrote for the user
		s.on("person", "mydrug", r -> Store.msg("drugList", st.where("drugs", "uid", r.uid())));
		s.on("person", "getdrug2", r -> Store.msg("drugObject", st.mine(r.uid(), r.get("drugid"), "处方不存在", "drugs")));
		// a drug order (type 1) for num doses of a prescription
		s.on("person", "drugorder", r -> {
			String uid = r.uid();
			JsonObject d = st.mine(uid, r.get("drugid"), "处方不存在", "drugs");
			JsonArray content = new JsonArray();
			for (JsonElement e : d.getAsJsonArray("content")) {
				JsonObject c = new JsonObject();
				c.add("title", e.getAsJsonArray().get(2));
				c.add("num", e.getAsJsonArray().get(1));
				c.add("unit", e.getAsJsonArray().get(3));
				content.add(c);
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", st.newId());
			o.addProperty("uid", uid);
			o.addProperty("type", "1");
			o.addProperty("status", "0");
			o.addProperty("order_now", Store.now() + o.get("id").getAsString());
			o.addProperty("price", Store.num(new BigDecimal(d.get("price").getAsString()).multiply(new BigDecimal(r.get("num")))));
			o.addProperty("express", DRUG_EXPRESS);
			o.addProperty("create_time", String.valueOf(Store.now()));
			o.add("title", d.get("title"));
			o.addProperty("num", r.get("num"));
			o.addProperty("shape", r.get("shape"));
			o.addProperty("shop", r.get("shop"));
			o.add("content", content);
			st.list("shopOrders").add(o);
			return Store.msg("orderObject", o.get("id"));
		});
		// a drug order's summary and the user's default address with its shipping fee
		s.on("person", "drugdetail", r -> {
			String uid = r.uid();
			JsonObject o = st.mine(uid, r.get("id"), "订单不存在", "shopOrders");
			JsonObject sure = new JsonObject();
			for (String k : new String[] { "shape", "num", "shop", "price" })
				sure.add(k, o.get(k));
			JsonObject m = Store.msg("sureObject", sure);
			m.add("userObject", st.userObject(uid, o.get("express")));
			return m;
		});
	}
}
