// Part of the backend stand-in (stubs/server): see StubServer.
package server;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/** The school: courses, videos, articles (paged), knowledge docs by ctype and type, and the books page by page. */
class SchoolApi {

	static void register(StubServer s) {
		Store st = s.store;
		s.on("School", "course", r -> Store.msg("courseList", st.list("courses")));
		s.on("School", "video", r -> Store.msg("videoList", st.list("videos")));
		s.on("School", "article", r -> Store.msg("articleList", Store.page(st.list("articles"), r.page(), r.limit())));
		// ctype 1 herbs, 2 ingredients, 4 famous doctors, 5 books; typeid (ctype 1, 2) is one of the doc's types.
		s.on("index", "doclist", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.where("docs", "ctype", r.get("ctype"))) {
				JsonObject d = e.getAsJsonObject();
				if (r.get("typeid").isEmpty() || d.has("types") && d.getAsJsonArray("types").contains(new JsonPrimitive(r.get("typeid"))))
					out.add(d);
			}
			return Store.msg("docsList", Store.page(out, r.page(), r.limit()));
		});
		s.on("index", "doctype", r -> Store.msg("doctList", st.where("doctypes", "ctype", r.get("ctype"))));
		// A book's text (a file of the data folder) page by page: one paragraph a page, "" past the end.
		s.on("School", "book", r -> {
			JsonObject d = st.find("docs", "id", r.get("id"));
			if (d == null || !d.has("file"))
				throw new StubServer.Fail("no book");
			String[] pages = new String(Store.resource(d.get("file").getAsString()), StandardCharsets.UTF_8).split("\n\\s*\n");
			return new StubServer.Raw(r.page() <= pages.length ? pages[r.page() - 1].trim() : "");
		});
	}
}
