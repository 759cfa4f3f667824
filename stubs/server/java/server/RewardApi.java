/*
 * Stand-in endpoints of paid questions (悬赏): the list of paid questions, their answers, posting a
 * question (an unpaid order, paid through c=pay of ConsultApi), the user's questions and accepting
 * an answer.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RewardApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Index", "reward", r -> Store.msg("xxList", Store.page(paid(st, st.list("rewards")), r.page(), r.limit())));
		s.on("Index", "myxs", r -> Store.msg("xxList", paid(st, st.where("rewards", "uid", r.uid()))));
		s.on("Index", "xscomment", r -> Store.msg("commentList", st.where("rewardComments", "xsid", r.get("id"))));
		s.on("Index", "upxs", r -> {
			JsonObject u = st.need("users", "id", r.get("uid"), "用户不存在");
			JsonObject o = new JsonObject();
			o.addProperty("id", st.newId());
			o.addProperty("uid", r.get("uid"));
			o.addProperty("status", "0");
			o.addProperty("price", r.get("price"));
			o.add("img", u.get("img"));
			o.add("nickname", u.get("nickname"));
			o.addProperty("sex", r.get("sex").equals("1") ? "男" : "女");
			o.addProperty("age", r.get("age"));
			o.addProperty("title", r.get("title"));
			o.addProperty("desc", r.get("desc"));
			o.addProperty("photo", r.files.containsKey("file") ? st.keep(r.files.get("file"), s.base()) : "");
			o.addProperty("create_time", String.valueOf(Store.now()));
			st.list("rewards").add(o);
			return Store.msg("setObject", o.get("id"));
		});
		s.on("index", "aggcom", r -> {
			st.mine(r.uid(), r.get("xsid"), "悬赏不存在", "rewards");
			JsonArray answers = st.where("rewardComments", "xsid", r.get("xsid"));
			JsonObject accepted = null;
			for (JsonElement e : answers) {
				if (e.getAsJsonObject().get("state").getAsString().equals("1"))
					throw new StubServer.Fail("已采纳过回答");
				if (e.getAsJsonObject().get("id").getAsString().equals(r.get("id")))
					accepted = e.getAsJsonObject();
			}
			if (accepted == null)
				throw new StubServer.Fail("回答不存在");
			accepted.addProperty("state", "1");
			return null;
		});
	}

	/** The paid questions of list, newest (last posted) first, each with its answer count. */
	private static JsonArray paid(Store st, JsonArray list) {
		JsonArray out = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject o = list.get(i).getAsJsonObject();
			if (o.get("status").getAsString().equals("1")) {
				o.addProperty("commemts", String.valueOf(st.where("rewardComments", "xsid", o.get("id").getAsString()).size()));
				out.add(o);
			}
		}
		return out;
	}
}
