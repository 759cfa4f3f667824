// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Home data, doctors, departments, search, doctor profiles and comments, and the app update check. */
class HomeApi {

	static void register(StubServer s) {
		Store st = s.store;
		// A doctor's week schedule starts today: day i of "work" is today + i (yyyyMMdd).
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
		for (JsonElement d : st.list("doctors"))
			if (d.getAsJsonObject().has("work")) {
				JsonArray work = d.getAsJsonObject().getAsJsonArray("work");
				for (int i = 0; i < work.size(); i++)
					work.get(i).getAsJsonObject().addProperty("date",
							day.format(new Date(System.currentTimeMillis() + i * 86400000L)));
			}
		s.on("index", "getData", r -> {
			JsonObject m = new JsonObject();
			m.add("banner", st.list("banner"));
			m.add("xxList", st.where("doctors", "recommend", "1"));
			m.add("navList", st.list("navs"));
			return m;
		});
		s.on("index", "upapp", r -> {
			JsonObject app = st.db.getAsJsonObject("app");
			boolean newer = Integer.parseInt(app.get("num").getAsString()) > Integer.parseInt(r.get("num"));
			JsonObject m = new JsonObject();
			m.addProperty("update", newer ? "1" : "0");
			m.addProperty("isforce", newer ? app.get("isforce").getAsString() : "0");
			m.addProperty("app_url", newer ? "{base}/files/" + app.get("file").getAsString() : "");
			return m;
		});
		s.on("index", "getdatas", r -> Store.msg("xxList", st.where("doctors", "recommend", "1")));
		s.on("index", "lineDoctor", r -> Store.msg("xxList", st.where("doctors", "line", "1")));
		s.on("index", "getNavs", r -> Store.msg("navList", st.list("navs")));
		s.on("index", "navs", r -> Store.msg("xxList", Store.page(st.where("doctors", "nav", r.get("id")), r.page(), r.limit())));
		// Hot searches: the first departments as keywords, the recommended doctors by name.
		s.on("index", "hot", r -> {
			JsonArray docs = new JsonArray();
			for (JsonElement e : st.where("doctors", "recommend", "1")) {
				JsonObject d = new JsonObject();
				d.add("id", e.getAsJsonObject().get("id"));
				d.add("nickname", e.getAsJsonObject().get("nickname"));
				d.addProperty("type", "2");
				docs.add(d);
			}
			JsonObject m = Store.msg("navList", Store.page(st.list("navs"), 1, 4));
			m.add("docList", docs);
			return m;
		});
		// Service search: the word in the doctor's department name or specialties.
		s.on("index", "lists", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.list("doctors")) {
				JsonObject d = e.getAsJsonObject();
				JsonObject nav = st.find("navs", "id", d.get("nav").getAsString());
				boolean hit = nav != null && nav.get("name").getAsString().contains(r.get("word"));
				for (JsonElement m : d.getAsJsonArray("major"))
					hit |= m.getAsString().contains(r.get("word"));
				if (hit)
					out.add(d);
			}
			return Store.msg("xxList", Store.page(out, r.page(), r.limit()));
		});
		s.on("index", "title", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.list("doctors"))
				if (e.getAsJsonObject().get("nickname").getAsString().contains(r.get("word")))
					out.add(e);
			return Store.msg("xxList", Store.page(out, r.page(), r.limit()));
		});
		// Profile with schedule and the latest comments; a free clinic (type 2) names the doctor by uid.
		s.on("index", "detail", r -> {
			JsonObject d = st.need("doctors", r.get("type").equals("2") ? "uid" : "id", r.get("id"), "医生不存在");
			JsonObject m = Store.msg("workobject", d);
			m.add("commentList", Store.page(Store.newest(st.where("doctorComments", "toid", d.get("id").getAsString())), 1, 5));
			return m;
		});
		s.on("index", "comments", r -> Store.msg("commentList", Store.page(Store.newest(st.where("doctorComments", "toid", r.get("id"))), r.page(), r.limit())));
	}
}
