/*
 * Each one-key scan step answers with its itemNum and a grade that is zero or negative. The car
 * check takes 5 off per failed item, and the maintenance check 5 per item whose km since it was
 * last done reach its period. The OBD step takes 5 off per value out of range, the fault codes 10
 * per code other than "01", and driving at most 10. A lottery counts only between its start and
 * end times. The draws left are timesPerAccount less the account's recorded draws for that
 * lotteryId, never below zero. A draw walks the prizes, taking each one's chance off a random
 * number in [0, 1). It records every draw, with a null prize name when nothing is won, and prizes
 * later lists only the draws that have a name.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.dbl;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's back end, the shop's services: the one-key scan (each step answered from
 * the vehicle's reported values, trips and maintenance records), alarms, the 4S shop's activities
 * and its lottery.
 */
final class ServiceApi {
	private static final Random RANDOM = new Random();

	private ServiceApi() {
	}

	static void register(Map<String, StubServer.Api> apis) {
		apis.put("onekey_scan_url", c -> obj("status", str(c.session.vehicle, "acc"), "itemNum", "0",
				"numberPlate", str(c.session.vehicle, "numberPlate")));
		apis.put("onekey_scan_carCheckInfo_url", ServiceApi::carCheck);
		apis.put("onekey_scan_drivePerform_url", c -> obj("status", "0", "itemNum", "5",
				"grade", String.valueOf(-Math.min(10, TripApi.driveEvents(c.session.vehicle))),
				"data", TripApi.drivePerform(c.session.vehicle)));
		apis.put("onekey_scan_carCheckReport_url", ServiceApi::maintainCheck);
		apis.put("onekey_scan_obdReport_url", ServiceApi::obd);
		apis.put("onekey_scan_faultCodeReport_url", ServiceApi::faultCodes);
		apis.put("onekey_scan_onekeyScanFinish_url", c -> obj("status", "0", "itemNum", "6"));
		apis.put("get_vehicle_alarm_info", ServiceApi::alarms);
		apis.put("team_interaction", ServiceApi::activities);
		apis.put("lottery_content", ServiceApi::lottery);
		apis.put("lottery", ServiceApi::draw);
		apis.put("lottery_record", ServiceApi::prizes);
	}

	// ---- one-key scan: 0 → 1 → 5 → 3 → 4 → 2 → 6; each grade is taken off a score of 100 ----

	private static JsonObject carCheck(StubServer.Call c) {
		JsonArray items = c.session.vehicle.getAsJsonArray("carCheck");
		int bad = 0;
		for (JsonElement e : items) {
			bad += str(e.getAsJsonObject(), "resultStatus").equals("1") ? 1 : 0;
		}
		return obj("status", "0", "itemNum", "1", "checkTime", LocalDateTime.now().format(StubServer.TIME) + ".0",
				"grade", String.valueOf(-5 * bad), "data", items);
	}

	/** Each of the shop's items: km since the last record that had it (or since new), due at its period. */
	private static JsonObject maintainCheck(StubServer.Call c) {
		JsonObject v = c.session.vehicle;
		long total = (long) dbl(v, "mileOBD");
		JsonArray list = new JsonArray();
		int due = 0;
		for (JsonElement e : StubServer.team(v).getAsJsonArray("maintainItems")) {
			JsonObject item = e.getAsJsonObject();
			long at = 0;
			for (JsonElement r : v.getAsJsonArray("maintainRecords")) {
				if (r.getAsJsonObject().getAsJsonArray("items").contains(item.get("id"))) {
					at = Math.max(at, r.getAsJsonObject().get("mileAge").getAsLong());
				}
			}
			boolean change = total - at >= item.get("periodKm").getAsLong();
			due += change ? 1 : 0;
			list.add(obj("maintainItemName", str(item, "name"), "usedMileage", String.valueOf(total - at),
					"isChange", change ? "1" : "0"));
		}
		return obj("status", "0", "itemNum", "3", "grade", String.valueOf(-5 * due), "data", list);
	}

	/** The reported battery voltage, coolant temperature, fuel and engine speed, each against its range. */
	private static JsonObject obd(StubServer.Call c) {
		JsonObject v = c.session.vehicle;
		JsonObject dash = v.getAsJsonObject("dash");
		double volt = dbl(dash, "spwr"), temp = dbl(dash, "ECT"), rpm = dbl(dash, "RPM");
		String oil = str(dash, "oilLeave");
		double litres = Double.parseDouble(oil.substring(0, oil.length() - 1));
		if (oil.endsWith("%")) {
			litres = litres / 100 * dbl(v, "oilboxCapacity");
		}
		JsonArray list = new JsonArray();
		list.add(obj("item", "蓄电池电压", "value", str(dash, "spwr") + "V", "isNormal", volt >= 11.8 && volt <= 14.8 ? "1" : "0"));
		list.add(obj("item", "冷却液温度", "value", str(dash, "ECT") + "℃", "isNormal", temp <= 105 ? "1" : "0"));
		list.add(obj("item", "剩余油量", "value", oil, "isNormal", litres >= 0.15 * dbl(v, "oilboxCapacity") ? "1" : "0"));
		list.add(obj("item", "发动机转速", "value", str(dash, "RPM") + "rpm", "isNormal", rpm <= 6000 ? "1" : "0"));
		int bad = 0;
		for (JsonElement e : list) {
			bad += str(e.getAsJsonObject(), "isNormal").equals("1") ? 0 : 1;
		}
		return obj("status", "0", "itemNum", "4", "grade", String.valueOf(-5 * bad), "data", list);
	}

	/** Each system's fault code; "01" is none. */
	private static JsonObject faultCodes(StubServer.Call c) {
		JsonArray list = new JsonArray();
		int bad = 0;
		for (Map.Entry<String, JsonElement> e : c.session.vehicle.getAsJsonObject("faultCodes").entrySet()) {
			list.add(obj("systemName", e.getKey(), "values", e.getValue().getAsString()));
			bad += e.getValue().getAsString().equals("01") ? 0 : 1;
		}
		return obj("status", "0", "itemNum", "2", "grade", String.valueOf(-10 * bad), "data", list);
	}

	// ---- alarms and the shop ----

	/** The alarms of all the account's vehicles, newest first. */
	private static JsonObject alarms(StubServer.Call c) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement v : StubServer.vehicles(c.session.account)) {
			for (JsonElement a : v.getAsJsonObject().getAsJsonArray("alarms")) {
				JsonObject alarm = a.getAsJsonObject().deepCopy();
				alarm.addProperty("numberPlate", str(v.getAsJsonObject(), "numberPlate"));
				list.add(alarm);
			}
		}
		list.sort((a, b) -> str(b, "gpstime").compareTo(str(a, "gpstime")));
		JsonArray alarms = new JsonArray();
		list.forEach(alarms::add);
		return obj("flag", "0", "alarms", alarms);
	}

	/** The shop's activities, newest first; a picture travels as Base64. */
	private static JsonObject activities(StubServer.Call c) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : StubServer.team(c.session.vehicle).getAsJsonArray("activities")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject o = obj("title", str(a, "title"), "content", str(a, "content"), "startDate", str(a, "startDate"));
			if (!str(a, "pic").isEmpty()) {
				try (InputStream in = StubServer.class.getResourceAsStream("files/" + str(a, "pic"))) {
					o.addProperty("ativitiesPic", Base64.getEncoder().encodeToString(in.readAllBytes()));
				} catch (IOException ex) {
					throw new UncheckedIOException(ex);
				}
			}
			list.add(o);
		}
		list.sort((a, b) -> str(b, "startDate").compareTo(str(a, "startDate")));
		JsonArray answer = new JsonArray();
		list.forEach(answer::add);
		return obj("garrageActivities", answer);
	}

	/** The lottery of the current vehicle's shop, while it runs. */
	private static JsonObject runningLottery(StubServer.Call c) {
		JsonElement l = StubServer.team(c.session.vehicle).get("lottery");
		if (l == null || l.isJsonNull()) {
			return null;
		}
		LocalDateTime now = LocalDateTime.now();
		JsonObject lottery = l.getAsJsonObject();
		boolean running = !now.isBefore(StubServer.time(str(lottery, "startTime")))
				&& !now.isAfter(StubServer.time(str(lottery, "endTime")));
		return running ? lottery : null;
	}

	private static long leaveCount(JsonObject account, JsonObject lottery) {
		long used = 0;
		for (JsonElement d : account.getAsJsonArray("lotteryDraws")) {
			used += d.getAsJsonObject().get("lotteryId").equals(lottery.get("lotteryId")) ? 1 : 0;
		}
		return Math.max(0, lottery.get("timesPerAccount").getAsLong() - used);
	}

	private static JsonObject lottery(StubServer.Call c) {
		JsonObject l = runningLottery(c);
		if (l == null) {
			return obj("flag", 0);
		}
		return obj("flag", 1, "lottery", obj("lotteryId", l.get("lotteryId"), "startTime", str(l, "startTime"),
				"endTime", str(l, "endTime"), "leaveCount", leaveCount(c.session.account, l), "imageUrl", str(l, "imageUrl"),
				"lotteryExplain", str(l, "lotteryExplain"), "prizeExplain", str(l, "prizeExplain")));
	}

	/**
	 * One draw: flag 1 and prizeName when a prize is won; prizeLocation is where the wheel stops (1..12),
	 * a prize's own place or one of the empty places. No draw left, or no such lottery: flag 0.
	 */
	private static JsonObject draw(StubServer.Call c) {
		JsonObject l = runningLottery(c);
		JsonArray prizes = l == null ? new JsonArray() : l.getAsJsonArray("prizes");
		List<Integer> empty = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			empty.add(i);
		}
		for (JsonElement p : prizes) {
			empty.remove(Integer.valueOf(p.getAsJsonObject().get("location").getAsInt()));
		}
		int emptyPlace = empty.get(RANDOM.nextInt(empty.size()));
		if (l == null || l.get("lotteryId").getAsLong() != StubServer.num(c.req, "action", -1)
				|| leaveCount(c.session.account, l) == 0) {
			return obj("flag", 0, "prizeLocation", emptyPlace);
		}
		double r = RANDOM.nextDouble();
		JsonObject won = null;
		for (JsonElement p : prizes) {
			r -= p.getAsJsonObject().get("chance").getAsDouble();
			if (r < 0) {
				won = p.getAsJsonObject();
				break;
			}
		}
		c.session.account.getAsJsonArray("lotteryDraws").add(obj("lotteryId", l.get("lotteryId"),
				"lotteryTime", LocalDateTime.now().format(StubServer.TIME), "prizeName", won == null ? null : str(won, "name"),
				"isRecieved", false));
		return won == null ? obj("flag", 0, "prizeLocation", emptyPlace)
				: obj("flag", 1, "prizeName", str(won, "name"), "prizeLocation", won.get("location"));
	}

	/** The account's prizes, of every lottery. */
	private static JsonObject prizes(StubServer.Call c) {
		JsonArray record = new JsonArray();
		for (JsonElement e : c.session.account.getAsJsonArray("lotteryDraws")) {
			JsonObject d = e.getAsJsonObject();
			if (!str(d, "prizeName").isEmpty()) {
				record.add(obj("lotteryName", lotteryName(d.get("lotteryId").getAsLong()), "lotteryTime",
						str(d, "lotteryTime"), "isRecieved", d.get("isRecieved").getAsBoolean(), "prizeName", str(d, "prizeName")));
			}
		}
		return record.size() == 0 ? obj("flag", 0) : obj("flag", 1, "record", record);
	}

	private static String lotteryName(long id) {
		for (JsonElement t : data.getAsJsonArray("teams")) {
			JsonElement l = t.getAsJsonObject().get("lottery");
			if (l != null && !l.isJsonNull() && l.getAsJsonObject().get("lotteryId").getAsLong() == id) {
				return str(l.getAsJsonObject(), "name");
			}
		}
		return "";
	}
}
