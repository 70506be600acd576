// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request to the backend replacement (query, JSON body or multipart parts, the logged-in user) and the reply helpers. */
public final class Req {

	/** A multipart file part. */
	static final class Part {
		String name, filename, type;
		byte[] data;
	}

	private static final Pattern ESCAPED = Pattern.compile("%[0-9A-Fa-f]{2}");

	final Store store;
	/** The logged-in user (null on a pre-login call without a valid token). */
	JsonObject user;
	/** Query and body fields under normalised names (lower case, no '_'), so "course_id" and "courseId" are one field. */
	private final Map<String, JsonElement> fields = new HashMap<>();
	final List<Part> files = new ArrayList<>();

	Req(Store store, HttpExchange ex, byte[] body) {
		this.store = store;
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else if (body.length > 0) {
			try {
				JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
				if (json.isJsonObject()) {
					for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
						fields.put(norm(e.getKey()), e.getValue());
					}
				}
			} catch (RuntimeException notJson) {
				// a body that is no JSON object carries no fields
			}
		}
		for (Map.Entry<String, String> e : query(ex.getRequestURI().getRawQuery()).entrySet()) {
			fields.putIfAbsent(norm(e.getKey()), new JsonPrimitive(e.getValue()));
		}
	}

	/** The decoded name/value pairs of a raw query (also the pages'); the first of a repeated name counts. */
	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.putIfAbsent(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}
		return q;
	}

	private static String norm(String key) {
		return key.toLowerCase(Locale.ROOT).replace("_", "");
	}

	/** Query values come percent-encoded; values the app encoded itself come encoded twice. */
	static String decode(String v) {
		for (int pass = 0; pass < 2 && (pass == 0 || ESCAPED.matcher(v).find()); pass++) {
			try {
				v = URLDecoder.decode(v, "UTF-8");
			} catch (Exception raw) {
				return v;
			}
		}
		return v;
	}

	private void multipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String chunk : all.split("--" + Pattern.quote(boundary))) {
			int head = chunk.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = chunk.substring(0, head);
			String content = chunk.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			Part p = new Part();
			p.name = header(headers, "name=\"([^\"]*)\"");
			p.filename = header(headers, "filename=\"([^\"]*)\"");
			p.type = header(headers, "(?i)Content-Type:\\s*(\\S+)");
			p.data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (p.filename != null) {
				files.add(p);
			} else if (p.name != null) {
				fields.put(norm(p.name), new JsonPrimitive(new String(p.data, StandardCharsets.UTF_8)));
			}
		}
	}

	private static String header(String headers, String regex) {
		Matcher m = Pattern.compile(regex).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	/** A query parameter or body field as text ("" → null). */
	String s(String key) {
		JsonElement e = fields.get(norm(key));
		if (e == null || e.isJsonNull()) {
			return null;
		}
		String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
		return v.isEmpty() ? null : v;
	}

	String s(String key, String def) {
		String v = s(key);
		return v == null ? def : v;
	}

	int i(String key, int def) {
		return (int) d(key, def);
	}

	double d(String key, double def) {
		try {
			return Double.parseDouble(s(key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** A list field: a JSON array (in the body, or as JSON text in the query) or comma-separated text. */
	List<String> list(String key) {
		JsonElement e = fields.get(norm(key));
		if (e != null && e.isJsonPrimitive()) {
			String v = e.getAsString().trim();
			if (v.startsWith("[")) {
				e = JsonParser.parseString(v);
			} else {
				return v.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(v.split("\\s*,\\s*")));
			}
		}
		List<String> out = new ArrayList<>();
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
			}
		}
		return out;
	}

	/** A body field that is a JSON array of objects (order lists, course lists). */
	List<JsonObject> objects(String key) {
		JsonElement e = fields.get(norm(key));
		if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("[")) {
			e = JsonParser.parseString(e.getAsString());
		}
		List<JsonObject> out = new ArrayList<>();
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonObject()) {
					out.add(x.getAsJsonObject());
				}
			}
		}
		return out;
	}

	String uid() {
		return Store.str(user, "userid");
	}

	/** The page asked for with pageCount (1-based) and pageSize; everything when either is missing or 0. */
	<T> List<T> page(List<T> all) {
		int size = i("pageSize", 0), page = i("pageCount", 0);
		if (size <= 0 || page <= 0) {
			return all;
		}
		int from = Math.min(all.size(), (page - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** Success reply with the given key/value pairs. */
	static JsonObject ok(Object... pairs) {
		JsonObject o = fail(0, "成功");
		for (int k = 0; k + 1 < pairs.length; k += 2) {
			o.add((String) pairs[k], Store.json(pairs[k + 1]));
		}
		return o;
	}

	static JsonObject fail(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}
}
