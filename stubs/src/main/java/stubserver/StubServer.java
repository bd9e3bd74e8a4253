package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back end, on localhost:9080. It answers the JSON POSTs that the app sends
 * to http://localhost:9080/app/NAME (NAME = the URL string's resource name) from its own data
 * (stubserver/data.json, loaded at start and then changed in memory only), and, reached as the
 * JVM's HTTP proxy, the plain GETs the app sends to http://203.0.113.10:9080/base/... (files under
 * stubserver/files/) and to the weather service apis.baidu.com (weather from data.json). It
 * commands no vehicle: every answer comes from the data.
 */
public final class StubServer {
	public static final int PORT = 9080;

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Names answered without a session: the calls the app makes before or for logging in. */
	static final Set<String> OPEN = Set.of("login_server_url", "login_check_update", "get_ad", "register_server_url");

	/** Names whose callers check service_expirate; a vehicle whose deadLine has passed gets only that. */
	static final Set<String> EXPIRY_CHECKED = Set.of("vehicle_locate", "vehicle_pm", "vehicle_history_list",
			"repair_gps", "bahavior_date", "behavior_times", "asumeoil_chart", "miles_chart", "total_oil_chart",
			"rapid_chart", "car_get_mail_url", "send_car_status_commond", "dash_bord_data", "maintain_plan",
			"maintain_getMileAndMaintainItems", "maintain_onekey_add_info", "maintain_add_record",
			"maintain_query_url", "maintain_history_info", "get_bespeak", "delete_bespeak", "getBespeakItem",
			"add_bespeak", "violation_vercode_foshan", "violation_vercode_gd", "violation_query_from_sql",
			"violation_query_from_foshan", "violation_query_from_gd", "get_vehicle_alarm_info", "team_interaction",
			"onekey_scan_url", "onekey_scan_carCheckInfo_url", "onekey_scan_drivePerform_url",
			"onekey_scan_carCheckReport_url", "onekey_scan_obdReport_url", "onekey_scan_faultCodeReport_url",
			"onekey_scan_onekeyScanFinish_url", "checkServerPwd", "sendVehicleRemoteControlDetectives",
			"privacy_setting_url");

	/** One POST: the JSON read, and the session it came with (login sets a new one). */
	static final class Call {
		final JsonObject req;
		Session session;

		Call(JsonObject req, Session session) {
			this.req = req;
			this.session = session;
		}
	}

	interface Api {
		JsonObject answer(Call c);
	}

	/** A logged-in account, its current vehicle and the captcha codes it was last shown. */
	static final class Session {
		final JsonObject account;
		JsonObject vehicle;
		final Map<String, String> vercodes = new HashMap<>();

		Session(JsonObject account, JsonObject vehicle) {
			this.account = account;
			this.vehicle = vehicle;
		}
	}

	static JsonObject data;
	static final Map<String, Api> APIS = new HashMap<>();
	static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
	private static HttpServer server;

	private StubServer() {
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		start();
		if (server == null) {
			System.out.println("A back end stand-in already answers on http://localhost:" + PORT);
			return;
		}
		System.out.println("Back end stand-in on http://localhost:" + PORT + " (Ctrl-C ends it)");
		Thread.currentThread().join();
	}

	/**
	 * Starts the server once per class loader. If the port is already taken by a running instance
	 * (another test sandbox or the start command), that one is used.
	 */
	public static synchronized void start() throws IOException, InterruptedException {
		if (server != null) {
			return;
		}
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (BindException e) {
			try (Socket probe = new Socket("localhost", PORT)) {
				return;
			}
		}
		data = load();
		AccountApi.register(APIS);
		TripApi.register(APIS);
		CareApi.register(APIS);
		ServiceApi.register(APIS);
		s.createContext("/", StubServer::handle);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		// The server's threads take their daemon flag from the thread that starts it: started from a
		// daemon thread, it never keeps a test's JVM alive (main waits for it instead).
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		server = s;
	}

	/** Loads data.json and moves every date in it by the days between its dataDate and today. */
	static JsonObject load() throws IOException {
		try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
			JsonObject d = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			long shift = ChronoUnit.DAYS.between(LocalDate.parse(d.get("dataDate").getAsString()), LocalDate.now());
			return shiftDates(d, shift).getAsJsonObject();
		}
	}

	private static final Pattern DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?");

	private static JsonElement shiftDates(JsonElement e, long days) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				m.setValue(shiftDates(m.getValue(), days));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, shiftDates(a.get(i), days));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
				&& DATE.matcher(e.getAsString()).matches()) {
			String s = e.getAsString();
			String day = LocalDate.parse(s.substring(0, 10)).plusDays(days).format(DAY);
			return new JsonPrimitive(day + s.substring(10));
		}
		return e;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			String path = uri.getPath();
			if ("apis.baidu.com".equals(host)) {
				sendJson(ex, Weather.answer(path, query(uri)));
			} else if (host != null && !host.equals("localhost") && !host.equals("127.0.0.1")
					&& !host.equals("203.0.113.10")) {
				send(ex, 404, "text/plain", "no such host here".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/app/")) {
				app(ex, path.substring(5));
			} else if (path.startsWith("/base/")) {
				file(ex, path.substring(6));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void app(HttpExchange ex, String name) throws IOException {
		Api api = APIS.get(name);
		if (api == null) {
			send(ex, 404, "text/plain", ("no handler " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
		Session before = session(ex);
		Call c = new Call(req, before);
		JsonObject answer;
		synchronized (data) {
			if (before == null && !OPEN.contains(name)) {
				answer = obj("disconnect", "disconnect");
			} else if (before != null && EXPIRY_CHECKED.contains(name) && expired(before.vehicle)) {
				answer = obj("service_expirate", str(before.vehicle, "deadLine"));
			} else {
				answer = api.answer(c);
			}
		}
		if (c.session != null && c.session != before) {
			String id = UUID.randomUUID().toString().replace("-", "");
			SESSIONS.put(id, c.session);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		}
		sendJson(ex, answer);
	}

	private static Session session(HttpExchange ex) {
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				String id = kv.length == 2 ? kv[1].replace("\"", "") : "";
				if (kv[0].equals("JSESSIONID") && SESSIONS.containsKey(id)) {
					return SESSIONS.get(id);
				}
			}
		}
		return null;
	}

	/** Serves stubserver/files/PATH; empty segments ("upload/team//14") are dropped, ".." refused. */
	private static void file(HttpExchange ex, String path) throws IOException {
		StringBuilder name = new StringBuilder("files");
		for (String part : path.split("/")) {
			if (part.equals("..")) {
				name.setLength(0);
				break;
			}
			if (!part.isEmpty()) {
				name.append('/').append(part);
			}
		}
		InputStream in = name.length() == 0 ? null : StubServer.class.getResourceAsStream(name.toString());
		if (in == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		try (in) {
			String n = name.toString();
			String type = n.endsWith(".png") ? "image/png" : n.endsWith(".apk")
					? "application/vnd.android.package-archive" : "text/plain;charset=GB2312";
			send(ex, 200, type, in.readAllBytes());
		}
	}

	private static Map<String, String> query(URI uri) {
		Map<String, String> q = new HashMap<>();
		if (uri.getRawQuery() != null) {
			for (String p : uri.getRawQuery().split("&")) {
				String[] kv = p.split("=", 2);
				q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return q;
	}

	private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
		send(ex, 200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	// ---- helpers shared by the areas ----

	static JsonObject obj(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object v = keysAndValues[i + 1];
			String k = (String) keysAndValues[i];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else if (v != null) {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	/** A field as text: "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static long num(JsonObject o, String key, long otherwise) {
		try {
			return Long.parseLong(str(o, key).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static double dbl(JsonObject o, String key) {
		String s = str(o, key);
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	static String fmt(double v) {
		return String.format(java.util.Locale.ROOT, "%.1f", v);
	}

	/** "2016-3-7", "2016-03-07" or "2016-03-07 08:00:00" → the day; null if it is none of these. */
	static LocalDate day(String s) {
		String[] p = s.trim().split("[ T]")[0].split("-");
		try {
			return p.length == 3 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
					: null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static LocalDateTime time(String s) {
		return LocalDateTime.parse(s, TIME);
	}

	static JsonObject team(JsonObject vehicle) {
		for (JsonElement t : data.getAsJsonArray("teams")) {
			if (t.getAsJsonObject().get("teamId").getAsLong() == vehicle.get("teamId").getAsLong()) {
				return t.getAsJsonObject();
			}
		}
		throw new IllegalStateException("no team " + vehicle.get("teamId"));
	}

	static JsonObject vehicle(long id) {
		for (JsonElement v : data.getAsJsonArray("vehicles")) {
			if (v.getAsJsonObject().get("vehicleId").getAsLong() == id) {
				return v.getAsJsonObject();
			}
		}
		return null;
	}

	/** The account's vehicles, in its own order. */
	static JsonArray vehicles(JsonObject account) {
		JsonArray a = new JsonArray();
		for (JsonElement id : account.getAsJsonArray("vehicles")) {
			a.add(vehicle(id.getAsLong()));
		}
		return a;
	}

	static boolean expired(JsonObject vehicle) {
		return vehicle != null && LocalDate.parse(str(vehicle, "deadLine")).isBefore(LocalDate.now());
	}

	static long nextId(JsonArray items) {
		long max = 0;
		for (JsonElement e : items) {
			max = Math.max(max, e.getAsJsonObject().get("id").getAsLong());
		}
		return max + 1;
	}
}
