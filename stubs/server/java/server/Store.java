/*
 * The stand-in backend's in-memory data, seeded from data.json (beside it in stubs/server/data).
 * Every list is a JSON array of objects with string values, in the shape the app's beans read.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
