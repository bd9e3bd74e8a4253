package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Map;

/**
 * Stand-in for the app's back end, accounts: login (with the session cookie), update check, the
 * welcome ad, switching the current vehicle, password change, feedback, the service password and
 * the remote-control commands (answered from the vehicle's data, never sent to a vehicle).
 */
final class AccountApi {
	private AccountApi() {
	}

	static void register(Map<String, StubServer.Api> apis) {
		apis.put("login_server_url", AccountApi::login);
		apis.put("login_check_update", AccountApi::checkUpdate);
		apis.put("get_ad", c -> obj("flag", 1, "adUrl", str(welcomeAd(), "adUrl"), "imageUrl", str(welcomeAd(), "imageUrl")));
		apis.put("changeVehicle", AccountApi::changeVehicle);
		apis.put("pwd_change_submit", AccountApi::changePassword);
		apis.put("feed_back_submit_url", AccountApi::feedback);
		apis.put("checkServerPwd", c -> obj("flag", serverPwdRight(c)));
		apis.put("sendVehicleRemoteControlDetectives", AccountApi::remoteControl);
		apis.put("register_server_url", AccountApi::register);
		apis.put("privacy_setting_url", AccountApi::privacy);
		apis.put("service_plan_url", c -> obj("plans", data.getAsJsonArray("servicePlans")));
	}

	private static JsonObject welcomeAd() {
		return data.getAsJsonObject("welcomeAd");
	}

	private static JsonObject account(String operator) {
		for (JsonElement a : data.getAsJsonArray("accounts")) {
			if (str(a.getAsJsonObject(), "operator").equals(operator)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	/** Flags: 1 no such user, 2 wrong password, 6 version too old, 4 no vehicle, 9 success. */
	private static JsonObject login(StubServer.Call c) {
		JsonObject account = account(str(c.req, "operator"));
		if (account == null) {
			return obj("flag", 1);
		}
		if (!str(account, "password").equalsIgnoreCase(str(c.req, "password"))) {
			return obj("flag", 2);
		}
		if (older(str(c.req, "version"), str(data, "minVersion"))) {
			return obj("flag", 6, "appUrl", str(data, "apkUrl"));
		}
		if (account.getAsJsonArray("vehicles").size() == 0) {
			return obj("flag", 4);
		}
		JsonObject vehicle = StubServer.vehicle(account.get("currentVehicle").getAsLong());
		c.session = new StubServer.Session(account, vehicle);
		JsonArray vehicles = new JsonArray();
		for (JsonElement v : StubServer.vehicles(account)) {
			JsonObject o = vehicleInfo(v.getAsJsonObject());
			o.addProperty("vehicleId", v.getAsJsonObject().get("vehicleId").getAsLong());
			o.add("maintain", CareApi.maintainSummary(v.getAsJsonObject()));
			vehicles.add(o);
		}
		JsonObject answer = obj("flag", 9, "currentVehicle", vehicleInfo(vehicle), "vehicles", vehicles,
				"advertise", advertise(vehicle));
		if (account.has("userType")) {
			answer.add("userType", account.get("userType"));
			answer.addProperty("loadUrl", str(data, "apkUrl"));
		}
		return answer;
	}

	/** The vehicle's fields as the app reads them, with its 4S shop's phone numbers. */
	static JsonObject vehicleInfo(JsonObject v) {
		JsonObject team = StubServer.team(v);
		return obj("numberPlate", str(v, "numberPlate"), "lisence", str(v, "lisence"), "frame", str(v, "frame"),
				"engine", str(v, "engine"), "repairTel", str(team, "repairTel"), "rescueTel", str(team, "rescueTel"),
				"saleTel", str(team, "saleTel"), "callLetter", str(v, "callLetter"), "deadLine", str(v, "deadLine"));
	}

	/** The current ads of the vehicle's 4S shop. */
	private static JsonArray advertise(JsonObject vehicle) {
		JsonArray ads = new JsonArray();
		LocalDate today = LocalDate.now();
		JsonObject team = StubServer.team(vehicle);
		for (JsonElement e : team.getAsJsonArray("advertise")) {
			JsonObject ad = e.getAsJsonObject().deepCopy();
			if (!today.isBefore(LocalDate.parse(str(ad, "startTime"))) && !today.isAfter(LocalDate.parse(str(ad, "endTime")))) {
				ad.add("teamId", team.get("teamId"));
				ads.add(ad);
			}
		}
		return ads;
	}

	private static boolean older(String version, String than) {
		String[] a = version.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private static JsonObject checkUpdate(StubServer.Call c) {
		boolean update = older(str(c.req, "currentVersion"), str(data, "latestVersion"));
		return update ? obj("isNeedUpdate", true, "TdcmLoadUrl", str(data, "apkUrl")) : obj("isNeedUpdate", false);
	}

	private static JsonObject changeVehicle(StubServer.Call c) {
		long id = StubServer.num(c.req, "vehicleId", -1);
		for (JsonElement e : c.session.account.getAsJsonArray("vehicles")) {
			if (e.getAsLong() == id) {
				JsonObject vehicle = StubServer.vehicle(id);
				c.session.vehicle = vehicle;
				c.session.account.addProperty("currentVehicle", id);
				return obj("flag", true, "currentVehicle", vehicleInfo(vehicle), "advertise", advertise(vehicle));
			}
		}
		return obj("flag", false);
	}

	/** flag 0 saved; 1 the old password is wrong or the new one empty. */
	private static JsonObject changePassword(StubServer.Call c) {
		JsonObject account = c.session.account;
		String newPwd = str(c.req, "newPwd");
		if (!str(account, "password").equalsIgnoreCase(str(c.req, "oldPwd")) || newPwd.isEmpty()) {
			return obj("flag", 1);
		}
		account.addProperty("password", newPwd.toLowerCase());
		return obj("flag", 0);
	}

	private static JsonObject feedback(StubServer.Call c) {
		String text = str(c.req, "Feed").trim();
		if (text.isEmpty()) {
			return obj("saveResult", "fail");
		}
		c.session.account.getAsJsonArray("feedback").add(obj("Feed", text, "SubmitTime", str(c.req, "SubmitTime"),
				"numberPlate", str(c.session.vehicle, "numberPlate")));
		return obj("saveResult", "success");
	}

	/** A new account, without vehicles until the shop binds one; false when the name is taken. */
	private static JsonObject register(StubServer.Call c) {
		String operator = str(c.req, "operator").trim();
		String password = str(c.req, "password");
		if (operator.isEmpty() || password.isEmpty() || account(operator) != null) {
			return obj("flag", false);
		}
		data.getAsJsonArray("accounts").add(obj("operator", operator, "password", password.toLowerCase(), "serverPwd", "",
				"vehicles", new JsonArray(), "currentVehicle", 0, "lotteryDraws", new JsonArray(), "feedback", new JsonArray()));
		return obj("flag", true);
	}

	/** Hides (true) or shows the current vehicle's whereabouts; kept with the vehicle. */
	private static JsonObject privacy(StubServer.Call c) {
		JsonElement p = c.req.get("privacy");
		if (p == null || !p.isJsonPrimitive()) {
			return obj("flag", false);
		}
		c.session.vehicle.addProperty("privacy", p.getAsBoolean());
		return obj("flag", true);
	}

	/** The service password comes as typed; the account keeps its MD5. */
	private static boolean serverPwdRight(StubServer.Call c) {
		return md5(str(c.req, "serverPwd")).equals(str(c.session.account, "serverPwd"));
	}

	/**
	 * type 1 find the car, 2 open, 3 lock, 4 mute the horn. flag 2 wrong service password; flag 1 with
	 * result true when the vehicle's terminal takes remote commands (its remoteControl data), else false.
	 */
	private static JsonObject remoteControl(StubServer.Call c) {
		if (!serverPwdRight(c)) {
			return obj("flag", 2);
		}
		String type = str(c.req, "type");
		boolean done = type.matches("[1-4]") && c.session.vehicle.get("remoteControl").getAsBoolean();
		return obj("flag", 1, "result", done);
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
