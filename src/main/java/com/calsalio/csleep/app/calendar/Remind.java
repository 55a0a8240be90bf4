package com.calsalio.csleep.app.calendar;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 提醒. One row of the remind table behind Columns.CONTENT_URI. year, month (0-11, as Calendar),
 * day, hour and minutes give the first time; repeatType 0 once, 1 yearly, 2 monthly, 3 weekly,
 * 4 daily; the alert goes off advanceSeconds before that time.
 */
public class Remind implements Parcelable {

	public static class Columns implements BaseColumns {

		public static final String AUTHORITY = "com.calsalio.csleep.remind";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/remind");

		public static final String ENABLED = "enabled";
		public static final String YEAR = "year";
		public static final String MONTH = "month";
		public static final String DAY = "day";
		public static final String HOUR = "hour";
		public static final String MINUTES = "minutes";
		/** Next alert time in millis for a one-shot remind, 0 for a repeating one. */
		public static final String ALARM_TIME = "alarmtime";
		public static final String VIBRATE = "vibrate";
		public static final String TITLE = "title";
		public static final String MESSAGE = "message";
		/** Ringtone uri, or "silent". */
		public static final String ALERT = "alert";
		public static final String REPEAT_TYPE = "repeatType";
		public static final String ADVANCE_SECONDS = "advanceSeconds";

		/** The order Remind(Cursor) reads the columns in. */
		public static final String[] ALARM_QUERY_COLUMNS = { _ID, ENABLED, YEAR, MONTH, DAY, HOUR, MINUTES,
				ALARM_TIME, VIBRATE, TITLE, MESSAGE, ALERT, REPEAT_TYPE, ADVANCE_SECONDS };

		private static final int ID_INDEX = 0;
		private static final int ENABLED_INDEX = 1;
		private static final int YEAR_INDEX = 2;
		private static final int MONTH_INDEX = 3;
		private static final int DAY_INDEX = 4;
		private static final int HOUR_INDEX = 5;
		private static final int MINUTES_INDEX = 6;
		private static final int ALARM_TIME_INDEX = 7;
		private static final int VIBRATE_INDEX = 8;
		private static final int TITLE_INDEX = 9;
		private static final int MESSAGE_INDEX = 10;
		private static final int ALERT_INDEX = 11;
		private static final int REPEAT_TYPE_INDEX = 12;
		private static final int ADVANCE_SECONDS_INDEX = 13;
	}

	public int id = -1;
	public boolean enabled;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minutes;
	public long time;
	public boolean vibrate;
	public String title;
	public String label;
	public Uri alert;
	public int repeatType;
	public int advanceSeconds;

	public Remind() {
	}

	public Remind(Cursor c) {
		id = c.getInt(Columns.ID_INDEX);
		enabled = c.getInt(Columns.ENABLED_INDEX) == 1;
		year = c.getInt(Columns.YEAR_INDEX);
		month = c.getInt(Columns.MONTH_INDEX);
		day = c.getInt(Columns.DAY_INDEX);
		hour = c.getInt(Columns.HOUR_INDEX);
		minutes = c.getInt(Columns.MINUTES_INDEX);
		time = c.getLong(Columns.ALARM_TIME_INDEX);
		vibrate = c.getInt(Columns.VIBRATE_INDEX) == 1;
		title = c.getString(Columns.TITLE_INDEX);
		label = c.getString(Columns.MESSAGE_INDEX);
		String alertString = c.getString(Columns.ALERT_INDEX);
		if (alertString != null && !Reminder.ALARM_ALERT_SILENT.equals(alertString)) {
			alert = Uri.parse(alertString);
		}
		repeatType = c.getInt(Columns.REPEAT_TYPE_INDEX);
		advanceSeconds = c.getInt(Columns.ADVANCE_SECONDS_INDEX);
	}

	public Remind(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		year = p.readInt();
		month = p.readInt();
		day = p.readInt();
		hour = p.readInt();
		minutes = p.readInt();
		time = p.readLong();
		vibrate = p.readInt() == 1;
		title = p.readString();
		label = p.readString();
		alert = (Uri) p.readParcelable(null);
		repeatType = p.readInt();
		advanceSeconds = p.readInt();
	}

	public static final Parcelable.Creator<Remind> CREATOR = new Parcelable.Creator<Remind>() {
		public Remind createFromParcel(Parcel p) {
			return new Remind(p);
		}

		public Remind[] newArray(int size) {
			return new Remind[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(id);
		p.writeInt(enabled ? 1 : 0);
		p.writeInt(year);
		p.writeInt(month);
		p.writeInt(day);
		p.writeInt(hour);
		p.writeInt(minutes);
		p.writeLong(time);
		p.writeInt(vibrate ? 1 : 0);
		p.writeString(title);
		p.writeString(label);
		p.writeParcelable(alert, flags);
		p.writeInt(repeatType);
		p.writeInt(advanceSeconds);
	}

	/**
	 * The first alert time: the remind's date and time less advanceSeconds. Reminder moves it on
	 * for repeating reminds.
	 */
	public Calendar getRemindCalendar() {
		GregorianCalendar c = new GregorianCalendar(year, month, day, hour, minutes);
		c.add(Calendar.SECOND, -advanceSeconds);
		return c;
	}

	/**
	 * Whether the remind falls on the given day (month 0-11): its own date, and for a repeating
	 * remind every later year, month, week or day it repeats on.
	 */
	public boolean isRemindInDay(int year, int month, int day) {
		Calendar first = new GregorianCalendar(this.year, this.month, this.day);
		Calendar asked = new GregorianCalendar(year, month, day);
		if (asked.before(first)) {
			return false;
		}
		switch (repeatType) {
		case 1:
			return month == this.month && day == this.day;
		case 2:
			return day == this.day;
		case 3:
			return asked.get(Calendar.DAY_OF_WEEK) == first.get(Calendar.DAY_OF_WEEK);
		case 4:
			return true;
		default:
			return !asked.after(first);
		}
	}
}
