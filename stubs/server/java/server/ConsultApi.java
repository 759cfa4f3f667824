/*
 * Stand-in endpoints of picture and phone consultations, payment of consultation and reward orders
 * (balance or charge), the balance and the coupons of a user.
 */
package server;

import java.math.BigDecimal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ConsultApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Index", "twhistory", r -> {
			JsonObject o = new JsonObject();
			o.add("xxList", Store.page(st.where("twhistory", "toid", r.get("id")), r.page(), r.limit()));
			return o;
		});
		s.on("Index", "order1", r -> {
			JsonObject doc = doctor(st, r.get("toid"));
			JsonObject o = order(st, r, doc, r.get("type"), doc.get(r.get("type").equals("0") ? "price" : "price1"));
			o.addProperty("time", String.valueOf(Store.now()));
			o.addProperty("disease", r.get("disease"));
			o.addProperty("content", r.get("content"));
			o.addProperty("img", r.files.containsKey("img") ? st.keep(r.files.get("img"), s.base()) : "");
			return Store.msg("twobject", o);
		});
		s.on("Index", "phorder", r -> {
			JsonObject doc = doctor(st, r.get("toid"));
			JsonObject o = order(st, r, doc, "2", doc.get("price2"));
			o.addProperty("time", r.get("time"));
			o.addProperty("mobile", r.get("mobile"));
			// the booked slot is no longer offered
			String t = r.get("time");
			if (doc.has("work") && t.length() == 12)
				for (JsonElement d : doc.getAsJsonArray("work"))
					if (d.getAsJsonObject().get("date").getAsString().equals(t.substring(0, 8))) {
						JsonArray slots = d.getAsJsonObject().getAsJsonArray("time");
						String slot = t.substring(8, 10) + ":" + t.substring(10) + ",";
						for (int i = 0; i < slots.size(); i++)
							if (slots.get(i).getAsString().startsWith(slot))
								slots.set(i, new JsonPrimitive(slot + "0"));
					}
			return Store.msg("upobject", new JsonPrimitive(o.get("id").getAsString()));
		});
		s.on("pay", "pay", r -> {
			JsonObject u = r.user();
			JsonObject o = unpaid(st, u, r.get("orderid"));
			JsonObject charge = new JsonObject();
			charge.addProperty("id", "ch_" + o.get("id").getAsString());
			charge.addProperty("object", "charge");
			charge.addProperty("channel", r.get("type"));
			charge.addProperty("order_no", o.get("id").getAsString());
			charge.addProperty("amount", amount(st, u, o, r.get("couponid")).movePointRight(2).intValue());
			return new StubServer.Raw(charge.toString());
		});
		s.on("pay", "local", r -> {
			JsonObject u = r.user();
			JsonObject o = unpaid(st, u, r.get("orderid"));
			BigDecimal left = new BigDecimal(u.get("money").getAsString()).subtract(amount(st, u, o, r.get("couponid")));
			if (left.signum() < 0)
				throw new StubServer.Fail("余额不足");
			u.addProperty("money", left.stripTrailingZeros().toPlainString());
			if (!r.get("couponid").isEmpty())
				st.find("coupons", "id", r.get("couponid")).addProperty("state", "1");
			o.addProperty("status", "1");
			return null;
		});
		s.on("person", "getmoney", r -> {
			JsonObject m = new JsonObject();
			m.add("money", r.user().get("money"));
			return Store.msg("moneyObject", m);
		});
		s.on("person", "getcoupon", r -> Store.msg("couponList", st.where("coupons", "uid", r.user().get("id").getAsString())));
	}

	private static JsonObject doctor(Store st, String id) {
		JsonObject doc = st.find("doctors", "id", id);
		if (doc == null)
			throw new StubServer.Fail("医生不存在");
		return doc;
	}

	/** A new unpaid consultation order of the user uid with doctor doc. */
	private static JsonObject order(Store st, StubServer.Req r, JsonObject doc, String type, JsonElement price) {
		if (st.find("users", "id", r.get("uid")) == null)
			throw new StubServer.Fail("用户不存在");
		JsonObject o = new JsonObject();
		o.addProperty("id", st.newId());
		o.addProperty("uid", r.get("uid"));
		o.addProperty("toid", doc.get("id").getAsString());
		o.addProperty("type", type);
		o.addProperty("status", "0");
		o.addProperty("comment", "0");
		o.add("price", price);
		o.addProperty("create_time", String.valueOf(Store.now()));
		o.addProperty("name", r.get("name"));
		o.add("toimg", doc.has("img") ? doc.get("img") : new JsonPrimitive(""));
		o.add("toname", doc.get("nickname"));
		o.add("toposition", doc.get("position"));
		o.add("toaddress", doc.get("address"));
		o.add("tomajor", doc.get("major"));
		o.add("hxobject", Store.msg("username", doc.get("hx")));
		st.list("orders").add(o);
		return o;
	}

	/** The user's unpaid consultation order or reward of this id. */
	private static JsonObject unpaid(Store st, JsonObject u, String id) {
		JsonObject o = st.find("orders", "id", id);
		if (o == null)
			o = st.find("rewards", "id", id);
		if (o == null || !o.get("uid").getAsString().equals(u.get("id").getAsString()))
			throw new StubServer.Fail("订单不存在");
		if (!o.get("status").getAsString().equals("0"))
			throw new StubServer.Fail("订单已支付");
		return o;
	}

	/** The order's price less the coupon couponid ("" for none): the user's, unused, its minimum met. */
	private static BigDecimal amount(Store st, JsonObject u, JsonObject o, String couponid) {
		BigDecimal price = new BigDecimal(o.get("price").getAsString());
		if (couponid.isEmpty())
			return price;
		JsonObject c = st.find("coupons", "id", couponid);
		if (c == null || !c.get("uid").getAsString().equals(u.get("id").getAsString())
				|| !c.get("state").getAsString().equals("0")
				|| price.compareTo(new BigDecimal(c.getAsJsonObject("object").get("needprice").getAsString())) < 0)
			throw new StubServer.Fail("优惠券不可用");
		return price.subtract(new BigDecimal(c.getAsJsonObject("object").get("price").getAsString())).max(BigDecimal.ZERO);
	}
}
