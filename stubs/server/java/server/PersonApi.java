// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import java.math.BigDecimal;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The personal centre: profile, medical record, top-up charge, 中医宝 and feedback. */
class PersonApi {

	private static final Pattern CASE = Pattern.compile("case\\[(\\d+)\\]\\[(id|remark|select)\\](?:\\[(\\d+)\\])?");

	static void register(StubServer s) {
		Store st = s.store;
		// profile (multipart, EditInfo) or medical record basics (form); answers the current avatar
		s.on("person", "upmsg", r -> {
			JsonObject u = r.user();
			for (String k : new String[] { "nickname", "age", "phone", "address", "symcom" })
				if (r.params.containsKey(k))
					u.addProperty(k, r.get(k));
			if (r.params.containsKey("sex"))
				u.addProperty("sex", r.get("sex").equals("0") ? "女" : "男");
			if (r.files.containsKey("img"))
				u.addProperty("img", st.keep(r.files.get("img"), s.base()));
			return Store.msg("upObject", u.get("img"));
		});
		// a top-up charge; the billing stand-in leaves it unpaid, so the balance stays
		s.on("person", "addmoney", r -> {
			r.user();
			return Store.charge(r.get("type"), st.newId(), new BigDecimal(r.get("money")));
		});
		s.on("person", "gethabit", r -> {
			JsonObject u = r.user();
			JsonObject habit = new JsonObject();
			habit.add("symcom", u.get("symcom"));
			JsonArray list = new JsonArray();
			for (String h : (u.has("habit") ? u.get("habit").getAsString() : "").split(","))
				if (!h.isEmpty())
					list.add(h);
			habit.add("habit", list);
			return Store.msg("habitObject", habit);
		});
		s.on("person", "sethabit", r -> {
			JsonObject u = r.user();
			StringBuilder habit = new StringBuilder();
			for (int i = 0; r.params.containsKey("habit[" + i + "]"); i++)
				habit.append(i > 0 ? "," : "").append(r.get("habit[" + i + "]"));
			u.addProperty("habit", habit.toString());
			return null;
		});
		s.on("person", "getcase", r -> {
			JsonObject out = Store.msg("caseList", st.list("caseClasses"));
			out.add("caseObject", Store.msg("cases", st.where("cases", "uid", r.uid())));
			return out;
		});
		// replaces the user's answers with case[i][id], case[i][remark], case[i][select][j]
		s.on("person", "setcase", r -> {
			String uid = r.uid();
			Map<Integer, JsonObject> cases = new TreeMap<>();
			for (Map.Entry<String, String> e : r.params.entrySet()) {
				Matcher m = CASE.matcher(e.getKey());
				if (!m.matches())
					continue;
				JsonObject c = cases.computeIfAbsent(Integer.valueOf(m.group(1)), i -> {
					JsonObject o = new JsonObject();
					o.addProperty("uid", uid);
					o.add("select", new JsonArray());
					return o;
				});
				if (m.group(3) != null)
					c.getAsJsonArray("select").add(e.getValue());
				else
					c.addProperty(m.group(2), e.getValue());
			}
			JsonArray all = st.list("cases");
			for (JsonElement old : st.where("cases", "uid", uid))
				all.remove(old);
			cases.values().forEach(all::add);
			return null;
		});
		// 中医宝: the last 7 rates and the user's earnings beside the balance
		s.on("person", "docbao", r -> {
			JsonObject u = r.user();
			JsonObject mem = st.find("zyb", "uid", u.get("id").getAsString());
			mem = mem == null ? new JsonObject() : mem.deepCopy();
			mem.add("money", u.get("money"));
			JsonObject out = Store.msg("rateList", st.list("rates"));
			out.add("memObject", mem);
			return out;
		});
		s.on("Index", "feedback", r -> {
			JsonObject f = new JsonObject();
			f.addProperty("id", st.newId());
			f.add("uid", r.user().get("id"));
			f.addProperty("content", r.get("content"));
			f.addProperty("time", String.valueOf(Store.now()));
			st.list("feedback").add(f);
			return null;
		});
	}
}
