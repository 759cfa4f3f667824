package server;

import com.google.gson.JsonObject;

/** Home data, doctors, departments and the app update check. */
class HomeApi {

	static void register(StubServer s) {
		Store st = s.store;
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
	}
}
