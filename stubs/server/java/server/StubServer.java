/*
 * Stand-in for the app's backend (the JSON API behind CommunUtils.connectUrl, "?m=…&c=…&a=…").
 * It routes on lower-cased c and a, answers the envelope {status, data:{status, info, msgData}}
 * and keeps its data in memory, seeded from data.json. Built on the JDK's com.sun.net.httpserver
 * and Gson. Uploaded files are kept and served back under /uploads/, files of the data folder
 * (the update package, the book) under /files/.
 */
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One endpoint: returns the msgData object, or a Raw body; throws Fail for data.status 0. */
	public interface Api {
		Object handle(Req req) throws Exception;
	}

	/** A business failure: data.status "0" with info shown to the user. */
	public static class Fail extends RuntimeException {
		public Fail(String info) {
			super(info);
		}
	}

	/** A body sent as it is, without the envelope (payment charges). */
	public static class Raw {
		final String body;

		public Raw(String body) {
			this.body = body;
		}
	}

	private final Map<String, Api> routes = new HashMap<>();
	public final Store store;
	private final HttpServer http;

	public StubServer(int port) throws IOException {
		store = new Store();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		AccountApi.register(this);
		HomeApi.register(this);
		ConsultApi.register(this);
		ChatApi.register(this);
		RewardApi.register(this);
		ShopApi.register(this);
		OrderApi.register(this);
		PersonApi.register(this);
		ForumApi.register(this);
		SchoolApi.register(this);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in backend at " + s.url());
	}

	/** The app's connectUrl for this server. */
	public String url() {
		return base() + "/index.php?";
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String c, String a, Api api) {
		routes.put(c.toLowerCase() + "/" + a.toLowerCase(), api);
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/uploads/") || path.startsWith("/files/")) {
				out = path.startsWith("/uploads/") ? store.uploads.get(path.substring(9))
						: Store.resource(path.substring(7));
				if (out == null) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				send(ex, 200, "application/octet-stream", out);
				return;
			}
			Req req = new Req(this, ex);
			Api api = routes.get(req.c + "/" + req.a);
			Object result;
			try {
				if (api == null)
					throw new Fail("unknown call " + req.c + "/" + req.a);
				synchronized (store) {
					result = api.handle(req);
				}
			} catch (Fail f) {
				result = f;
			}
			if (result instanceof Raw) {
				out = ((Raw) result).body.getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=utf-8";
			} else {
				JsonObject data = new JsonObject();
				if (result instanceof Fail) {
					data.addProperty("status", "0");
					data.addProperty("info", ((Fail) result).getMessage());
					data.add("msgData", new JsonObject());
				} else {
					data.addProperty("status", "1");
					data.addProperty("info", "ok");
					data.add("msgData", result == null ? new JsonObject() : (JsonObject) result);
				}
				JsonObject env = new JsonObject();
				env.addProperty("status", "1");
				env.add("data", data);
				out = env.toString().replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, type, out);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** One request: query, form and multipart parameters in one map; uploaded files apart. */
	public static class Req {
		public final String c, a;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		private final StubServer server;

		Req(StubServer server, HttpExchange ex) throws IOException {
			this.server = server;
			String query = ex.getRequestURI().getRawQuery();
			parseForm(query == null ? "" : query);
			byte[] body = Store.readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/")) {
				parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9));
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
			c = get("c").toLowerCase();
			a = get("a").toLowerCase();
		}

		/** A parameter, "" when absent. A doubled "?" ("??m=") only changes the first key. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int page() {
			int p = get("page").isEmpty() ? 1 : Integer.parseInt(get("page"));
			return Math.max(p, 1);
		}

		public int limit() {
			return get("limit").isEmpty() ? 10 : Integer.parseInt(get("limit"));
		}

		/** The signed-in user of uid (or mid) and token; "token failed" when they don't match. */
		public JsonObject user() {
			String id = params.containsKey("mid") ? get("mid") : get("uid");
			JsonObject u = server.store.find("users", "id", id);
			if (u == null || !u.get("user_token").getAsString().equals(get("token")))
				throw new Fail("token failed");
			return u;
		}

		/** The id of user(). */
		public String uid() {
			return user().get("id").getAsString();
		}

		private void parseForm(String s) throws IOException {
			for (String pair : s.split("&")) {
				if (pair.isEmpty())
					continue;
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				while (k.startsWith("?"))
					k = k.substring(1);
				params.put(k, v);
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0)
					continue;
				String headers = part.substring(0, head);
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n"))
					content = content.substring(0, content.length() - 2);
				String name = attr(headers, "name");
				if (name == null)
					continue;
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (attr(headers, "filename") != null)
					files.put(name, bytes);
				else
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}

		private static String attr(String headers, String key) {
			for (String piece : headers.split("[;\r\n]")) {
				piece = piece.trim();
				if (piece.startsWith(key + "="))
					return piece.substring(key.length() + 1).replace("\"", "");
			}
			return null;
		}
	}
}
