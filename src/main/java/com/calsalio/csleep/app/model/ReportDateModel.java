package com.calsalio.csleep.app.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The date range of a report. type 10 is one day, 11 the week (Monday to Sunday) holding the date,
 * 12 the month holding it. Dates are "yyyy-MM-dd" strings of the same UTC day the reports use
 * (TimeUtil.getCurUtcDateString), so all arithmetic runs on a UTC calendar.
 */
public class ReportDateModel {

	private static final int TYPE_WEEK = 11;
	private static final int TYPE_MONTH = 12;
	private static final String PATTERN = "yyyy-MM-dd";
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	private String startDateString;
	private String endDateString;
	/** 7 labels "MM-dd", Monday first; they equal the labels the week charts give each point. */
	private String[] week;
	private String weekString;
	/** "1", the middle day and the last day: the month charts read [2] as the month's length. */
	private String[] month;
	private String monthString;

	public static ReportDateModel getReportDateModel(int type, String date) {
		ReportDateModel model = new ReportDateModel();
		Calendar c = parse(date);
		if (type == TYPE_WEEK) {
			// DAY_OF_WEEK runs Sunday 1 .. Saturday 7; Monday gives 0 steps back, Sunday 6.
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			model.startDateString = format(c, PATTERN);
			model.week = new String[7];
			for (int i = 0; i < 7; i++) {
				if (i > 0) {
					c.add(Calendar.DAY_OF_MONTH, 1);
				}
				model.week[i] = format(c, "MM-dd");
			}
			model.endDateString = format(c, PATTERN);
			model.weekString = model.week[0] + "~" + model.week[6];
		} else if (type == TYPE_MONTH) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			model.startDateString = format(c, PATTERN);
			int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			model.month = new String[] { "1", String.valueOf(days / 2 + 1), String.valueOf(days) };
			model.monthString = format(c, "yyyy年MM月");
			c.set(Calendar.DAY_OF_MONTH, days);
			model.endDateString = format(c, PATTERN);
		} else {
			model.startDateString = format(c, PATTERN);
			model.endDateString = model.startDateString;
		}
		return model;
	}

	/**
	 * The date one report back: a day, a week or a month earlier (a month back from the 31st
	 * lands on the last day of the shorter month).
	 */
	public static String lastDate(int type, String date) {
		return move(type, date, -1);
	}

	/**
	 * The date one report on: a day, a week or a month later.
	 */
	public static String nextDate(int type, String date) {
		return move(type, date, 1);
	}

	/**
	 * Whole days from date to today (UTC): 0 for today, 1 for yesterday, below 0 for a date in the
	 * future.
	 */
	public static long getComparedDateStringCN(String date, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(UTC);
		try {
			Date day = format.parse(date);
			Date today = format.parse(format.format(new Date()));
			return (today.getTime() - day.getTime()) / (24 * 60 * 60 * 1000L);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}

	private static String move(int type, String date, int step) {
		Calendar c = parse(date);
		if (type == TYPE_WEEK) {
			c.add(Calendar.DAY_OF_MONTH, 7 * step);
		} else if (type == TYPE_MONTH) {
			c.add(Calendar.MONTH, step);
		} else {
			c.add(Calendar.DAY_OF_MONTH, step);
		}
		return format(c, PATTERN);
	}

	private static Calendar parse(String date) {
		SimpleDateFormat format = new SimpleDateFormat(PATTERN);
		format.setTimeZone(UTC);
		Calendar c = Calendar.getInstance(UTC);
		try {
			c.setTime(format.parse(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
		return c;
	}

	private static String format(Calendar c, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setTimeZone(UTC);
		return format.format(c.getTime());
	}

	public String getStartDateString() {
		return startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public String[] getWeek() {
		return week;
	}

	public String getWeekString() {
		return weekString;
	}

	public String[] getMonth() {
		return month;
	}

	public String getMonthString() {
		return monthString;
	}
}
