/*
 * Maps a named sleep or room-environment reading to a level label by comparing it against fixed
 * thresholds. Callers pass one of the KEY_ constants, and keys are matched with equals, so only
 * those exact strings get a rating. Sleep readings get one of two labels and environment readings
 * one of three, and the environment bands also change with a day-type flag.
 */
package com.calsalio.csleep.app.business.rule;

public class SleepParamRule {

	public static final String VALUE_SLEEP_LEVEL_NORMAL = "正常";
	public static final String VALUE_SLEEP_LEVEL_EXCEPTION = "异常";
	public static final String VALUE_ENV_LEVEL_GOOD = "优";
	public static final String VALUE_ENV_LEVEL_MID = "良";
	public static final String VALUE_ENV_LEVEL_BAD = "差";

	public static final String KEY_SLEEP_0 = "总睡眠时长";
	public static final String KEY_SLEEP_1 = "深度睡眠时长";
	public static final String KEY_SLEEP_2 = "浅睡眠时长";
	public static final String KEY_SLEEP_3 = "呼吸暂停次数";
	public static final String KEY_SLEEP_4 = "打鼾次数";
	public static final String KEY_SLEEP_5 = "清醒次数";
	public static final String KEY_SLEEP_6 = "翻身次数";
	public static final String KEY_SLEEP_7 = "心率";
	public static final String KEY_SLEEP_8 = "呼吸率";
	public static final String KEY_SLEEP_9 = "咳嗽";

	public static final String KEY_ENV_0 = "温度";
	public static final String KEY_ENV_1 = "湿度";
	public static final String KEY_ENV_2 = "噪声";
	public static final String KEY_ENV_3 = "亮度";

	/**
	 * Picks the threshold for the key and returns VALUE_SLEEP_LEVEL_EXCEPTION when the value falls
	 * outside it, otherwise VALUE_SLEEP_LEVEL_NORMAL; a null or unknown key returns the empty
	 * string. Boundaries differ by key: KEY_SLEEP_3 is already exceptional at exactly 30, while
	 * the other upper limits are strict, so KEY_SLEEP_4 at exactly 4 is still normal.
	 */
	public static String sleepParam2Level(String key, float value) {
		String ret = "";
		if (key != null) {
			if (key.equals(KEY_SLEEP_0)) {
//				 6小时以下为异常
				if (value < 6f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_1)) {
				if (value < 1.5) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_2)) {

				// KEY_SLEEP_0 and KEY_SLEEP_1 flag values that are too low, while this key and the
				// count keys below flag values that are too high.
				if (value > 6.5) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_3)) {
				
				if (value >= 30f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_4)) {
				if (value > 4f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_5)) {
				if (value > 5f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_6)) {
				if (value > 40f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_7)) {

				// Both ends count as normal, so 60 and 100 are normal while 59.9 or 100.1 is
				// exceptional.
				if (value < 60f || value > 100f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			} else if (key.equals(KEY_SLEEP_8)) {

				if (value < 12.0f || value > 20.0f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}

			} else if (key.equals(KEY_SLEEP_9)) {
				if (value > 3f) {
					ret = VALUE_SLEEP_LEVEL_EXCEPTION;
				} else {
					ret = VALUE_SLEEP_LEVEL_NORMAL;
				}
			}
		}
		return ret;
	}

	/**
	 * dayType 0 selects the first band set and any other value selects the second. Each key has a
	 * good band, a mid band just above it, and bad for everything else, including values below the
	 * good band. For example, KEY_ENV_0 at 20 with dayType 0 misses both (22, 28) and [28, 30], so
	 * it is rated bad. A null or unknown key returns the empty string.
	 */
	public static String envParam2Level(String key, int dayType, float value) {
		String ret = "";
		if (key != null) {
			if (key.equals(KEY_ENV_0)) {
				if (dayType == 0) {
					// Both ends of the good band are open, so exactly 22 is rated bad, while
					// exactly 28 falls into the mid band.
					if (value < 28f && value > 22f) {

						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value <= 30f && value >= 28f) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}
				} else {

					if (value < 22f && value > 18f) {

						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value < 28f && value >= 22f) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}
				}
			} else if (key.equals(KEY_ENV_1)) {
				if (dayType == 0) {
					// Humidity at exactly 45 is bad in either band set, because the lower end of
					// the good band is open.
					if (value < 66f && value > 45f) {
						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value < 75f && value >= 66f) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}
				} else {
					if (value < 70f && value > 45f) {
						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value < 75f && value >= 70f) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}
				}
			} else if (key.equals(KEY_ENV_2)) {
//				白天40dB以下为优，在不超过10dB的范围为良，超过10dB为差。
				if (dayType == 0) {
					if (value < 40f) {

						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value < 50f && value >= 40f) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}
				} else {
					if (value < 35f) {
						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value < 40f && value >= 35f) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}
				}
			} else if (key.equals(KEY_ENV_3)) {
//				白天300以下为优，
//				在不超过200以内为良，超过200为差。
//			夜晚0.51Lux以下为优，
//			0.51~2.5Lux的为良，2.5Lux以上为差。
				if (dayType == 0) {
					// Daytime brightness under 300 is good, and from 300 up to 500 is mid; the code
					// uses these bands, not the ones in the note above.
					if (value < 300) {

						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value < 500f && value >= 300f) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}
				} else {

					// At night, values under 0.51 are good and values from 0.51 up to 2.5 are mid.
					if (value < 0.51) {

						ret = VALUE_ENV_LEVEL_GOOD;
					} else if (value < 2.5f && value >= 0.51) {
						ret = VALUE_ENV_LEVEL_MID;
					} else {
						ret = VALUE_ENV_LEVEL_BAD;
					}

				}
			}
		}
		return ret;
	}
}
