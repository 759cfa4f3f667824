// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

/** The message tab's consultation orders: ongoing (status 1, 2) or ended (status 3). */
class ChatApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("index", "hadorder", r -> {
			String statuses = "1".equals(r.get("success")) ? "3" : "12";
			JsonArray out = new JsonArray();
			for (JsonElement e : Store.newest(st.where("orders", "uid", r.get("id"))))
				if (statuses.contains(e.getAsJsonObject().get("status").getAsString()))
					out.add(e);
			return Store.msg("orderList", Store.page(out, r.page(), r.limit()));
		});
	}
}
