/*
 * Stand-in endpoints of picture and phone consultations, payment of consultation and reward orders
 * (balance or charge), the balance and the coupons of a user.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class ConsultApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Index", "twhistory", r -> Store.msg("xxList", Store.page(st.where("twhistory", "toid", r.get("id")), r.page(), r.limit())));
		s.on("Index", "order1", r -> {
			JsonObject doc = st.need("doctors", "id", r.get("toid"), "医生不存在");
			JsonObject o = order(st, r, doc, r.get("type"), doc.get(r.get("type").equals("0") ? "price" : "price1"));
			o.addProperty("time", String.valueOf(Store.now()));
			o.addProperty("disease", r.get("disease"));
			o.addProperty("content", r.get("content"));
			o.addProperty("img", r.files.containsKey("img") ? st.keep(r.files.get("img"), s.base()) : "");
			return Store.msg("twobject", o);
		});
		s.on("Index", "phorder", r -> {
			JsonObject doc = st.need("doctors", "id", r.get("toid"), "医生不存在");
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
			return Store.msg("upobject", o.get("id"));
		});
		// consultation orders and rewards
		s.on("pay", "pay", r -> {
			JsonObject u = r.user();
			JsonObject o = st.unpaid(u, r.get("orderid"), "orders", "rewards");
			return Store.charge(r.get("type"), o.get("id").getAsString(), st.amount(u, o, r.get("couponid"), couponType(o)));
		});
		s.on("pay", "local", r -> {
			JsonObject u = r.user();
			JsonObject o = st.unpaid(u, r.get("orderid"), "orders", "rewards");
			st.payLocal(u, o, r.get("couponid"), couponType(o));
			return null;
		});
		s.on("person", "getmoney", r -> Store.msg("moneyObject", Store.msg("money", r.user().get("money"))));
		s.on("person", "getcoupon", r -> Store.msg("couponList", st.where("coupons", "uid", r.uid())));
	}

	/** The coupon type an order takes: a phone one (2) for a phone consultation, else a picture one (1). */
	private static String couponType(JsonObject o) {
		return new JsonPrimitive("2").equals(o.get("type")) ? "2" : "1";
	}

	/** A new unpaid consultation order of the user uid with doctor doc. */
	private static JsonObject order(Store st, StubServer.Req r, JsonObject doc, String type, JsonElement price) {
		st.need("users", "id", r.get("uid"), "用户不存在");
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
}
