// Stand-in for the app's cloud server (the real one can't be had): weather, air and water
// (data/weather/now, air, all, data/water/get), computed for the city asked from a small table of
// each city's climate, the season of today's date and a day-to-day variation seeded by city and
// date. The city "ip" means the caller's place; this machine's callers are placed in ipCity.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Weather {

	/** 一个城市的气候 */
	public static class City {
		public final String name;
		public final String englishName;
		/** 年平均气温 ℃ */
		public final double meanTemp;
		/** 冬夏温差的一半 ℃ */
		public final double amplitude;
		/** 平均湿度 % */
		public final int humidity;
		/** 平均 PM2.5 μg/m3 */
		public final int pm25;
		/** 自来水 TDS mg/L */
		public final int tds;

		public City(String name, String englishName, double meanTemp, double amplitude, int humidity, int pm25, int tds) {
			this.name = name;
			this.englishName = englishName;
			this.meanTemp = meanTemp;
			this.amplitude = amplitude;
			this.humidity = humidity;
			this.pm25 = pm25;
			this.tds = tds;
		}
	}

	private static final String[] SKIES = {"晴", "多云", "阴", "小雨"};
	private static final String[] WINDS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};

	final Map<String, City> cities = new LinkedHashMap<String, City>();
	/** "ip" 所指的城市 */
	public String ipCity = "深圳";

	Weather() {
		add(new City("北京", "beijing", 12.5, 15.5, 55, 60, 320));
		add(new City("上海", "shanghai", 16.5, 12.0, 73, 40, 180));
		add(new City("广州", "guangzhou", 22.0, 7.5, 77, 35, 150));
		add(new City("深圳", "shenzhen", 22.5, 7.0, 75, 28, 120));
		add(new City("杭州", "hangzhou", 17.0, 12.5, 74, 42, 160));
		add(new City("成都", "chengdu", 16.0, 10.0, 80, 55, 210));
		add(new City("哈尔滨", "harbin", 4.5, 21.0, 63, 50, 260));
	}

	/** 加入或替换城市 */
	public void add(City city) {
		cities.put(city.name, city);
	}

	void register(CloudServer s) {
		s.handle("data/weather/now", r -> weather(city(r.param("city")), new Date()));
		s.handle("data/weather/air", r -> {
			City c = city(r.param("city"));
			return air(c, sky(c, new Date()));
		});
		s.handle("data/weather/all", r -> {
			City c = city(r.param("city"));
			Date today = new Date();
			int sky = sky(c, today);
			Map<String, Object> weather = weather(c, today);
			Map<String, Object> air = air(c, sky);
			Map<String, Object> all = new LinkedHashMap<String, Object>();
			all.put("weather", weather);
			all.put("suggestion", suggestion(Integer.parseInt((String) weather.get("temp")), sky,
					Integer.parseInt((String) air.get("pm25"))));
			all.put("air", air);
			Map<String, Object> city = new LinkedHashMap<String, Object>();
			city.put("cityName", c.name);
			all.put("city", city);
			return all;
		});
		s.handle("data/water/get", r -> {
			City c = city(r.param("city") != null ? r.param("city") : r.param("areaEnglishName"));
			Map<String, Object> water = new LinkedHashMap<String, Object>();
			water.put("city", c.name);
			water.put("tds", String.valueOf(c.tds));
			water.put("rcv", String.valueOf(100 - c.tds / 20));
			return water;
		});
	}

	/** 城市名(可带"市")、英文名或 "ip" */
	City city(String name) throws ApiException {
		if (name == null) {
			throw new ApiException(ApiException.BAD_PARAM, "缺少参数 city");
		}
		String key = "ip".equals(name) ? ipCity : name;
		if (key.endsWith("市")) {
			key = key.substring(0, key.length() - 1);
		}
		for (City c : cities.values()) {
			if (c.name.equals(key) || c.englishName.equalsIgnoreCase(key)) {
				return c;
			}
		}
		throw new ApiException(ApiException.UNKNOWN_CITY, "没有该城市的天气: " + name);
	}

	/** 当天天气的随机源：同城同日相同 */
	private static Random daily(City c, Date date) {
		return new Random((c.englishName + new SimpleDateFormat("yyyyMMdd").format(date)).hashCode());
	}

	private static int sky(City c, Date date) {
		return daily(c, date).nextInt(SKIES.length);
	}

	Map<String, Object> weather(City c, Date date) {
		Random rnd = daily(c, date);
		int sky = rnd.nextInt(SKIES.length);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// coldest in mid January, warmest in mid July
		double season = c.meanTemp - c.amplitude * Math.cos(2 * Math.PI * (cal.get(Calendar.DAY_OF_YEAR) - 15) / 365.0);
		int temp = (int) Math.round(season + rnd.nextInt(5) - 2 - (sky == 3 ? 2 : 0));
		int scale = 1 + rnd.nextInt(4);
		Map<String, Object> w = new LinkedHashMap<String, Object>();
		w.put("temp", String.valueOf(temp));
		w.put("temp1", String.valueOf(temp - 3 - rnd.nextInt(3)));
		w.put("temp2", String.valueOf(temp + 3 + rnd.nextInt(3)));
		w.put("wtext", sky == 3 && temp <= 0 ? "小雪" : SKIES[sky]);
		w.put("humidity", String.valueOf(Math.min(100, c.humidity + (sky - 1) * 8)));
		w.put("pressure", String.valueOf(1013 - (int) Math.round((season - 15) / 2) - sky * 2));
		w.put("windScale", scale + "级");
		w.put("windSpeed", String.valueOf(scale * 5 + rnd.nextInt(5)));
		w.put("windDirection", WINDS[rnd.nextInt(WINDS.length)]);
		return w;
	}

	Map<String, Object> air(City c, int sky) {
		// rain washes the air, overcast days keep it
		double factor = new double[]{1.0, 1.1, 1.3, 0.5}[sky];
		int pm25 = (int) Math.round(c.pm25 * factor);
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("pm25", String.valueOf(pm25));
		a.put("pm10", String.valueOf(pm25 * 3 / 2));
		a.put("so2", String.valueOf(Math.max(2, pm25 / 5)));
		a.put("no2", String.valueOf(Math.max(5, pm25 / 2)));
		a.put("co", String.valueOf(Math.round((0.4 + pm25 / 150.0) * 10) / 10.0));
		a.put("o3", String.valueOf(sky == 0 ? 90 : sky == 1 ? 70 : 45));
		return a;
	}

	Map<String, Object> suggestion(int temp, int sky, int pm25) {
		Map<String, Object> s = new LinkedHashMap<String, Object>();
		s.put("coName", "舒适度指数");
		s.put("coHint", temp < 10 ? "较冷" : temp > 28 ? "炎热" : "舒适");
		s.put("ctName", "穿衣指数");
		s.put("ctHint", temp < 5 ? "寒冷" : temp < 15 ? "较冷" : temp < 25 ? "舒适" : "炎热");
		s.put("uvName", "紫外线指数");
		s.put("uvHint", sky == 0 ? "强" : sky == 1 ? "中等" : "弱");
		s.put("xcName", "洗车指数");
		s.put("xcHint", sky == 3 ? "不宜" : "适宜");
		s.put("ydName", "运动指数");
		s.put("ydHint", sky == 3 || pm25 > 75 ? "较不宜" : "适宜");
		s.put("lastUpdate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		return s;
	}
}
