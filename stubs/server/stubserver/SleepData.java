// Stand-in for the app's cloud server (the real one can't be had): what the Bluetooth devices
// upload (mattress, sleep buckle, snoring box, cough box records and the mattress's live samples)
// and every summary and report computed from it (mattress/..., buckle/..., snoring/...,
// coughbox/coughBox/coughData/...).
//
// Record layouts (the bytes a device answers to the app's sync command, sent on unchanged as the
// multipart file part; big-endian, time = UTC seconds; several records back to back):
//   mattress  10 bytes: time(4) status(1) heartRate(1) breathRate(1) snoreTimes(1) turnOverTimes(1) apneaTimes(1)
//   buckle     6 bytes: time(4) status(1) turnOverTimes(1)
//   snoring    6 bytes: time(4) decibel(1) snoreTimes(1)
//   cough      8 bytes: time(4) amount(1) decibels(1) peakTime(1, s) continuedTime(1, s)
// status as the app reads it: 1/2/5/7 awake, 3 light sleep, 4 deep sleep, 6 start of sleep. A mattress
// or buckle record lasts until the next record of the same night; the last one ends the night.
// A night is dated by the local day of (time - 12 h), so 22:00 on the 1st to 07:00 on the 2nd is the
// night of the 1st; a cough belongs to its local day. "Local" is this JVM's default time zone, for
// coughs the timeZone (minutes) they were uploaded with.
//
// Tests: SleepData.of(server) gives the store; add records as a device would have uploaded them, or
// build a device's bytes with the encode... methods.
package stubserver;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class SleepData {

	/** 未找到任何数据(按条数查询时) */
	public static final int NO_DATA = 21400;

	private static final long HOUR = 3600000L;
	private static final Map<CloudServer, SleepData> STORES = new WeakHashMap<CloudServer, SleepData>();

	/** 床垫的一条记录 */
	public static class MattressRecord {
		public final long time;
		public final int status, heartRate, breathRate, snoreTimes, turnOverTimes, apneaTimes;

		/** time in ms */
		public MattressRecord(long time, int status, int heartRate, int breathRate, int snoreTimes,
				int turnOverTimes, int apneaTimes) {
			this.time = time / 1000 * 1000;
			this.status = status;
			this.heartRate = heartRate;
			this.breathRate = breathRate;
			this.snoreTimes = snoreTimes;
			this.turnOverTimes = turnOverTimes;
			this.apneaTimes = apneaTimes;
		}
	}

	/** 纽扣的一条记录 */
	public static class BuckleRecord {
		public final long time;
		public final int status, turnOverTimes;

		/** time in ms */
		public BuckleRecord(long time, int status, int turnOverTimes) {
			this.time = time / 1000 * 1000;
			this.status = status;
			this.turnOverTimes = turnOverTimes;
		}
	}

	/** 鼾鼾的一条记录 */
	public static class SnoringRecord {
		public final long time;
		public final int decibel, snoreTimes;

		/** time in ms */
		public SnoringRecord(long time, int decibel, int snoreTimes) {
			this.time = time / 1000 * 1000;
			this.decibel = decibel;
			this.snoreTimes = snoreTimes;
		}
	}

	/** 一次咳嗽 */
	public static class CoughRecord {
		public final long time;
		public final int amount, decibels, peakTime, continuedTime;
		/** offset from UTC in minutes, as uploaded */
		public int timeZone = offsetMinutes(TimeZone.getDefault(), System.currentTimeMillis());
		public long uploadTime = System.currentTimeMillis();

		/** time in ms */
		public CoughRecord(long time, int amount, int decibels, int peakTime, int continuedTime) {
			this.time = time / 1000 * 1000;
			this.amount = amount;
			this.decibels = decibels;
			this.peakTime = peakTime;
			this.continuedTime = continuedTime;
		}
	}

	/** 床垫实时上传的一个采样(mattress/mattress/sleep/raw/data/upload) */
	public static class RawSample {
		public final long time;
		public final String timeZone;
		public final int heartRate, breathRate, snoreTimes, turnOverTimes;
		public final long uploadTime = System.currentTimeMillis();

		public RawSample(long time, String timeZone, int heartRate, int breathRate, int snoreTimes, int turnOverTimes) {
			this.time = time;
			this.timeZone = timeZone;
			this.heartRate = heartRate;
			this.breathRate = breathRate;
			this.snoreTimes = snoreTimes;
			this.turnOverTimes = turnOverTimes;
		}
	}

	private final CloudServer server;
	private final Map<String, TreeMap<Long, MattressRecord>> mattress = new LinkedHashMap<String, TreeMap<Long, MattressRecord>>();
	private final Map<String, List<RawSample>> raw = new LinkedHashMap<String, List<RawSample>>();
	private final Map<String, String> sleepStatus = new LinkedHashMap<String, String>();
	private final Map<String, TreeMap<Long, BuckleRecord>> buckle = new LinkedHashMap<String, TreeMap<Long, BuckleRecord>>();
	private final Map<String, TreeMap<Long, SnoringRecord>> snoring = new LinkedHashMap<String, TreeMap<Long, SnoringRecord>>();
	private final Map<String, TreeMap<Long, CoughRecord>> cough = new LinkedHashMap<String, TreeMap<Long, CoughRecord>>();

	private SleepData(CloudServer server) {
		this.server = server;
	}

	/** Creates the server's store and registers its paths (called once by CloudServer). */
	static void attach(CloudServer s) {
		SleepData d = new SleepData(s);
		synchronized (STORES) {
			STORES.put(s, d);
		}
		d.register(s);
	}

	/** The sleep-data store of a running server. */
	public static SleepData of(CloudServer s) {
		synchronized (STORES) {
			return STORES.get(s);
		}
	}

	// ---------------------------------------------------------------- endpoints

	private void register(CloudServer s) {
		// 床垫
		s.handle("mattress/mattress/sleep/data/upload", r -> {
			byte[] data = upload(r, "sleepData");
			List<MattressRecord> list = new ArrayList<MattressRecord>();
			ByteBuffer b = records(data, 10);
			while (b.remaining() > 0) {
				list.add(new MattressRecord(b.getInt() * 1000L, u(b), u(b), u(b), u(b), u(b), u(b)));
			}
			put(mattress, r.require("mattressId"), list);
			return "";
		});
		s.handle("mattress/mattress/sleep/raw/data/upload", r -> {
			long time = parse(r.require("dataTime"), "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC"));
			list(raw, r.require("mattressId")).add(new RawSample(time, r.param("timeZone"), num(r.param("heartRate")),
					num(r.param("breathRate")), num(r.param("snoreTimes")), num(r.param("turnOverTimes"))));
			return "";
		});
		s.handle("mattress/mattress/config/set", r -> {
			sleepStatus.put(r.require("mattressId"), r.require("sleepStatus"));
			return "";
		});
		s.handle("mattress/mattress/sleep/data/dayListByCount",
				r -> latest(mattressNights(r.require("mattressId")), r.require("count"), r.require("endTime")));
		s.handle("mattress/mattress/sleep/data/day",
				r -> between(mattressNights(r.require("mattressId")), r.require("startTime"), r.require("endTime")));
		s.handle("mattress/mattress/chart/getSleepData", r -> {
			String id = r.require("mattressId");
			String date = day(r.require("date"));
			List<Object> reply = new ArrayList<Object>();
			Map<String, Object> chart = mattressChart(id, date);
			if (chart != null) {
				reply.add(chart);
			}
			return reply;
		});
		// 纽扣
		s.handle("buckle/buckle/sleep/data/upload", r -> {
			ByteBuffer b = records(upload(r, "sleepData"), 6);
			List<BuckleRecord> list = new ArrayList<BuckleRecord>();
			while (b.remaining() > 0) {
				list.add(new BuckleRecord(b.getInt() * 1000L, u(b), u(b)));
			}
			put(buckle, r.require("buckleId"), list);
			return "";
		});
		s.handle("buckle/buckle/sleep/data/dayListByCount",
				r -> latest(buckleNights(r.require("buckleId")), r.require("count"), r.require("endTime")));
		s.handle("buckle/buckle/sleep/data/day",
				r -> between(buckleNights(r.require("buckleId")), r.require("startTime"), r.require("endTime")));
		// 鼾鼾
		s.handle("snoring/snoring/data/upload", r -> {
			ByteBuffer b = records(upload(r, "snoringData"), 6);
			List<SnoringRecord> list = new ArrayList<SnoringRecord>();
			while (b.remaining() > 0) {
				list.add(new SnoringRecord(b.getInt() * 1000L, u(b), u(b)));
			}
			put(snoring, r.require("snoringId"), list);
			return "";
		});
		s.handle("snoring/snoring/statistics/queryStatisticsDataList",
				r -> between(snoringNights(r.require("snoringId")), r.require("startDate"), r.require("endDate")));
		s.handle("snoring/snoring/statistics/queryDataListByCount",
				r -> latest(snoringNights(r.require("snoringId")), r.require("count"), r.require("endDate")));
		s.handle("snoring/snoring/statistics/queryStatisticsData", r -> {
			Map<String, Object> night = snoringNights(r.require("snoringId")).get(day(r.require("dataTime")));
			if (night == null) {
				throw new ApiException(NO_DATA, "暂无数据");
			}
			return night;
		});
		s.handle("snoring/snoring/data/queryDetailDataByDate", r -> {
			String id = r.require("snoringId");
			String date = day(r.require("date"));
			List<Object> reply = new ArrayList<Object>();
			for (SnoringRecord rec : records(snoring, id).values()) {
				if (nightOf(rec.time).equals(date)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("snoringId", id);
					m.put("dataTime", local(rec.time, TimeZone.getDefault()));
					m.put("decibel", String.valueOf(rec.decibel));
					m.put("snoreTimes", String.valueOf(rec.snoreTimes));
					reply.add(m);
				}
			}
			return reply;
		});
		// 咳咳
		s.handle("coughbox/coughBox/coughData/upload", r -> {
			ByteBuffer b = records(upload(r, "data"), 8);
			int zone = r.param("timeZone") == null ? offsetMinutes(TimeZone.getDefault(), System.currentTimeMillis())
					: num(r.param("timeZone"));
			List<CoughRecord> list = new ArrayList<CoughRecord>();
			while (b.remaining() > 0) {
				CoughRecord c = new CoughRecord(b.getInt() * 1000L, u(b), u(b), u(b), u(b));
				c.timeZone = zone;
				list.add(c);
			}
			put(cough, r.require("coughBoxId"), list);
			return "";
		});
		s.handle("coughbox/coughBox/coughData/getDetail", r -> {
			String id = r.require("coughBoxId");
			String date = day(r.require("date"));
			List<Object> reply = new ArrayList<Object>();
			for (CoughRecord c : records(cough, id).values()) {
				if (local(c.time, zone(c.timeZone)).startsWith(date)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("coughBoxId", id);
					m.put("coughTime", local(c.time, zone(c.timeZone)));
					m.put("coughAmount", String.valueOf(c.amount));
					m.put("coughDecibels", String.valueOf(c.decibels));
					m.put("timeZone", String.valueOf(c.timeZone));
					m.put("peakTime", String.valueOf(c.peakTime));
					m.put("continuedTime", String.valueOf(c.continuedTime));
					m.put("uploadTime", local(c.uploadTime, TimeZone.getTimeZone("UTC")));
					reply.add(m);
				}
			}
			return reply;
		});
		s.handle("coughbox/coughBox/coughData/list", r -> {
			TimeZone zone = r.param("timeZone") == null ? null : zone(num(r.param("timeZone")));
			return between(coughDays(r.require("coughBoxId"), zone, "true".equals(r.param("detail")), false),
					r.require("startDate"), r.require("endDate"));
		});
		s.handle("coughbox/coughBox/coughData/dayListByCount",
				r -> latest(coughDays(r.require("coughBoxId"), null, false, true), r.require("count"), r.require("endTime")));
	}

	private static byte[] upload(Request r, String part) throws ApiException {
		Request.Part p = r.file(part);
		if (p != null) {
			return p.data;
		}
		String text = r.param(part);
		if (text == null) {
			throw new ApiException(ApiException.BAD_PARAM, "缺少参数 " + part);
		}
		return text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	private static ByteBuffer records(byte[] data, int size) throws ApiException {
		if (data.length % size != 0) {
			throw new ApiException(ApiException.BAD_PARAM, "数据长度错误");
		}
		return ByteBuffer.wrap(data);
	}

	private static int u(ByteBuffer b) {
		return b.get() & 0xff;
	}

	// ---------------------------------------------------------------- summaries

	/** The summaries of the nights of a mattress, by night date (SleepDataModel fields). */
	private Map<String, Map<String, Object>> mattressNights(String id) {
		TreeMap<String, Map<String, Object>> nights = new TreeMap<String, Map<String, Object>>();
		for (Map.Entry<String, List<MattressRecord>> e : byNight(records(mattress, id)).entrySet()) {
			nights.put(e.getKey(), mattressSummary(id, e.getKey(), e.getValue()));
		}
		return nights;
	}

	private Map<String, Object> mattressSummary(String id, String night, List<MattressRecord> list) {
		Stages st = new Stages();
		int heart = 0, hearts = 0, breath = 0, breaths = 0, snore = 0, turnOver = 0, apnea = 0;
		for (int i = 0; i < list.size(); i++) {
			MattressRecord rec = list.get(i);
			st.add(rec.time, rec.status, i == list.size() - 1);
			if (rec.heartRate > 0) {
				heart += rec.heartRate;
				hearts++;
			}
			if (rec.breathRate > 0) {
				breath += rec.breathRate;
				breaths++;
			}
			snore += rec.snoreTimes;
			turnOver += rec.turnOverTimes;
			apnea += rec.apneaTimes;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("mattressId", id);
		m.put("dataTime", night + " " + local(list.get(0).time, TimeZone.getDefault()).substring(11));
		m.put("score", String.valueOf(st.score()));
		m.put("beatPercent", String.valueOf(beatPercent(st.score(), allMattressScores())));
		m.put("sleepDuration", String.valueOf(st.total));
		m.put("asleepDuration", String.valueOf(st.light + st.deep));
		m.put("fallSleepDuration", String.valueOf(st.fallSleep()));
		m.put("lightSleepDuration", String.valueOf(st.light));
		m.put("deepSleepDuration", String.valueOf(st.deep));
		m.put("wakeTimes", String.valueOf(st.wakes));
		m.put("lightSleepTimes", String.valueOf(st.lightTimes));
		m.put("deepSleepTimes", String.valueOf(st.deepTimes));
		m.put("heartRate", String.valueOf(hearts == 0 ? 0 : heart / hearts));
		m.put("breathRate", String.valueOf(breaths == 0 ? 0 : breath / breaths));
		m.put("apneaTimes", String.valueOf(apnea));
		m.put("snoreTimes", String.valueOf(snore));
		m.put("turnOverTimes", String.valueOf(turnOver));
		m.put("sleepStatusList", st.changes);
		return m;
	}

	/** chart/getSleepData for one night: state changes, the samples (records and live uploads), the summary. */
	private Map<String, Object> mattressChart(String id, String date) {
		List<MattressRecord> night = byNight(records(mattress, id)).get(date);
		TreeMap<Long, Map<String, Object>> samples = new TreeMap<Long, Map<String, Object>>();
		List<Object> states = new ArrayList<Object>();
		int intId = num(id);
		if (night != null) {
			for (MattressRecord rec : night) {
				samples.put(rec.time, sample(intId, rec.time, String.valueOf(offsetMinutes(TimeZone.getDefault(), rec.time)),
						rec.time, rec.heartRate, rec.breathRate, rec.snoreTimes, rec.turnOverTimes));
				Map<String, Object> s = new LinkedHashMap<String, Object>();
				s.put("mattressId", intId);
				s.put("dataTime", date);
				s.put("startTime", local(rec.time, TimeZone.getDefault()));
				s.put("status", String.valueOf(rec.status));
				states.add(s);
			}
		}
		for (RawSample rs : list(raw, id)) {
			if (nightOf(rs.time).equals(date)) {
				samples.put(rs.time, sample(intId, rs.time, rs.timeZone, rs.uploadTime, rs.heartRate, rs.breathRate,
						rs.snoreTimes, rs.turnOverTimes));
			}
		}
		if (night == null && samples.isEmpty()) {
			return null;
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("sleepDataStatus", states);
		m.put("sleepData", new ArrayList<Object>(samples.values()));
		if (night != null) {
			m.put("sleepDay", mattressSummary(id, date, night));
		}
		return m;
	}

	private static Map<String, Object> sample(int id, long time, String timeZone, long uploadTime, int heart, int breath,
			int snore, int turnOver) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("mattressId", id);
		m.put("dataTime", local(time, TimeZone.getDefault()));
		m.put("timeZone", timeZone);
		m.put("uploadTime", local(uploadTime, TimeZone.getTimeZone("UTC")));
		m.put("heartRate", heart);
		m.put("breathRate", breath);
		m.put("snoreTimes", snore);
		m.put("turnOverTimes", turnOver);
		return m;
	}

	private List<Integer> allMattressScores() {
		List<Integer> scores = new ArrayList<Integer>();
		for (TreeMap<Long, MattressRecord> recs : mattress.values()) {
			for (List<MattressRecord> night : byNight(recs).values()) {
				Stages st = new Stages();
				for (int i = 0; i < night.size(); i++) {
					st.add(night.get(i).time, night.get(i).status, i == night.size() - 1);
				}
				scores.add(st.score());
			}
		}
		return scores;
	}

	/** The summaries of the nights of a buckle, by night date (BuckleDataModel fields). */
	private Map<String, Map<String, Object>> buckleNights(String id) {
		Map<String, List<BuckleRecord>> byNight = byNight(records(buckle, id));
		List<Integer> scores = new ArrayList<Integer>();
		Map<String, Stages> stages = new TreeMap<String, Stages>();
		for (Map.Entry<String, List<BuckleRecord>> e : byNight.entrySet()) {
			Stages st = new Stages();
			for (int i = 0; i < e.getValue().size(); i++) {
				st.add(e.getValue().get(i).time, e.getValue().get(i).status, i == e.getValue().size() - 1);
			}
			stages.put(e.getKey(), st);
		}
		for (TreeMap<Long, BuckleRecord> recs : buckle.values()) {
			for (List<BuckleRecord> night : byNight(recs).values()) {
				Stages st = new Stages();
				for (int i = 0; i < night.size(); i++) {
					st.add(night.get(i).time, night.get(i).status, i == night.size() - 1);
				}
				scores.add(st.score());
			}
		}
		TreeMap<String, Map<String, Object>> nights = new TreeMap<String, Map<String, Object>>();
		for (Map.Entry<String, List<BuckleRecord>> e : byNight.entrySet()) {
			Stages st = stages.get(e.getKey());
			int turnOver = 0;
			for (BuckleRecord rec : e.getValue()) {
				turnOver += rec.turnOverTimes;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("buckleId", id);
			m.put("dataTime", e.getKey() + " " + local(e.getValue().get(0).time, TimeZone.getDefault()).substring(11));
			m.put("score", String.valueOf(st.score()));
			m.put("beatPercent", String.valueOf(beatPercent(st.score(), scores)));
			m.put("asleepDuration", String.valueOf(st.light + st.deep));
			m.put("lightSleepDuration", String.valueOf(st.light));
			m.put("deepSleepDuration", String.valueOf(st.deep));
			m.put("wakeTimes", String.valueOf(st.wakes));
			m.put("turnOverTimes", String.valueOf(turnOver));
			m.put("sleepStatusList", st.changes);
			nights.put(e.getKey(), m);
		}
		return nights;
	}

	/** The statistics of the nights of a snoring box, by night date (SnoringDataModel fields). */
	private Map<String, Map<String, Object>> snoringNights(String id) {
		TreeMap<String, Map<String, Object>> nights = new TreeMap<String, Map<String, Object>>();
		Device d = server.device(id);
		for (Map.Entry<String, List<SnoringRecord>> e : byNight(records(snoring, id)).entrySet()) {
			int sum = 0, min = Integer.MAX_VALUE, max = 0, snores = 0;
			for (SnoringRecord rec : e.getValue()) {
				sum += rec.decibel;
				min = Math.min(min, rec.decibel);
				max = Math.max(max, rec.decibel);
				snores += rec.snoreTimes;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("snoringId", id);
			m.put("dataTime", e.getKey() + " " + local(e.getValue().get(0).time, TimeZone.getDefault()).substring(11));
			m.put("averageDecibel", String.valueOf(sum / e.getValue().size()));
			m.put("minDecibel", String.valueOf(min));
			m.put("maxDecibel", String.valueOf(max));
			m.put("snoreTimes", String.valueOf(snores));
			if (d != null) {
				m.put("snoringName", d.deviceName);
			}
			nights.put(e.getKey(), m);
		}
		return nights;
	}

	/**
	 * The cough statistics of a box by day: in the given zone (null: each cough's own), with the
	 * hourly buckets when detail, as ints (dayListByCount) or as strings (list).
	 */
	private Map<String, Map<String, Object>> coughDays(String id, TimeZone zone, boolean detail, boolean ints) {
		TreeMap<String, List<CoughRecord>> days = new TreeMap<String, List<CoughRecord>>();
		for (CoughRecord c : records(cough, id).values()) {
			String day = local(c.time, zone != null ? zone : zone(c.timeZone)).substring(0, 10);
			if (!days.containsKey(day)) {
				days.put(day, new ArrayList<CoughRecord>());
			}
			days.get(day).add(c);
		}
		TreeMap<String, Map<String, Object>> reply = new TreeMap<String, Map<String, Object>>();
		for (Map.Entry<String, List<CoughRecord>> e : days.entrySet()) {
			int[] stats = coughStats(e.getValue());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("coughBoxId", ints ? (Object) num(id) : id);
			m.put("coughDate", e.getKey());
			m.put("coughAmount", ints ? (Object) stats[0] : String.valueOf(stats[0]));
			m.put("coughDecibels", ints ? (Object) stats[2] : String.valueOf(stats[2]));
			m.put("coughDecibelsAvg", ints ? (Object) stats[2] : String.valueOf(stats[2]));
			m.put("coughDecibelsMax", ints ? (Object) stats[3] : String.valueOf(stats[3]));
			if (detail) {
				TreeMap<Integer, List<CoughRecord>> hours = new TreeMap<Integer, List<CoughRecord>>();
				for (CoughRecord c : e.getValue()) {
					int hour = Integer.parseInt(local(c.time, zone != null ? zone : zone(c.timeZone)).substring(11, 13));
					if (!hours.containsKey(hour)) {
						hours.put(hour, new ArrayList<CoughRecord>());
					}
					hours.get(hour).add(c);
				}
				List<Object> byHour = new ArrayList<Object>();
				for (Map.Entry<Integer, List<CoughRecord>> h : hours.entrySet()) {
					int[] hs = coughStats(h.getValue());
					Map<String, Object> hm = new LinkedHashMap<String, Object>();
					hm.put("hour", String.valueOf(h.getKey()));
					hm.put("amount", String.valueOf(hs[0]));
					hm.put("durations", String.valueOf(hs[1]));
					hm.put("decibels", String.valueOf(hs[2]));
					hm.put("decibelsMax", String.valueOf(hs[3]));
					hm.put("decibelsAvg", String.valueOf(hs[2]));
					byHour.add(hm);
				}
				m.put("detailsByHour", byHour);
			}
			reply.put(e.getKey(), m);
		}
		return reply;
	}

	/** amount, seconds, average and max decibels of some coughs */
	private static int[] coughStats(List<CoughRecord> list) {
		int amount = 0, seconds = 0, sum = 0, max = 0;
		for (CoughRecord c : list) {
			amount += c.amount;
			seconds += c.continuedTime;
			sum += c.decibels;
			max = Math.max(max, c.decibels);
		}
		return new int[]{amount, seconds, list.isEmpty() ? 0 : sum / list.size(), max};
	}

	/**
	 * Sleep stages of one night: minutes in bed, light and deep sleep, awakenings, runs, score.
	 */
	private static class Stages {
		long first = -1, firstAsleep = -1, prevTime;
		int prevStatus = -1;
		int total, light, deep, wakes, lightTimes, deepTimes;
		final List<Object> changes = new ArrayList<Object>();

		void add(long time, int status, boolean last) {
			if (first < 0) {
				first = time;
			} else {
				int minutes = (int) ((time - prevTime) / 60000);
				total += minutes;
				if (prevStatus == 3) {
					light += minutes;
				} else if (prevStatus == 4) {
					deep += minutes;
				}
			}
			boolean asleep = status == 3 || status == 4;
			if (asleep && firstAsleep < 0) {
				firstAsleep = time;
			}
			if (!last && !asleep && (prevStatus == 3 || prevStatus == 4)) {
				wakes++;
			}
			if (status != prevStatus) {
				if (status == 3) {
					lightTimes++;
				} else if (status == 4) {
					deepTimes++;
				}
				Map<String, Object> c = new LinkedHashMap<String, Object>();
				c.put("startTime", local(time, TimeZone.getDefault()).substring(0, 16));
				c.put("status", String.valueOf(status));
				changes.add(c);
			}
			prevTime = time;
			prevStatus = status;
		}

		/** minutes from going to bed to falling asleep (the whole night when never asleep) */
		int fallSleep() {
			return firstAsleep < 0 ? total : (int) ((firstAsleep - first) / 60000);
		}

		/**
		 * 0-100: up to 60 for 8 h asleep, up to 30 for a quarter of it deep, 10 for falling asleep
		 * within 30 min (less after), 3 off per awakening.
		 */
		int score() {
			int asleep = light + deep;
			int s = Math.min(asleep, 480) * 60 / 480;
			s += asleep == 0 ? 0 : Math.min(deep * 100 / asleep, 25) * 30 / 25;
			s += asleep == 0 ? 0 : Math.max(0, 10 - Math.max(0, fallSleep() - 30) / 6);
			s -= 3 * wakes;
			return Math.max(0, Math.min(100, s));
		}
	}

	/** share (%) of the other nights on the server that scored lower */
	private static int beatPercent(int score, List<Integer> all) {
		int lower = 0;
		for (int s : all) {
			if (s < score) {
				lower++;
			}
		}
		return all.size() <= 1 ? 0 : lower * 100 / (all.size() - 1);
	}

	/** The newest `count` days at or before endTime, newest first; none at all is answered NO_DATA. */
	private static List<Object> latest(Map<String, Map<String, Object>> days, String count, String endTime)
			throws ApiException {
		String end = day(endTime);
		List<Object> reply = new ArrayList<Object>();
		for (Map.Entry<String, Map<String, Object>> e : new TreeMap<String, Map<String, Object>>(days).descendingMap()
				.entrySet()) {
			if (e.getKey().compareTo(end) <= 0 && reply.size() < num(count)) {
				reply.add(e.getValue());
			}
		}
		if (reply.isEmpty()) {
			throw new ApiException(NO_DATA, "暂无数据");
		}
		return reply;
	}

	/** The days from start to end (inclusive) that have data, oldest first. */
	private static List<Object> between(Map<String, Map<String, Object>> days, String start, String end) {
		List<Object> reply = new ArrayList<Object>();
		for (Map.Entry<String, Map<String, Object>> e : new TreeMap<String, Map<String, Object>>(days).entrySet()) {
			if (e.getKey().compareTo(day(start)) >= 0 && e.getKey().compareTo(day(end)) <= 0) {
				reply.add(e.getValue());
			}
		}
		return reply;
	}

	// ---------------------------------------------------------------- storage helpers

	private static <R> TreeMap<Long, R> records(Map<String, TreeMap<Long, R>> store, String id) {
		if (!store.containsKey(id)) {
			store.put(id, new TreeMap<Long, R>());
		}
		return store.get(id);
	}

	private static <R> List<R> list(Map<String, List<R>> store, String id) {
		if (!store.containsKey(id)) {
			store.put(id, new ArrayList<R>());
		}
		return store.get(id);
	}

	private static <R> void put(Map<String, TreeMap<Long, R>> store, String id, List<? extends R> list) {
		TreeMap<Long, R> map = records(store, id);
		for (R rec : list) {
			map.put(timeOf(rec), rec);
		}
	}

	private static long timeOf(Object rec) {
		if (rec instanceof MattressRecord) {
			return ((MattressRecord) rec).time;
		} else if (rec instanceof BuckleRecord) {
			return ((BuckleRecord) rec).time;
		} else if (rec instanceof SnoringRecord) {
			return ((SnoringRecord) rec).time;
		}
		return ((CoughRecord) rec).time;
	}

	/** records grouped by night date, each night in time order */
	private static <R> TreeMap<String, List<R>> byNight(TreeMap<Long, R> records) {
		TreeMap<String, List<R>> nights = new TreeMap<String, List<R>>();
		for (Map.Entry<Long, R> e : records.entrySet()) {
			String night = nightOf(e.getKey());
			if (!nights.containsKey(night)) {
				nights.put(night, new ArrayList<R>());
			}
			nights.get(night).add(e.getValue());
		}
		return nights;
	}

	/** the local date of (time - 12 h): the night a moment belongs to */
	public static String nightOf(long time) {
		return local(time - 12 * HOUR, TimeZone.getDefault()).substring(0, 10);
	}

	/** yyyy-MM-dd HH:mm:ss of a moment in a zone */
	static String local(long time, TimeZone zone) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(zone);
		return f.format(new Date(time));
	}

	private static long parse(String text, String pattern, TimeZone zone) throws ApiException {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(zone);
		try {
			return f.parse(text).getTime();
		} catch (ParseException e) {
			throw new ApiException(ApiException.BAD_PARAM, "时间格式错误 " + text);
		}
	}

	/** A local "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd HH:mm") of this JVM's zone in ms. */
	public static long time(String local) {
		try {
			return parse(local.length() == 16 ? local + ":00" : local, "yyyy-MM-dd HH:mm:ss", TimeZone.getDefault());
		} catch (ApiException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private static String day(String dateOrTime) {
		return dateOrTime.length() > 10 ? dateOrTime.substring(0, 10) : dateOrTime;
	}

	private static TimeZone zone(int offsetMinutes) {
		return new SimpleTimeZone(offsetMinutes * 60000, "UTC" + offsetMinutes);
	}

	private static int offsetMinutes(TimeZone zone, long time) {
		return zone.getOffset(time) / 60000;
	}

	private static int num(String s) {
		try {
			return s == null ? 0 : (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- device bytes

	/** The bytes a mattress gives for these records (10 bytes each). */
	public static byte[] encodeMattress(List<MattressRecord> list) {
		ByteBuffer b = ByteBuffer.allocate(10 * list.size());
		for (MattressRecord r : list) {
			b.putInt((int) (r.time / 1000)).put((byte) r.status).put((byte) r.heartRate).put((byte) r.breathRate)
					.put((byte) r.snoreTimes).put((byte) r.turnOverTimes).put((byte) r.apneaTimes);
		}
		return b.array();
	}

	// ---------------------------------------------------------------- sample nights

	/**
	 * The sleep stage at a minute of a night that starts 23:00: awake 20 min, then 90-min cycles of
	 * light 30, deep 40, light 20, awake at 03:00-03:10, up at 07:00 (the last record).
	 */
	private static int stageAt(int minute) {
		if (minute < 20 || minute >= 480) {
			return 1;
		}
		if (minute >= 240 && minute < 250) {
			return 2;
		}
		int phase = (minute - 20) % 90;
		return phase < 30 || phase >= 70 ? 3 : 4;
	}

	/**
	 * A mattress night of the given date: a record every 10 min from 23:00 to 07:00 next morning,
	 * the stages of stageAt, this heart and breath rate (a little lower in deep sleep), turnovers
	 * in light sleep and awake, snores in deep sleep.
	 */
	public static List<MattressRecord> mattressNight(String date, int heartRate, int breathRate) {
		List<MattressRecord> list = new ArrayList<MattressRecord>();
		long start = time(date + " 23:00:00");
		for (int m = 0; m <= 480; m += 10) {
			int st = stageAt(m);
			list.add(new MattressRecord(start + m * 60000L, st, st == 4 ? heartRate - 4 : heartRate,
					st == 4 ? breathRate - 2 : breathRate, st == 4 ? 2 : 0, st == 4 ? 0 : st == 3 ? 5 : 10, 0));
		}
		return list;
	}

	/** A buckle night of the given date, with the stages of mattressNight. */
	public static List<BuckleRecord> buckleNight(String date) {
		List<BuckleRecord> list = new ArrayList<BuckleRecord>();
		long start = time(date + " 23:00:00");
		for (int m = 0; m <= 480; m += 10) {
			int st = stageAt(m);
			list.add(new BuckleRecord(start + m * 60000L, st, st == 4 ? 0 : st == 3 ? 5 : 10));
		}
		return list;
	}

	/** A snoring night of the given date: every 10 min 23:00-07:00, louder with snores in deep sleep. */
	public static List<SnoringRecord> snoringNight(String date, int decibel) {
		List<SnoringRecord> list = new ArrayList<SnoringRecord>();
		long start = time(date + " 23:00:00");
		for (int m = 0; m <= 480; m += 10) {
			boolean deep = stageAt(m) == 4;
			list.add(new SnoringRecord(start + m * 60000L, deep ? decibel + 15 : decibel, deep ? 3 : 0));
		}
		return list;
	}

	// ---------------------------------------------------------------- state for tests

	/** Stores records as if the mattress had uploaded them. */
	public void addMattressRecords(String mattressId, List<MattressRecord> list) {
		synchronized (server) {
			put(mattress, mattressId, list);
		}
	}

	/** Stores mattressNight(date, heartRate, breathRate) for the mattress; returns that night's summary. */
	public Map<String, Object> addMattressNight(String mattressId, String date, int heartRate, int breathRate) {
		addMattressRecords(mattressId, mattressNight(date, heartRate, breathRate));
		return mattressDay(mattressId, date);
	}

	/** The summary of one night (SleepDataModel fields) as dayListByCount answers it, or null. */
	public Map<String, Object> mattressDay(String mattressId, String date) {
		synchronized (server) {
			return mattressNights(mattressId).get(date);
		}
	}

	/** The records uploaded for the mattress, in time order. */
	public List<MattressRecord> mattressRecords(String mattressId) {
		synchronized (server) {
			return new ArrayList<MattressRecord>(records(mattress, mattressId).values());
		}
	}

	/** The live samples uploaded for the mattress (sleep/raw/data/upload), oldest first. */
	public List<RawSample> mattressRawSamples(String mattressId) {
		synchronized (server) {
			return new ArrayList<RawSample>(list(raw, mattressId));
		}
	}

	/** The last sleepStatus set for the mattress (mattress/config/set: "1" in bed, "7" left), or null. */
	public String mattressSleepStatus(String mattressId) {
		synchronized (server) {
			return sleepStatus.get(mattressId);
		}
	}

	/** Stores records as if the buckle had uploaded them. */
	public void addBuckleRecords(String buckleId, List<BuckleRecord> list) {
		synchronized (server) {
			put(buckle, buckleId, list);
		}
	}

	/** Stores buckleNight(date) for the buckle; returns that night's summary. */
	public Map<String, Object> addBuckleNight(String buckleId, String date) {
		addBuckleRecords(buckleId, buckleNight(date));
		return buckleDay(buckleId, date);
	}

	/** The summary of one buckle night (BuckleDataModel fields), or null. */
	public Map<String, Object> buckleDay(String buckleId, String date) {
		synchronized (server) {
			return buckleNights(buckleId).get(date);
		}
	}

	/** Stores records as if the snoring box had uploaded them. */
	public void addSnoringRecords(String snoringId, List<SnoringRecord> list) {
		synchronized (server) {
			put(snoring, snoringId, list);
		}
	}

	/** Stores snoringNight(date, decibel) for the box; returns that night's statistics. */
	public Map<String, Object> addSnoringNight(String snoringId, String date, int decibel) {
		addSnoringRecords(snoringId, snoringNight(date, decibel));
		return snoringDay(snoringId, date);
	}

	/** The statistics of one snoring night (SnoringDataModel fields), or null. */
	public Map<String, Object> snoringDay(String snoringId, String date) {
		synchronized (server) {
			return snoringNights(snoringId).get(date);
		}
	}

	/** Stores coughs as if the box had uploaded them (in this JVM's time zone). */
	public void addCoughs(String coughBoxId, List<CoughRecord> list) {
		synchronized (server) {
			put(cough, coughBoxId, list);
		}
	}

	/** Stores one cough at a local "yyyy-MM-dd HH:mm:ss" of this many decibels (amount 1, 1 s). */
	public void addCough(String coughBoxId, String localTime, int decibels) {
		addCoughs(coughBoxId, Collections.singletonList(new CoughRecord(time(localTime), 1, decibels, 1, 1)));
	}

	/** The coughs uploaded for the box, in time order. */
	public List<CoughRecord> coughs(String coughBoxId) {
		synchronized (server) {
			return new ArrayList<CoughRecord>(records(cough, coughBoxId).values());
		}
	}
}
