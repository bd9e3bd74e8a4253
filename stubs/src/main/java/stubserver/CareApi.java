/*
 * Every handler reads the request (c.req) and the vehicle and account of the session that login
 * set, then builds its answer with obj. Maintenance records are ordered by their maintainTime
 * text. Plan takes the last of them, or the buy date when there is none, and adds the vehicle's
 * period to get the next due date and mileage. isExpired is 1 when only the date is past, 2 when
 * only the mileage is past, 3 when both are and 0 otherwise. New records and appointments take
 * their id from StubServer.nextId and are appended to the vehicle's arrays. A violation query must
 * follow a vercode call for the same channel, because the check removes the stored code whether or
 * not it matches.
 */
package stubserver;

import static stubserver.StubServer.day;
import static stubserver.StubServer.dbl;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's back end, the car's care: the maintenance plan, items and records, the
 * appointments with the 4S shop, and the traffic violations (with the query channels' captchas).
 */
final class CareApi {
	private static final Random RANDOM = new Random();

	private CareApi() {
	}

	static void register(Map<String, StubServer.Api> apis) {
		apis.put("maintain_plan", CareApi::plan);
		apis.put("maintain_getMileAndMaintainItems", CareApi::items);
		apis.put("maintain_onekey_add_info", CareApi::lastItems);
		apis.put("maintain_add_record", CareApi::addRecord);
		apis.put("maintain_query_url", CareApi::records);
		apis.put("maintain_history_info", CareApi::record);
		apis.put("get_bespeak", CareApi::bespeaks);
		apis.put("delete_bespeak", CareApi::deleteBespeak);
		apis.put("getBespeakItem", c -> obj("bespeak", StubServer.team(c.session.vehicle).getAsJsonArray("bespeakTypes")));
		apis.put("add_bespeak", CareApi::addBespeak);
		apis.put("violation_vercode_foshan", c -> vercode(c, "foshan", 5));
		apis.put("violation_vercode_gd", c -> vercode(c, "gd", 4));
		apis.put("violation_query_from_sql", c -> violations(c.session.vehicle));
		apis.put("violation_query_from_foshan", CareApi::queryFoshan);
		apis.put("violation_query_from_gd", CareApi::queryGd);
		apis.put("sendViolationResult", CareApi::entrust);
	}

	// ---- maintenance ----

	private static List<JsonObject> sortedRecords(JsonObject vehicle) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : vehicle.getAsJsonArray("maintainRecords")) {
			list.add(e.getAsJsonObject());
		}
		list.sort((a, b) -> str(a, "maintainTime").compareTo(str(b, "maintainTime")));
		return list;
	}

	private static JsonObject lastRecord(JsonObject vehicle) {
		List<JsonObject> list = sortedRecords(vehicle);
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

	/** The plan from the last record (or, before any, from the purchase): next date and km, and what is over. */
	private static final class Plan {
		final JsonObject last;
		final long lastMile, nextMile, total;
		final LocalDate nextTime;
		final int isExpired;

		Plan(JsonObject vehicle) {
			JsonObject plan = vehicle.getAsJsonObject("maintain");
			last = lastRecord(vehicle);
			lastMile = last == null ? 0 : last.get("mileAge").getAsLong();
			LocalDate lastTime = LocalDate.parse(last == null ? str(vehicle, "buyDate") : str(last, "maintainTime"));
			nextMile = lastMile + plan.get("milesPeriod").getAsLong();
			nextTime = lastTime.plusMonths(plan.get("timePeriod").getAsLong());
			total = (long) dbl(vehicle, "mileOBD");
			boolean timeOver = LocalDate.now().isAfter(nextTime);
			boolean mileOver = total > nextMile;
			isExpired = timeOver && mileOver ? 3 : timeOver ? 1 : mileOver ? 2 : 0;
		}
	}

	/** The plan as the login reply carries it for each vehicle. */
	static JsonObject maintainSummary(JsonObject vehicle) {
		Plan p = new Plan(vehicle);
		JsonObject plan = vehicle.getAsJsonObject("maintain");
		return obj("isExpired", p.isExpired, "lastMile", p.last == null ? "" : String.valueOf(p.lastMile),
				"lastTime", p.last == null ? "" : str(p.last, "maintainTime"), "milesPeriod", str(plan, "milesPeriod"),
				"timePeriod", str(plan, "timePeriod"), "nextMaintainMile", String.valueOf(p.nextMile),
				"nextMaintainTime", p.nextTime.format(StubServer.DAY));
	}

	/** Remaining days as three digits and remaining (or, when over, exceeded) km, for the plan screen. */
	private static JsonObject plan(StubServer.Call c) {
		JsonObject vehicle = c.session.vehicle;
		Plan p = new Plan(vehicle);
		long days = Math.max(0, Math.min(999, ChronoUnit.DAYS.between(LocalDate.now(), p.nextTime)));
		JsonObject answer = obj("flag", "0", "nextMaintainenceTime", String.format("%03d", days),
				"nextMaintainenceMiles", String.valueOf(Math.abs(p.nextMile - p.total)), "totalMile", String.valueOf(p.total),
				"milesPeriod", str(vehicle.getAsJsonObject("maintain"), "milesPeriod"), "isExpired", p.isExpired);
		if (p.last != null) {
			answer.addProperty("lastMile", String.valueOf(p.lastMile));
			answer.addProperty("lastTime", str(p.last, "maintainTime"));
		}
		return answer;
	}

	private static JsonObject items(StubServer.Call c) {
		JsonArray items = new JsonArray();
		for (JsonElement e : StubServer.team(c.session.vehicle).getAsJsonArray("maintainItems")) {
			items.add(obj("value", str(e.getAsJsonObject(), "id"), "text", str(e.getAsJsonObject(), "name")));
		}
		return obj("mileAge", String.valueOf((long) dbl(c.session.vehicle, "mileOBD")), "data", items);
	}

	private static String itemName(JsonObject vehicle, long id) {
		for (JsonElement e : StubServer.team(vehicle).getAsJsonArray("maintainItems")) {
			if (e.getAsJsonObject().get("id").getAsLong() == id) {
				return str(e.getAsJsonObject(), "name");
			}
		}
		return null;
	}

	/** The items of the last record, as the suggestion for the next one. */
	private static JsonObject lastItems(StubServer.Call c) {
		JsonObject last = lastRecord(c.session.vehicle);
		if (last == null) {
			return obj("lastMaintain", "");
		}
		JsonArray names = new JsonArray();
		for (JsonElement id : last.getAsJsonArray("items")) {
			names.add(itemName(c.session.vehicle, id.getAsLong()));
		}
		return obj("lastMaintain", names);
	}

	/** result: the new record's id, or -1 when the mileage, date or an item is not valid. */
	private static JsonObject addRecord(StubServer.Call c) {
		JsonObject vehicle = c.session.vehicle;
		JsonElement ids = c.req.get("idArray");
		if (ids == null || !ids.isJsonArray()) {
			return obj("result", -1);
		}
		JsonArray itemIds = new JsonArray();
		for (JsonElement e : ids.getAsJsonArray()) {
			if (!e.getAsString().matches("\\d+") || itemName(vehicle, e.getAsLong()) == null) {
				return obj("result", -1);
			}
			itemIds.add(e.getAsLong());
		}
		LocalDate date = day(str(c.req, "maintainTime"));
		String mile = str(c.req, "mileAge").trim();
		if (date == null || date.isAfter(LocalDate.now()) || !mile.matches("\\d+(\\.\\d+)?")) {
			return obj("result", -1);
		}
		JsonArray records = vehicle.getAsJsonArray("maintainRecords");
		long id = StubServer.nextId(records);
		records.add(obj("id", id, "maintainTime", date.format(StubServer.DAY), "mileAge", (long) Double.parseDouble(mile),
				"items", itemIds, "remark", str(c.req, "remark_text")));
		return obj("result", id);
	}

	private static JsonObject records(StubServer.Call c) {
		LocalDate from = day(str(c.req, "startTime")), to = day(str(c.req, "endTime"));
		JsonArray list = new JsonArray();
		for (JsonObject r : sortedRecords(c.session.vehicle)) {
			LocalDate d = LocalDate.parse(str(r, "maintainTime"));
			if (from != null && to != null && !d.isBefore(from) && !d.isAfter(to)) {
				list.add(obj("maintainTime", str(r, "maintainTime"), "id", str(r, "id"), "obdMileage", str(r, "mileAge")));
			}
		}
		return obj("Data", list);
	}

	private static JsonObject record(StubServer.Call c) {
		long id = StubServer.num(c.req, "historyId", -1);
		for (JsonElement e : c.session.vehicle.getAsJsonArray("maintainRecords")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("id").getAsLong() == id) {
				JsonArray names = new JsonArray();
				for (JsonElement item : r.getAsJsonArray("items")) {
					names.add(obj("maintainItemName", itemName(c.session.vehicle, item.getAsLong())));
				}
				return obj("itemName", names, "mileAge", str(r, "mileAge"), "remarkContent", str(r, "remark"));
			}
		}
		return obj();
	}

	// ---- appointments ----

	/** type 1: from today on; 0: the ones before today. */
	private static JsonObject bespeaks(StubServer.Call c) {
		boolean latest = StubServer.num(c.req, "type", 1) == 1;
		JsonObject vehicle = c.session.vehicle;
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : vehicle.getAsJsonArray("bespeaks")) {
			JsonObject b = e.getAsJsonObject();
			if (LocalDate.parse(str(b, "bespeakTime")).isBefore(LocalDate.now()) != latest) {
				list.add(b);
			}
		}
		list.sort((a, b) -> str(b, "bespeakTime").compareTo(str(a, "bespeakTime")));
		JsonArray answer = new JsonArray();
		for (JsonObject b : list) {
			String kind = "";
			for (JsonElement t : StubServer.team(vehicle).getAsJsonArray("bespeakTypes")) {
				if (t.getAsJsonObject().get("id").getAsLong() == b.get("content").getAsLong()) {
					kind = str(t.getAsJsonObject(), "kind");
				}
			}
			answer.add(obj("id", b.get("id").getAsLong(), "addInTime", str(b, "addInTime"), "bespeakTime",
					str(b, "bespeakTime"), "status", b.get("status").getAsInt(), "content", kind, "remark", str(b, "remark")));
		}
		return obj("bespeak", answer);
	}

	private static JsonObject deleteBespeak(StubServer.Call c) {
		long id = StubServer.num(c.req, "bespeak", -1);
		JsonArray list = c.session.vehicle.getAsJsonArray("bespeaks");
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getAsJsonObject().get("id").getAsLong() == id) {
				list.remove(i);
				return obj("flag", 1, "position", StubServer.num(c.req, "position", 0));
			}
		}
		return obj("flag", 0);
	}

	/** flag: the new appointment's id; 0 when the type is not the shop's or the day is past. */
	private static JsonObject addBespeak(StubServer.Call c) {
		JsonObject vehicle = c.session.vehicle;
		long type = StubServer.num(c.req, "content", -1);
		boolean known = false;
		for (JsonElement t : StubServer.team(vehicle).getAsJsonArray("bespeakTypes")) {
			known |= t.getAsJsonObject().get("id").getAsLong() == type;
		}
		LocalDate date = day(str(c.req, "bespeakTime"));
		if (!known || date == null || date.isBefore(LocalDate.now())) {
			return obj("flag", 0);
		}
		JsonArray list = vehicle.getAsJsonArray("bespeaks");
		long id = StubServer.nextId(list);
		list.add(obj("id", id, "addInTime", LocalDateTime.now().format(StubServer.TIME), "bespeakTime",
				date.format(StubServer.DAY), "status", 0, "content", type, "remark", str(c.req, "remark")));
		return obj("flag", id);
	}

	// ---- violations ----

	/** A new captcha for the channel, kept in the session; message is the PNG in Base64. */
	private static JsonObject vercode(StubServer.Call c, String channel, int length) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(RANDOM.nextInt(10));
		}
		c.session.vercodes.put(channel, code.toString());
		return obj("status", "true", "message", Base64.getEncoder().encodeToString(digits(code.toString())));
	}

	/** Digits drawn as seven-segment figures, so no font is needed. */
	private static byte[] digits(String code) {
		int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
		int[][] rects = {{2, 0, 10, 2}, {12, 2, 2, 10}, {12, 14, 2, 10}, {2, 24, 10, 2}, {0, 14, 2, 10},
				{0, 2, 2, 10}, {2, 12, 10, 2}};
		BufferedImage im = new BufferedImage(8 + 20 * code.length(), 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(new Color(0xF0F0E0));
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		g.setColor(new Color(0x203080));
		for (int i = 0; i < code.length(); i++) {
			int bits = segments[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((bits & (1 << s)) != 0) {
					g.fillRect(6 + 20 * i + rects[s][0], 5 + rects[s][1], rects[s][2], rects[s][3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** The captcha is good once: a second query needs a new one. */
	private static boolean vercodeRight(StubServer.Call c, String channel) {
		String code = c.session.vercodes.remove(channel);
		return code != null && code.equalsIgnoreCase(str(c.req, "vercode").trim());
	}

	private static JsonObject violations(JsonObject vehicle) {
		long score = 0, money = 0;
		JsonArray list = vehicle.getAsJsonArray("violations");
		for (JsonElement e : list) {
			score += e.getAsJsonObject().get("fen").getAsLong();
			money += e.getAsJsonObject().get("money").getAsLong();
		}
		return obj("status", "0", "total_score", score, "count", list.size(), "total_money", money, "historys", list);
	}

	private static JsonObject queryFoshan(StubServer.Call c) {
		return vercodeRight(c, "foshan") ? violations(c.session.vehicle) : obj("status", "1", "msg", "验证码错误，请重新获取！");
	}

	/** The gd channel also wants the last 7 characters of the registration certificate number. */
	private static JsonObject queryGd(StubServer.Call c) {
		if (!vercodeRight(c, "gd")) {
			return obj("status", "1", "msg", "验证码错误，请重新获取！");
		}
		String lisence = str(c.session.vehicle, "lisence");
		if (!lisence.endsWith(str(c.req, "lisence").trim()) || str(c.req, "lisence").trim().length() != 7) {
			return obj("status", "1", "msg", "登记证书编号不正确！");
		}
		return violations(c.session.vehicle);
	}

	/** An entrustment to handle violations: kept with the vehicle; flag "0" taken, "1" refused. */
	private static JsonObject entrust(StubServer.Call c) {
		JsonElement list = c.req.get("violationResult");
		if (str(c.req, "tel").trim().isEmpty() || list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
			return obj("flag", "1");
		}
		JsonObject vehicle = c.session.vehicle;
		for (JsonElement v : StubServer.vehicles(c.session.account)) {
			if (str(v.getAsJsonObject(), "numberPlate").equals(str(c.req, "numberPlate"))) {
				vehicle = v.getAsJsonObject();
			}
		}
		vehicle.getAsJsonArray("entrusts").add(obj("tel", str(c.req, "tel"), "time",
				LocalDateTime.now().format(StubServer.TIME), "violations", list.deepCopy()));
		return obj("flag", "0");
	}
}
