package stubserver;

import static stubserver.StubServer.day;
import static stubserver.StubServer.dbl;
import static stubserver.StubServer.fmt;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's back end, the vehicle's whereabouts and driving: positions, the day's
 * trips with their tracks, driving statistics and charts, and the dashboard and door status. All of
 * it is computed from the vehicles' trips and values in data.json; a locate request commands nothing.
 */
final class TripApi {
	private TripApi() {
	}

	static void register(Map<String, StubServer.Api> apis) {
		apis.put("vehicle_locate", c -> obj());
		apis.put("vehicle_pm", c -> obj("pm", lastPoint(c.session.vehicle)[2]));
		apis.put("vehicle_locate_send_url", TripApi::locateSend);
		apis.put("vhhilce_location_url", TripApi::locationOfPlate);
		apis.put("vehicle_locate_url", TripApi::locations);
		apis.put("vehicle_history_list", TripApi::historyList);
		apis.put("repair_gps", TripApi::recount);
		apis.put("vehicle_history_item_locations", TripApi::track);
		apis.put("bahavior_date", c -> behavior(c, day(str(c.req, "date")), day(str(c.req, "date")), false));
		apis.put("behavior_times", c -> behavior(c, day(str(c.req, "start")), day(str(c.req, "end")), true));
		apis.put("asumeoil_chart", c -> chart(c, 'a'));
		apis.put("miles_chart", c -> chart(c, 'm'));
		apis.put("total_oil_chart", c -> chart(c, 'o'));
		apis.put("rapid_chart", TripApi::rapidChart);
		apis.put("car_drive_date_url", TripApi::driveDates);
		apis.put("car_drive_info_url", TripApi::driveDetail);
		apis.put("car_get_mail_url", TripApi::mileageAndFuel);
		apis.put("send_car_status_commond", TripApi::status);
		apis.put("dash_bord_data", TripApi::status);
	}

	// ---- trips ----

	private static List<JsonObject> trips(JsonObject vehicle, LocalDate from, LocalDate to) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : vehicle.getAsJsonArray("trips")) {
			LocalDate d = day(str(e.getAsJsonObject(), "start"));
			if (!d.isBefore(from) && !d.isAfter(to)) {
				list.add(e.getAsJsonObject());
			}
		}
		list.sort((a, b) -> str(a, "start").compareTo(str(b, "start")));
		return list;
	}

	/** A track point: latitude, longitude, PM2.5. */
	private static String[][] points(JsonObject trip) {
		String[] raw = str(trip, "track").split("~");
		String[][] p = new String[raw.length][];
		for (int i = 0; i < raw.length; i++) {
			p[i] = raw[i].split(",");
		}
		return p;
	}

	private static JsonObject lastTrip(JsonObject vehicle) {
		List<JsonObject> all = trips(vehicle, LocalDate.MIN, LocalDate.MAX);
		return all.get(all.size() - 1);
	}

	/** Where the vehicle stands: the last point of its last trip. */
	private static String[] lastPoint(JsonObject vehicle) {
		String[][] p = points(lastTrip(vehicle));
		return p[p.length - 1];
	}

	private static final String[] DIRECTIONS = {"向北", "北偏东", "东北", "东偏北", "向东", "东偏南", "东南", "南偏东",
			"向南", "南偏西", "西南", "西偏南", "向西", "西偏北", "西北", "北偏西"};

	/** The heading of the last stretch of the last trip, in the app's 16 direction names. */
	private static String direction(JsonObject vehicle) {
		String[][] p = points(lastTrip(vehicle));
		String[] a = p[p.length - 2];
		String[] b = p[p.length - 1];
		double north = Double.parseDouble(b[0]) - Double.parseDouble(a[0]);
		double east = (Double.parseDouble(b[1]) - Double.parseDouble(a[1])) * Math.cos(Math.toRadians(Double.parseDouble(b[0])));
		double deg = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
		return DIRECTIONS[(int) Math.round(deg / 22.5) % 16];
	}

	private static JsonObject location(JsonObject v) {
		String[] p = lastPoint(v);
		JsonObject dash = v.getAsJsonObject("dash");
		return obj("numberPlate", str(v, "numberPlate"), "longitude", Double.parseDouble(p[1]),
				"latitude", Double.parseDouble(p[0]), "speed", dbl(dash, "vss"), "direction", direction(v),
				"mileOBD", fmt(dbl(v, "mileOBD")), "oilLeave", str(dash, "oilLeave"), "gpsTime", str(lastTrip(v), "end"),
				"aqi", p[2]);
	}

	private static JsonObject plate(StubServer.Call c) {
		for (JsonElement v : StubServer.vehicles(c.session.account)) {
			if (str(v.getAsJsonObject(), "numberPlate").equals(str(c.req, "numberPlate"))) {
				return v.getAsJsonObject();
			}
		}
		return null;
	}

	/** Asks for a fresh position: of one plate, or (type 1) the current vehicle, (type 2) all. */
	private static JsonObject locateSend(StubServer.Call c) {
		boolean known = c.req.has("numberPlate") ? plate(c) != null : str(c.req, "type").matches("[12]");
		return obj("flag", known ? "0" : "1");
	}

	private static JsonObject locationOfPlate(StubServer.Call c) {
		JsonObject v = plate(c);
		return v == null ? obj("flag", "1") : obj("flag", "0", "detailInfo", location(v));
	}

	private static JsonObject locations(StubServer.Call c) {
		if (str(c.req, "type").equals("2")) {
			JsonArray all = new JsonArray();
			for (JsonElement v : StubServer.vehicles(c.session.account)) {
				all.add(location(v.getAsJsonObject()));
			}
			return obj("flag", "0", "detailInfo", all);
		}
		return obj("flag", "0", "detailInfo", location(c.session.vehicle));
	}

	private static String duration(LocalDateTime from, LocalDateTime to) {
		long m = Math.max(0, Duration.between(from, to).toMinutes());
		return m < 60 ? m + "分钟" : m / 60 + "小时" + m % 60 + "分";
	}

	private static JsonObject historyList(StubServer.Call c) {
		LocalDate d = day(str(c.req, "time"));
		if (d == null) {
			return obj("flag", "1");
		}
		List<JsonObject> trips = trips(c.session.vehicle, d, d);
		JsonArray records = new JsonArray();
		double km = 0, oil = 0;
		long run = 0, stop = 0;
		LocalDateTime dayEnd = d.equals(LocalDate.now()) ? LocalDateTime.now() : d.plusDays(1).atStartOfDay();
		for (int i = 0; i < trips.size(); i++) {
			JsonObject t = trips.get(i);
			LocalDateTime start = StubServer.time(str(t, "start"));
			LocalDateTime end = StubServer.time(str(t, "end"));
			LocalDateTime next = i + 1 < trips.size() ? StubServer.time(str(trips.get(i + 1), "start")) : dayEnd;
			records.add(obj("startTime", str(t, "start"), "endTime", str(t, "end"), "mileage", str(t, "mileage"),
					"drivingTime", duration(start, end), "stopTime", duration(end, next),
					"startPosition", str(t, "from"), "endPosition", str(t, "to")));
			km += dbl(t, "mileage") / 1000;
			oil += dbl(t, "costOil");
			run += Duration.between(start, end).toMinutes();
			stop += Math.max(0, Duration.between(end, next).toMinutes());
		}
		JsonObject answer = obj("flag", "0", "drivingRecord", records);
		if (!trips.isEmpty()) {
			LocalDateTime zero = d.atStartOfDay();
			answer.add("countInfo", obj("costOil", String.format(java.util.Locale.ROOT, "%.2fL", oil),
					"count", trips.size(), "mileage", fmt(km) + "km", "totalRunTime", duration(zero, zero.plusMinutes(run)),
					"totalStopTime", duration(zero, zero.plusMinutes(stop)),
					"firstRecordStartTime", str(trips.get(0), "start"),
					"lastRecordEndTime", str(trips.get(trips.size() - 1), "end")));
		}
		return answer;
	}

	/** A recount of a day's trips is taken (flag 10) for any day up to today, refused (11) otherwise. */
	private static JsonObject recount(StubServer.Call c) {
		LocalDate d = day(str(c.req, "recountDate"));
		return obj("flag", d != null && !d.isAfter(LocalDate.now()) ? "10" : "11");
	}

	private static double km(String[] a, String[] b) {
		double la1 = Math.toRadians(Double.parseDouble(a[0])), la2 = Math.toRadians(Double.parseDouble(b[0]));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(b[1]) - Double.parseDouble(a[1]));
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	private static JsonObject track(StubServer.Call c) {
		for (JsonElement e : c.session.vehicle.getAsJsonArray("trips")) {
			JsonObject t = e.getAsJsonObject();
			if (!str(t, "start").equals(str(c.req, "startTime"))) {
				continue;
			}
			String[][] p = points(t);
			StringBuilder coordinate = new StringBuilder();
			StringBuilder pms = new StringBuilder();
			double max = 0, minLa = 90, maxLa = -90, minLo = 180, maxLo = -180;
			for (int i = 0; i < p.length; i++) {
				coordinate.append(i > 0 ? "~" : "").append(p[i][0]).append(',').append(p[i][1]);
				pms.append(i > 0 ? "~" : "").append(p[i][2]);
				for (String[] q : p) {
					max = Math.max(max, km(p[i], q));
				}
				double la = Double.parseDouble(p[i][0]), lo = Double.parseDouble(p[i][1]);
				minLa = Math.min(minLa, la);
				maxLa = Math.max(maxLa, la);
				minLo = Math.min(minLo, lo);
				maxLo = Math.max(maxLo, lo);
			}
			String mid = String.format(java.util.Locale.ROOT, "%.5f,%.5f", (minLa + maxLa) / 2, (minLo + maxLo) / 2);
			double km = dbl(t, "mileage") / 1000, oil = dbl(t, "costOil");
			LocalDateTime start = StubServer.time(str(t, "start")), end = StubServer.time(str(t, "end"));
			double hours = Math.max(1, Duration.between(start, end).toMinutes()) / 60.0;
			JsonObject map = obj("coordinate", coordinate.toString(), "maxDistance", fmt(max), "midCoordinate", mid,
					"pms", pms.toString());
			JsonObject detail = obj("costOil", String.format(java.util.Locale.ROOT, "%.2fL", oil),
					"averageSpeed", fmt(km / hours) + "km/h", "costOilOfAverage", fmt(oil / km * 100) + "L/100km",
					"drivingMileage", fmt(km) + "km",
					"referenceFuel", String.format(java.util.Locale.ROOT, "%.2f元", oil * dbl(StubServer.data, "oilPrice")),
					"drivingTime", duration(start, end), "maxSpeed", str(t, "maxSpeed") + "km/h");
			return obj("flag", "0", "map", map, "detailInfo", detail);
		}
		return obj("flag", "1");
	}

	// ---- statistics ----

	/** One span's totals: km, litres, trips, driving minutes and the five kinds of events. */
	private static final class Totals {
		double km, oil;
		long count, minutes, acceleration, deceleration, sharp, slam, overSpeed, maxSpeed;

		Totals(List<JsonObject> trips) {
			for (JsonObject t : trips) {
				km += dbl(t, "mileage") / 1000;
				oil += dbl(t, "costOil");
				count++;
				minutes += Duration.between(StubServer.time(str(t, "start")), StubServer.time(str(t, "end"))).toMinutes();
				acceleration += t.get("acceleration").getAsLong();
				deceleration += t.get("deceleration").getAsLong();
				sharp += t.get("sharp").getAsLong();
				slam += t.get("slam").getAsLong();
				overSpeed += t.get("overSpeed").getAsLong();
				maxSpeed = Math.max(maxSpeed, t.get("maxSpeed").getAsLong());
			}
		}

		double speed() {
			return minutes == 0 ? 0 : km / minutes * 60;
		}

		double per100() {
			return km == 0 ? 0 : oil / km * 100;
		}
	}

	/** The days from..to, at most a year of them; none if either is missing or to is before from. */
	private static List<LocalDate> days(LocalDate from, LocalDate to) {
		List<LocalDate> list = new ArrayList<>();
		for (LocalDate d = from; d != null && to != null && !d.isAfter(to) && list.size() < 366; d = d.plusDays(1)) {
			list.add(d);
		}
		return list;
	}

	private static JsonObject behavior(StubServer.Call c, LocalDate from, LocalDate to, boolean perDay) {
		if (from == null || to == null) {
			return obj();
		}
		Totals t = new Totals(trips(c.session.vehicle, from, to));
		JsonObject answer = obj("mileAge", fmt(t.km), "oils", fmt(t.oil), "speed", fmt(t.speed()),
				"asumeOil", fmt(t.per100()), "times", t.count, "acceleration", t.acceleration,
				"deceleration", t.deceleration, "sharp", t.sharp, "slam", t.slam);
		if (perDay) {
			JsonArray miles = new JsonArray();
			for (LocalDate d : days(from, to)) {
				miles.add(fmt(new Totals(trips(c.session.vehicle, d, d)).km));
			}
			answer.add("miles", miles);
		}
		return answer;
	}

	/** One value a day: a = litres per 100 km, m = km, o = litres. */
	private static JsonObject chart(StubServer.Call c, char kind) {
		JsonArray values = new JsonArray();
		for (LocalDate d : days(day(str(c.req, "start")), day(str(c.req, "end")))) {
			Totals t = new Totals(trips(c.session.vehicle, d, d));
			values.add(fmt(kind == 'a' ? t.per100() : kind == 'm' ? t.km : t.oil));
		}
		return obj("detailInfo", values);
	}

	private static JsonObject rapidChart(StubServer.Call c) {
		JsonArray acceleration = new JsonArray(), sharp = new JsonArray(), slam = new JsonArray(), deceleration = new JsonArray();
		for (LocalDate d : days(day(str(c.req, "start")), day(str(c.req, "end")))) {
			Totals t = new Totals(trips(c.session.vehicle, d, d));
			acceleration.add(String.valueOf(t.acceleration));
			sharp.add(String.valueOf(t.sharp));
			slam.add(String.valueOf(t.slam));
			deceleration.add(String.valueOf(t.deceleration));
		}
		return obj("acceleration", acceleration, "sharp", sharp, "slam", slam, "deceleration", deceleration);
	}

	private static JsonObject driveDates(StubServer.Call c) {
		JsonArray dates = new JsonArray();
		for (LocalDate d : days(day(str(c.req, "startTime")), day(str(c.req, "endTime")))) {
			if (!trips(c.session.vehicle, d, d).isEmpty()) {
				dates.add(d.format(StubServer.DAY));
			}
		}
		return obj("flag", "0", "dateList", dates);
	}

	private static JsonObject driveDetail(StubServer.Call c) {
		LocalDate d = day(str(c.req, "date").replace("□", ""));
		if (d == null) {
			return obj("flag", "1");
		}
		List<JsonObject> trips = trips(c.session.vehicle, d, d);
		Totals t = new Totals(trips);
		LocalDateTime zero = d.atStartOfDay();
		long onRoad = trips.isEmpty() ? 0 : Duration.between(StubServer.time(str(trips.get(0), "start")),
				StubServer.time(str(trips.get(trips.size() - 1), "end"))).toMinutes();
		JsonObject detail = obj("averageOilAmount", fmt(t.per100()) + "L/100km",
				"runTime", duration(zero, zero.plusMinutes(onRoad)), "brakeTimes", t.slam + "次",
				"acceleraTime", t.acceleration + "次", "acc", str(c.session.vehicle, "acc").equals("0") ? "开" : "关",
				"overSpeed", t.overSpeed + "次", "totaloilAmount", fmt(t.oil) + "L", "maxSpeed", t.maxSpeed + "km/h",
				"shutdownTime", duration(zero, zero.plusMinutes(onRoad - t.minutes)),
				"totalRunTime", duration(zero, zero.plusMinutes(t.minutes)),
				"averageSpeedOfIgnitionTime", fmt(t.speed()) + "km/h", "totalMilestone", fmt(t.km) + "km");
		return obj("flag", "0", "detailInfo", detail);
	}

	/** "km~litres" per day (dateType day), per month of the year (month) or per year (year). */
	private static JsonObject mileageAndFuel(StubServer.Call c) {
		LocalDate from = day(str(c.req, "startTime")), to = day(str(c.req, "endTime"));
		JsonArray values = new JsonArray();
		String type = str(c.req, "dateType");
		if (from != null && to != null) {
			if (type.equals("month")) {
				for (int m = 1; m <= 12; m++) {
					LocalDate first = LocalDate.of(from.getYear(), m, 1);
					values.add(pair(new Totals(trips(c.session.vehicle, first, first.plusMonths(1).minusDays(1)))));
				}
			} else if (type.equals("year")) {
				for (int y = from.getYear(); y <= to.getYear(); y++) {
					values.add(pair(new Totals(trips(c.session.vehicle, LocalDate.of(y, 1, 1), LocalDate.of(y, 12, 31)))));
				}
			} else {
				for (LocalDate d : days(from, to)) {
					values.add(pair(new Totals(trips(c.session.vehicle, d, d))));
				}
			}
		}
		return obj("data", values);
	}

	private static String pair(Totals t) {
		return fmt(t.km) + "~" + fmt(t.oil);
	}

	/** The door and lock codes and the dashboard values the vehicle last reported. */
	private static JsonObject status(StubServer.Call c) {
		JsonObject v = c.session.vehicle;
		JsonObject dash = v.getAsJsonObject("dash");
		JsonObject location = obj("callLetter", str(v, "callLetter"), "status", str(v, "doorStatus"),
				"oilLeave", str(dash, "oilLeave"), "vss", str(dash, "vss"), "ECT", str(dash, "ECT"), "RPM", str(dash, "RPM"),
				"IFE", str(dash, "IFE"), "runtime", str(dash, "runtime"), "spwr", str(dash, "spwr"),
				"mileOBD", fmt(dbl(v, "mileOBD")), "oilboxCapacity", str(v, "oilboxCapacity"));
		return obj("flag", "0", "location", location);
	}

	/** The last seven days' driving events, for the one-key scan. */
	static JsonArray drivePerform(JsonObject vehicle) {
		Totals t = new Totals(trips(vehicle, LocalDate.now().minusDays(6), LocalDate.now()));
		JsonArray a = new JsonArray();
		a.add(obj("itemName", "急加速", "result", t.acceleration + "次"));
		a.add(obj("itemName", "急减速", "result", t.deceleration + "次"));
		a.add(obj("itemName", "急转弯", "result", t.sharp + "次"));
		a.add(obj("itemName", "急刹车", "result", t.slam + "次"));
		a.add(obj("itemName", "超速", "result", t.overSpeed + "次"));
		return a;
	}

	static long driveEvents(JsonObject vehicle) {
		Totals t = new Totals(trips(vehicle, LocalDate.now().minusDays(6), LocalDate.now()));
		return t.acceleration + t.deceleration + t.sharp + t.slam + t.overSpeed;
	}
}
