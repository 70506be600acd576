// Backend replacement (stubs/server): part of the small working stand-in for the app's backend, which can't be had here.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement's data, in memory: loaded from stubs/server/seed.json at start (records use the field names of the
 * app's beans), then changed by the calls. Tests may read and change every field (lock on the Store while doing so).
 */
public class Store {

	/** Seed tables. */
	public List<JsonObject> schools = new ArrayList<>(), grades = new ArrayList<>(), classes = new ArrayList<>(),
			categories = new ArrayList<>(), orgs = new ArrayList<>(), teachers = new ArrayList<>(), courses = new ArrayList<>(),
			comments = new ArrayList<>(), activities = new ArrayList<>(),
			actCategories = new ArrayList<>(), actFeedbacks = new ArrayList<>(),
			hotTitles = new ArrayList<>(), ads = new ArrayList<>(), news = new ArrayList<>(), dynamics = new ArrayList<>(),
			works = new ArrayList<>(), homework = new ArrayList<>(), questionnaires = new ArrayList<>(), users = new ArrayList<>(),
			bankCards = new ArrayList<>();

	/** What users do: each record carries the "userid" it belongs to. */
	public List<JsonObject> collects = new ArrayList<>(), cart = new ArrayList<>(), orders = new ArrayList<>(),
			actCollects = new ArrayList<>(), follows = new ArrayList<>(), leaves = new ArrayList<>(),
			demands = new ArrayList<>(), feedbacks = new ArrayList<>(), shares = new ArrayList<>(),
			homeworkAnswers = new ArrayList<>(), workCollects = new ArrayList<>(), orgComments = new ArrayList<>(),
			uploads = new ArrayList<>();

	/** The last SMS code sent to each mobile number (there is no SMS gateway: a test reads it here). */
	public Map<String, String> smsCodes = new HashMap<>();
	/** Every token issued → its user id; the user's current token is in currentTokens (an older one answers 4201). */
	public Map<String, String> tokens = new HashMap<>(), currentTokens = new HashMap<>();
	/** Uploaded files by name, served under /files/. */
	public Map<String, byte[]> files = new HashMap<>();
	/** Latest and minimum app versions of the system parameters, seconds an order waits for payment, 1 hides the card payment. */
	public String appVersion = "3.2.6", minVersion = "1.0";
	public int orderTimeOut = 1800, cardPayOff = 0;
	/** This server's address, http://127.0.0.1:port. */
	public String base = "";
	public int nextId = 90000;

	private static final Pattern WHEN = Pattern.compile("@([+-]?\\d+)([mh]?)(?:T(\\d\\d):(\\d\\d))?(?:\\|(.+))?");

	/** Loads the seed from the system property central.seed, else stubs/server/seed.json. */
	@SuppressWarnings("unchecked")
	public static Store load() throws IOException {
		String path = System.getProperty("central.seed", "stubs/server/seed.json");
		try (Reader in = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
			Store s = new Gson().fromJson(in, Store.class);
			for (java.lang.reflect.Field f : Store.class.getFields()) {
				if (f.getType() == List.class) {
					for (JsonObject o : (List<JsonObject>) f.get(s)) {
						dates(o);
					}
				}
			}
			return s;
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Seed times are written relative to now: "@3" = in 3 days at 00:00 (epoch seconds), "@-2T09:30" = 2 days ago at 09:30,
	 * "@-5m" / "@2h" = 5 minutes ago / in 2 hours, "@5|yyyy-MM-dd" = as text; "@1T09:00,@8T09:00" = a list of times as text.
	 */
	private static void dates(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int k = 0; k < a.size(); k++) {
				JsonElement v = when(a.get(k));
				a.set(k, v);
				dates(v);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				x.setValue(when(x.getValue()));
				dates(x.getValue());
			}
		}
	}

	private static JsonElement when(JsonElement v) {
		if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString() || !v.getAsString().startsWith("@")) {
			return v;
		}
		String[] parts = v.getAsString().split(",");
		StringBuilder out = new StringBuilder();
		boolean text = parts.length > 1;
		for (String part : parts) {
			Matcher m = WHEN.matcher(part.trim());
			if (!m.matches()) {
				return v;
			}
			long n = Long.parseLong(m.group(1));
			java.time.LocalDateTime t = m.group(2).equals("m") ? java.time.LocalDateTime.now().plusMinutes(n)
					: m.group(2).equals("h") ? java.time.LocalDateTime.now().plusHours(n)
					: LocalDate.now().plusDays(n).atTime(m.group(3) == null ? 0 : Integer.parseInt(m.group(3)),
							m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
			text |= m.group(5) != null;
			out.append(out.length() == 0 ? "" : ",").append(m.group(5) != null ? t.format(DateTimeFormatter.ofPattern(m.group(5)))
					: String.valueOf(t.atZone(ZoneId.systemDefault()).toEpochSecond()));
		}
		return text ? new JsonPrimitive(out.toString()) : new JsonPrimitive(Long.parseLong(out.toString()));
	}

	// ---- for tests and calls ----

	public synchronized JsonObject user(String mobile) {
		return find(users, "mobile", mobile);
	}

	public synchronized JsonObject userById(String userid) {
		return find(users, "userid", userid);
	}

	/** A new login of this user: its token replaces the one before. */
	public synchronized String issueToken(JsonObject user) {
		String token = java.util.UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, str(user, "userid"));
		currentTokens.put(str(user, "userid"), token);
		return token;
	}

	/** The last SMS code sent to this number by registration or password reset. */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public synchronized JsonObject order(String orderId) {
		return find(orders, "order_id", orderId);
	}

	/** Marks an order paid (what the payment service would report); its courses count as bought. */
	public synchronized void markPaid(String orderId) {
		JsonObject o = order(orderId);
		o.addProperty("state", 1);
		o.addProperty("pay_time", now());
		CartOrderApi.paid(this, o);
	}

	/** The records of one user in a table. */
	public synchronized List<JsonObject> of(List<JsonObject> table, JsonObject user) {
		return where(table, "userid", str(user, "userid"));
	}

	static JsonObject find(List<JsonObject> table, String key, String value) {
		for (JsonObject o : table) {
			if (value != null && value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	static List<JsonObject> where(List<JsonObject> table, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : table) {
			if (value != null && value.equals(str(o, key))) {
				out.add(o);
			}
		}
		return out;
	}

	String newId() {
		return String.valueOf(++nextId);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// ---- JSON helpers ----

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double num(JsonObject o, String key) {
		try {
			return Double.parseDouble(str(o, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int integer(JsonObject o, String key) {
		return (int) num(o, key);
	}

	static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				out.add(x.getAsString());
			}
		}
		return out;
	}

	/** A copy of a record with extra key/value pairs. */
	static JsonObject with(JsonObject o, Object... pairs) {
		JsonObject c = o.deepCopy();
		for (int k = 0; k + 1 < pairs.length; k += 2) {
			c.add((String) pairs[k], json(pairs[k + 1]));
		}
		return c;
	}

	static JsonObject obj(Object... pairs) {
		return with(new JsonObject(), pairs);
	}

	static JsonElement json(Object v) {
		if (v == null) {
			return JsonNull.INSTANCE;
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v) {
				a.add(json(x));
			}
			return a;
		}
		return new JsonPrimitive(String.valueOf(v));
	}
}
