// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Community (c=Forum, no m=): topics, floors (comments) and their replies, posting, my posts. */
class ForumApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("Forum", "topic", r -> {
			String sort = r.get("sort");
			JsonArray all = "recommend".equals(sort) ? st.where("topics", "recommend", "1") : st.list("topics");
			return Store.msg("topicList", Store.page(sorted(st, all, "hot".equals(sort) ? "click" : "create_time"), r.page(), r.limit()));
		});
		s.on("Forum", "detail", r -> {
			JsonObject t = st.need("topics", "id", r.get("id"), "帖子不存在");
			if (r.page() == 1)
				t.addProperty("click", String.valueOf(num(t, "click") + 1));
			JsonArray floors = new JsonArray();
			for (JsonElement e : st.where("topicComments", "topic_id", t.get("id").getAsString())) {
				JsonObject f = e.getAsJsonObject().deepCopy();
				if (f.get("forid").getAsString().equals("0")) {
					f.add("responList", st.where("topicComments", "forid", f.get("id").getAsString()));
					floors.add(f);
				}
			}
			JsonObject m = Store.msg("topicObject", view(st, t));
			m.add("comList", Store.page(floors, r.page(), r.limit()));
			return m;
		});
		s.on("Forum", "addComment", r -> {
			JsonObject u = r.user();
			st.need("topics", "id", r.get("topic_id"), "帖子不存在");
			String forid = r.get("forid").isEmpty() ? "0" : r.get("forid");
			if (!forid.equals("0"))
				st.need("topicComments", "id", forid, "评论不存在");
			JsonObject c = new JsonObject();
			c.addProperty("id", st.newId());
			c.addProperty("topic_id", r.get("topic_id"));
			c.addProperty("forid", forid);
			c.addProperty("uid", u.get("id").getAsString());
			c.addProperty("nickname", u.get("nickname").getAsString());
			c.addProperty("newstext", r.get("newstext"));
			c.addProperty("create_time", String.valueOf(Store.now()));
			st.list("topicComments").add(c);
			return null;
		});
		s.on("Forum", "addTopic", r -> {
			JsonObject u = r.user();
			JsonObject t = new JsonObject();
			t.addProperty("id", st.newId());
			t.addProperty("uid", u.get("id").getAsString());
			t.addProperty("nickname", u.get("nickname").getAsString());
			t.addProperty("img", u.get("img").getAsString());
			t.addProperty("title", r.get("title"));
			t.addProperty("newstext", r.get("newstext"));
			t.addProperty("create_time", String.valueOf(Store.now()));
			t.addProperty("click", "0");
			t.addProperty("recommend", "0");
			st.list("topics").add(t);
			return null;
		});
		s.on("Forum", "mytopic", r -> {
			JsonArray mine = st.where("topics", "uid", r.uid());
			return Store.msg("topicList", Store.page(sorted(st, mine, "create_time"), r.page(), r.limit()));
		});
		s.on("Forum", "mycom", r -> {
			String uid = r.uid();
			JsonArray commented = new JsonArray();
			for (JsonElement e : st.list("topics"))
				for (JsonElement c : st.where("topicComments", "uid", uid))
					if (c.getAsJsonObject().get("topic_id").equals(e.getAsJsonObject().get("id"))) {
						commented.add(e);
						break;
					}
			return Store.msg("topicList", Store.page(sorted(st, commented, "create_time"), r.page(), r.limit()));
		});
	}

	/** The topics, largest key first, as the app shows them. */
	private static JsonArray sorted(Store st, JsonArray topics, String key) {
		List<JsonObject> list = StreamSupport.stream(topics.spliterator(), false).map(JsonElement::getAsJsonObject)
				.sorted(Comparator.comparingLong((JsonObject t) -> num(t, key)).reversed()).collect(Collectors.toList());
		JsonArray out = new JsonArray();
		for (JsonObject t : list)
			out.add(view(st, t));
		return out;
	}

	/** A topic with its counts: comment_num floors, recomment replies. */
	private static JsonObject view(Store st, JsonObject t) {
		JsonObject v = t.deepCopy();
		int floors = 0, replies = 0;
		for (JsonElement e : st.where("topicComments", "topic_id", t.get("id").getAsString())) {
			if (e.getAsJsonObject().get("forid").getAsString().equals("0"))
				floors++;
			else
				replies++;
		}
		v.addProperty("comment_num", String.valueOf(floors));
		v.addProperty("recomment", String.valueOf(replies));
		return v;
	}

	private static long num(JsonObject t, String key) {
		return Long.parseLong(t.get(key).getAsString());
	}
}
