// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The message tab's consultation orders: ongoing (status 1, 2) or ended (status 3). */
class ChatApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("index", "hadorder", r -> {
			String statuses = "1".equals(r.get("success")) ? "3" : "12";
			JsonArray all = st.where("orders", "uid", r.get("id"));
			JsonArray out = new JsonArray();
			for (int i = all.size() - 1; i >= 0; i--) {
				if (statuses.contains(all.get(i).getAsJsonObject().get("status").getAsString()))
					out.add(all.get(i));
			}
			return Store.msg("orderList", Store.page(out, r.page(), r.limit()));
		});
	}
}
