/*
 * The stand-in backend's in-memory data, seeded from data.json (beside it in stubs/server/data).
 * Every list is a JSON array of objects with string values, in the shape the app's beans read.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class Store {

	public final JsonObject db;
	public final Map<String, byte[]> uploads = new HashMap<>();
	private int nextId = 1000;

	Store() throws IOException {
		try (InputStream in = Store.class.getResourceAsStream("/data.json")) {
			db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** A file of the data folder, or null. */
	static byte[] resource(String name) throws IOException {
		try (InputStream in = Store.class.getResourceAsStream("/" + name)) {
			return in == null ? null : readAll(in);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	public JsonArray list(String name) {
		if (!db.has(name))
			db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	/** The first object of list name whose key equals value, or null. */
	public JsonObject find(String name, String key, String value) {
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value))
				return o;
		}
		return null;
	}

	/** find, or Fail(info) when there is none. */
	public JsonObject need(String name, String key, String value, String info) {
		JsonObject o = find(name, key, value);
		if (o == null)
			throw new StubServer.Fail(info);
		return o;
	}

	/** The record with this id of user uid in one of lists, else Fail(info). */
	public JsonObject mine(String uid, String id, String info, String... lists) {
		for (String name : lists) {
			JsonObject o = find(name, "id", id);
			if (o != null && o.get("uid").getAsString().equals(uid))
				return o;
		}
		throw new StubServer.Fail(info);
	}

	/** The objects of list name whose key equals value. */
	public JsonArray where(String name, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value))
				out.add(o);
		}
		return out;
	}

	/** Page page (from 1) of limit items. */
	public static JsonArray page(JsonArray all, int page, int limit) {
		JsonArray out = new JsonArray();
		for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++)
			out.add(all.get(i));
		return out;
	}

	/** The objects, newest (by create_time) first. */
	public static JsonArray newest(JsonArray all) {
		List<JsonElement> list = new ArrayList<>();
		all.forEach(list::add);
		list.sort((a, b) -> Long.compare(b.getAsJsonObject().get("create_time").getAsLong(), a.getAsJsonObject().get("create_time").getAsLong()));
		JsonArray out = new JsonArray();
		list.forEach(out::add);
		return out;
	}

	/** The unpaid order of this id of user u in one of lists. */
	public JsonObject unpaid(JsonObject u, String id, String... lists) {
		JsonObject o = mine(u.get("id").getAsString(), id, "订单不存在", lists);
		if (!o.get("status").getAsString().equals("0"))
			throw new StubServer.Fail("订单已支付");
		return o;
	}

	/**
	 * What user u pays for order o: price and shipping, less coupon couponid ("" for none), which must be
	 * the user's, unused, of couponType and reached by the price.
	 */
	public BigDecimal amount(JsonObject u, JsonObject o, String couponid, String couponType) {
		BigDecimal price = new BigDecimal(o.get("price").getAsString());
		BigDecimal total = price.add(new BigDecimal(o.has("express") ? o.get("express").getAsString() : "0"));
		if (couponid.isEmpty())
			return total;
		JsonObject c = mine(u.get("id").getAsString(), couponid, "优惠券不可用", "coupons"), co = c.getAsJsonObject("object");
		if (!c.get("state").getAsString().equals("0") || !co.get("type").getAsString().equals(couponType)
				|| price.compareTo(new BigDecimal(co.get("needprice").getAsString())) < 0)
			throw new StubServer.Fail("优惠券不可用");
		return total.subtract(new BigDecimal(co.get("price").getAsString())).max(BigDecimal.ZERO);
	}

	/** Pays order o from the balance of user u: the amount is taken, the coupon used, the order paid (status 1). */
	public void payLocal(JsonObject u, JsonObject o, String couponid, String couponType) {
		BigDecimal left = new BigDecimal(u.get("money").getAsString()).subtract(amount(u, o, couponid, couponType));
		if (left.signum() < 0)
			throw new StubServer.Fail("余额不足");
		u.addProperty("money", num(left));
		if (!couponid.isEmpty())
			find("coupons", "id", couponid).addProperty("state", "1");
		o.addProperty("status", "1");
	}

	/** A Ping++ charge of amount (yuan) for order orderNo; nothing is paid (the billing stand-in answers unpaid). */
	public static StubServer.Raw charge(String channel, String orderNo, BigDecimal amount) {
		JsonObject c = new JsonObject();
		c.addProperty("id", "ch_" + orderNo);
		c.addProperty("object", "charge");
		c.addProperty("channel", channel);
		c.addProperty("amount", amount.movePointRight(2).intValue());
		c.addProperty("order_no", orderNo);
		c.add("credential", new JsonObject());
		return new StubServer.Raw(c.toString());
	}

	/** The default address (state "1") of user uid, or null. */
	public JsonObject defaultAddress(String uid) {
		for (JsonElement e : where("addresses", "uid", uid))
			if (e.getAsJsonObject().get("state").getAsString().equals("1"))
				return e.getAsJsonObject();
		return null;
	}

	/** A copy of the default address of user uid ({id:""} without one) with the shipping fee, as userObject. */
	public JsonObject userObject(String uid, JsonElement express) {
		JsonObject a = defaultAddress(uid);
		a = a == null ? Store.msg("id", new JsonPrimitive("")) : a.deepCopy();
		a.add("express", express);
		return a;
	}

	/** A decimal as a plain numeric string ("475", "430.2"). */
	public static String num(BigDecimal d) {
		return d.stripTrailingZeros().toPlainString();
	}

	public String newId() {
		return String.valueOf(nextId++);
	}

	/** Keeps an uploaded file and gives the URL it is served back at. */
	public String keep(byte[] file, String base) {
		String name = newId() + ".jpg";
		uploads.put(name, file);
		return base + "/uploads/" + name;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** A msgData object with one entry. */
	public static JsonObject msg(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}
}
