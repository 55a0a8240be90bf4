package com.calsalio.csleep.app.calendar;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Stores reminds and schedules the next reminder alert.
 */
public class Reminder {
	
	public static final String ALARM_ID = "alarm_id";
	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";	
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";
	public static final String ALARM_ALERT_ACTION = "com.hyxt.xiangla.remind.ALARM_ALERT";
	public static final String ALARM_DISMISS_ACTION = "com.hyxt.xiangla.remind.ALARM_DISMISS";
	public static final String ALARM_DONE_ACTION = "com.hyxt.xiangla.remind.ALARM_DONE";
	public static final String ALARM_SNOOZE_ACTION = "com.hyxt.xiangla.remind.ALARM_SNOOZE";
	public static final String ALARM_KILLED = "alarm_killed";
	public static final String ALARM_KILLED_TIMEOUT = "alarm_killed_timeout";
	public static final String ALARM_ALERT_SILENT = "silent";
	public static final String CANCEL_SNOOZE = "cancel_snooze";
	
    static final String M24 = "kk:mm";
    private static final String M12 = "h:mm aa";
    private static final String DM24 = "E k:mm";
    private static final String DM12 = "E h:mm aa";
    
    static final String PREF_SNOOZE_ID = "snooze_id";
    static final String PREF_SNOOZE_TIME = "snooze_time";
    private final static String PREFERENCES = "AlarmClock";
    /**
     * Used only for log and console output of alert times.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    
    /**
     * Adds a remind.
     * @param context application context
     * @param alarm the remind to add
     * @return the time at which the next alert should occur, in system current time millis
     */
    public static long addRemind(Context context, Remind alarm) {
    	
    	ContentValues values = createContentValues(alarm);
        Uri uri = context.getContentResolver().insert(Remind.Columns.CONTENT_URI, values);
        // The row id is only known after insert. It must be set before setNextAlert so the
        // parceled remind and the snooze matching use the real id.
        alarm.id = (int) ContentUris.parseId(uri);

        long timeInMillis = calculateRemind(alarm);
        if (alarm.enabled) clearSnoozeIfNeeded(context, timeInMillis);
        
        setNextAlert(context);
        return timeInMillis;
    }

    /**
     * Remove an alarm
     * @param context application context
     * @param alarmId the id of the alarm to remove
     */
    public static void deleteRemind(Context context, int alarmId) {
        // -1 marks a remind that has no row, so there is nothing to delete or reschedule.
        if (alarmId == -1) return;

        ContentResolver contentResolver = context.getContentResolver();
        /* If alarm is snoozing, disable snooze */
        disableSnoozeAlert(context, alarmId);
        
        /* delete from the database */
        Uri uri = ContentUris.withAppendedId(Remind.Columns.CONTENT_URI, alarmId);
        contentResolver.delete(uri, "", null);
        setNextAlert(context);
    }
    
    public static Cursor getRemindsCursor(ContentResolver contentResolver) {
        // Ordered by date fields so the list reads chronologically.
        return contentResolver.query(Remind.Columns.CONTENT_URI, Remind.Columns.ALARM_QUERY_COLUMNS,
                null, null, "year,month,day,hour, minutes ASC");
    }
    
    private static Cursor getFilteredAlarmsCursor( ContentResolver contentResolver) {
        return contentResolver.query(Remind.Columns.CONTENT_URI, Remind.Columns.ALARM_QUERY_COLUMNS,
                "enabled=1", null, null);
    }
    
    private static ContentValues createContentValues(Remind alarm) {
    	
        ContentValues values = new ContentValues(8);
        long time = 0;
        // Only one-shot reminds (repeatType 0) store a fixed alarmtime; repeating ones store 0, so
        // calculateNextRemind recomputes their next occurrence on every pass.
        if (alarm.repeatType == 0) time = calculateRemind(alarm);
        alarm.time = time; //计算下次触发时间
        
        // Set the alarm_time value if this alarm does not repeat. This will be
        // used later to disable expire alarms.
        values.put("enabled", alarm.enabled ? 1 : 0);        
        values.put("year", alarm.year);
        values.put("month", alarm.month);
        values.put("day", alarm.day);
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);        
        values.put("alarmtime", alarm.time);
        values.put("vibrate", alarm.vibrate);
        values.put("title", alarm.title);        
        values.put("message", alarm.label);        
        values.put("alert", alarm.alert == null ? ALARM_ALERT_SILENT : alarm.alert.toString());
        values.put("repeatType", alarm.repeatType);
        values.put("advanceSeconds", alarm.advanceSeconds);

        return values;
    }
    
    private static void clearSnoozeIfNeeded(Context context, long alarmTime) {
        // If this alarm fires before the next snooze, clear the snooze to
        // enable this alarm.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        // Defaults to 0 when no snooze is stored, so no real alarm time is below it and nothing is
        // cleared.
        long snoozeTime = prefs.getLong(PREF_SNOOZE_TIME, 0);
        if (alarmTime < snoozeTime) {
            clearSnoozePreference(context, prefs);
        }
    }
    
    
    
    /**
     * Get remind by id.
     * @param contentResolver provides access to the alarm the database.
     * @param alarmId the id of the remind
     * @return Remind object
     */
    public static Remind getRemind(ContentResolver contentResolver, int alarmId) {
        Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(Remind.Columns.CONTENT_URI, alarmId),
                Remind.Columns.ALARM_QUERY_COLUMNS, null, null, null);

        Remind alarm = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                alarm = new Remind(cursor);
            }
            cursor.close();
        }

        return alarm;
    }
    
    /**
     * Queries all reminds
     * @param contentResolver provides access to the alarm the database.
     * @return list of all the reminds, or null if the query failed
     */
    public static List<Remind> getReminds(
            ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(
                Remind.Columns.CONTENT_URI, Remind.Columns.ALARM_QUERY_COLUMNS,
                null, null, "year,month,day,hour, minutes ASC");

        ArrayList<Remind> remindList = null;
        if (cursor != null) {
        	remindList = new ArrayList<Remind>();
        	// On an empty cursor isAfterLast is already true, so this returns an empty list. It
        	// returns null only when the query itself gave no cursor.
        	cursor.moveToFirst();
        	while(!cursor.isAfterLast()){
        		Remind alarm = new Remind(cursor);
        		remindList.add(alarm);
        		cursor.moveToNext();
        	}	            
        }
        if(cursor != null) cursor.close();       
        return remindList;
    }
    
    /**
     * Updates an existing remind.
     * @param context application context
     * @param alarm the alarm
     * @return the time at which the next alert should occur, in system current time millis
     */
    public static long setRemind(Context context, Remind alarm) {
    	ContentValues values = createContentValues(alarm);
        ContentResolver resolver =  context.getContentResolver();
        // The update targets alarm.id, so the remind must already have a row.
        resolver.update(ContentUris.withAppendedId(Remind.Columns.CONTENT_URI, alarm.id), values, null, null);
        long timeInMillis = calculateRemind(alarm);
        if (alarm.enabled) {
            // Disable the snooze if we just changed the snoozed alarm. This
            // only does work if the snoozed alarm is the same as the given
            // alarm.
            disableSnoozeAlert(context, alarm.id);

            // Disable the snooze if this alarm fires before the snoozed alarm.
            clearSnoozeIfNeeded(context, timeInMillis);
        }
        setNextAlert(context);
        return timeInMillis;
    }
    
    /**
     * Enable or disable an alarm alert. Enable entails scheduling the next alert.
     * @param context application context
     * @param id the row id of the alarm to enable/disable
     * @param enabled true if we are enabling an alarm
     */
    public static void enableRemind(final Context context, final int id, boolean enabled) {
        enableRemindInternal(context, id, enabled);
        setNextAlert(context);
    }
    
    private static void enableRemindInternal(final Context context, final int id, boolean enabled) {
        enableRemindInternal(context, getRemind(context.getContentResolver(), id), enabled);
    }

    private static void enableRemindInternal(final Context context, final Remind alarm, boolean enabled) {
        if (alarm == null) return;
        ContentResolver resolver = context.getContentResolver();
        // Only enabled and alarmtime are written, so the other columns keep their stored values.
        ContentValues values = new ContentValues(2);
        values.put("enabled", enabled ? 1 : 0);
        
        if (enabled) {
            // Compute the time
            long time = 0;
            if (alarm.repeatType == 0) time = calculateRemind(alarm);
            // Repeating reminds store 0 here, the same rule createContentValues follows.
            values.put("alarmtime", time);
        } else {
            // Clear the snooze if the id matches.
            disableSnoozeAlert(context, alarm.id);
        }
        resolver.update(ContentUris.withAppendedId(Remind.Columns.CONTENT_URI, alarm.id), values, null, null);
    }
    
    public static Remind calculateNextRemind(final Context context) {
        // Long.MAX_VALUE means nothing found yet, so null comes back when no enabled remind
        // remains.
        long minTime = Long.MAX_VALUE;
        long now = System.currentTimeMillis();
        Remind theAlarm = null;
        
        final Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Remind alarm = new Remind(cursor);

                    // Update alarm for the next time it will happen
                    if (alarm.time == 0) {
                        alarm.time = calculateRemind(alarm);
                    } else if (alarm.time < now) {
                        Log.v("remind_dev", "Disabling expired alarm set for ");
                        enableRemindInternal(context, alarm, false);
                        continue;
                    }
                    
                    System.out.println(formatter.format(new Date(alarm.time)));
                    if (alarm.time < minTime) {
                        minTime = alarm.time;
                        theAlarm = alarm;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return theAlarm;
    }

    public static void disableExpiredReminds(final Context context) {
        final Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());
        long now = System.currentTimeMillis();

        // Clear out any expired alarms from the active alarms table.
        if (cursor.moveToFirst()) {
            do {
                Remind alarm = new Remind(cursor);
                // Time 0 marks a repeating remind, which never expires here; only past one-shot
                // reminds are disabled.
                if (alarm.time != 0 && alarm.time < now) {
                    enableRemindInternal(context, alarm, false);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Activates snooze if set, otherwise loads all enabled alarms and
     * activates the next alert.
     */
    public static void setNextAlert(final Context context) {
    	
        // A pending snooze takes precedence over all enabled reminds; only without one is the
        // earliest remind scheduled.
        if (!enableSnoozeAlert(context)) {
            Remind alarm = calculateNextRemind(context);
            if (alarm != null) {
                enableAlert(context, alarm, alarm.time);
            } else {
                disableAlert(context);
            }
        }
    }
    
   
    
    private static void enableAlert(Context context, final Remind alarm, final long atTimeInMillis) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        Log.v("remind_dev", "** setAlert id " + alarm.id + " atTime " + formatter.format(new Date(atTimeInMillis)));
        
        Intent intent = new Intent(ALARM_ALERT_ACTION);

        // The remind goes across as raw parcel bytes, so the receiver has to unmarshal them with
        // the same Remind parcel layout.
        Parcel out = Parcel.obtain();
        alarm.writeToParcel(out, 0);
        
        out.setDataPosition(0);
        intent.putExtra(ALARM_RAW_DATA, out.marshall());

        // Request code 0 plus the fixed action means only one alert is ever pending.
        // FLAG_CANCEL_CURRENT replaces the previous one along with its extras.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // RTC_WAKEUP takes wall-clock millis and wakes the device when the alert fires.
        am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);

        setStatusBarIcon(context, true);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(atTimeInMillis);
        String timeString = formatDayAndTime(context, c);
        saveNextAlarm(context, timeString);
    }
    
    static void disableAlert(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // This must build an intent with the same action and request code as enableAlert so it
        // matches and cancels that pending alert; extras are ignored in the match.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, new Intent(ALARM_ALERT_ACTION),
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);

        setStatusBarIcon(context, false);
        // An empty string leaves no next alarm shown in the system setting.
        saveNextAlarm(context, "");
    }

    /**
     * Stores the snooze alert, or clears it when id is -1, then schedules the next alert.
     */
    static void saveSnoozeAlert(final Context context, final int id, final long time) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        // An id of -1 clears the stored snooze instead of saving one.
        if (id == -1) {
            clearSnoozePreference(context, prefs);
        } else {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putInt(PREF_SNOOZE_ID, id);
            ed.putLong(PREF_SNOOZE_TIME, time);
            ed.commit();
        }
        setNextAlert(context);
    }

    /**
     * Clears the snooze if it belongs to the given alarm id.
     */
    static void disableSnoozeAlert(final Context context, final int id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        int snoozeId = prefs.getInt(PREF_SNOOZE_ID, -1);
        // -1 is the stored "no snooze" marker, so it never matches a real id.
        if (snoozeId != -1 && snoozeId == id) {
            clearSnoozePreference(context, prefs);
        }
    }

    /**
     * Cancels the snooze notification and removes the stored snooze.
     */
    private static void clearSnoozePreference(final Context context, final SharedPreferences prefs) {
        // The snooze notification is posted under the remind's id, so that same id cancels it.
        int alarmId = prefs.getInt(PREF_SNOOZE_ID, -1);
        if (alarmId != -1) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(alarmId);
        }
        SharedPreferences.Editor ed = prefs.edit();
        ed.remove(PREF_SNOOZE_ID);
        ed.remove(PREF_SNOOZE_TIME);
        ed.commit();
    }

    /**
     * Tells the StatusBar whether the alarm is enabled or disabled
     */
    private static void setStatusBarIcon(Context context, boolean enabled) {
        Intent alarmChanged = new Intent("android.intent.action.ALARM_CHANGED");
        alarmChanged.putExtra("alarmSet", enabled);
        context.sendBroadcast(alarmChanged);
    }
    
    /**
     * Activates snooze alert if there is one set.  Returns true if snooze 
     * is active, false otherwise.
     */
    private static boolean enableSnoozeAlert(final Context context) 
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
        int id = prefs.getInt(PREF_SNOOZE_ID, -1);
        
        if (id == -1) return false;
        long time = prefs.getLong(PREF_SNOOZE_TIME, -1);
        
        // If the snoozed remind no longer exists, false lets setNextAlert fall back to the regular
        // enabled reminds.
        Remind alarm = getRemind(context.getContentResolver(), id);
        if (alarm != null) {
            // The snooze time replaces the remind's own time so the parceled remind carries the
            // snoozed moment.
            alarm.time = time;
            enableAlert(context, alarm, time);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 根据Remind对象获取时间
     * @param alarm
     * @return
     */
    private static long calculateRemind(Remind alarm){
    	
    	return  calculate(alarm).getTimeInMillis();
    }
    
    static Calendar calculate(Remind alarm){
    	
    	GregorianCalendar returned = (GregorianCalendar) alarm.getRemindCalendar();
    	
    	// repeatType 0 returns the stored calendar unchanged. 1 is yearly, 2 monthly, 3 weekly and
    	// 4 daily; any other value is also returned unchanged.
    	if(alarm.repeatType != 0){    		
    		//获取当前时间
    		Calendar now = Calendar.getInstance();
 	        // With leniency off, a field combination that does not exist throws on the next time
 	        // computation instead of rolling into the next month.
 	        returned.setLenient(false);
 	        
	        int currYear = now.get(Calendar.YEAR);
	        int currMonth = now.get(Calendar.MONTH);
	        @SuppressWarnings("unused")
			int currWeek = now.get(Calendar.WEEK_OF_MONTH);
	        @SuppressWarnings("unused")
			int currDay = now.get(Calendar.DAY_OF_MONTH);
	        
	        boolean flag;
	    	if(alarm.repeatType == 1){
	    		// yearly
	    		int year = currYear;
	    		if(returned.get(Calendar.MONTH) == Calendar.FEBRUARY && returned.get(Calendar.DAY_OF_MONTH) == 29)
	    			while(!returned.isLeapYear(year)) year++;
	    		returned.set(Calendar.YEAR, year);
	    		
	    		// If now is past this year's occurrence, the date has already gone by this year.
	    		flag = now.getTimeInMillis() > returned.getTimeInMillis(); 
	 	        if(flag) {
	 	 	        if(returned.isLeapYear(returned.get(Calendar.YEAR))){
	 	 	        	if(returned.get(Calendar.MONTH) == Calendar.FEBRUARY && returned.get(Calendar.DAY_OF_MONTH)==29){
	 	 	        		while(returned.get(Calendar.YEAR) <= currYear)
	 	 	        			returned.add(Calendar.YEAR, 4);
	 	 	        	}else returned.set(Calendar.YEAR, currYear+1);
	 	 	        }else returned.set(Calendar.YEAR, currYear+1);
	    		}
	    		
	    	}else if(alarm.repeatType == 2){
	    		// monthly
	    		int day = returned.get(Calendar.DAY_OF_MONTH);
	    		returned.set(Calendar.DAY_OF_MONTH, 1);
	    		returned.set(Calendar.YEAR, now.get(Calendar.YEAR));
	    		returned.set(Calendar.MONTH, now.get(Calendar.MONTH));
	    		
	    		flag = returned.getActualMaximum(Calendar.DAY_OF_MONTH) < day;
	    		if(!flag) {
	    			returned.set(Calendar.DAY_OF_MONTH, day);
	    			flag = now.getTimeInMillis() > returned.getTimeInMillis();
	    		}
	 	        if(flag) {
	 	        	// Keeps the original day of month and advances to the first later month that
	 	        	// has that day. Example: day 31, passed on Jan 31, gives February (28 or 29)
	 	        	// too short and lands on March 31.
	 	        	int maximum = day;
	 	        	// The day is set to 1 before the month changes so that getActualMaximum reads
	 	        	// the target month and no day such as 31 is forced into a shorter month; add
	 	        	// carries December into January of the next year.
	 	        	returned.set(Calendar.DAY_OF_MONTH, 1); //获取某个月的天数时，必须设置为某个月的第一天
	 	        	returned.add(Calendar.MONTH, 1);
	 	        	
	 	        	while(returned.getActualMaximum(Calendar.DAY_OF_MONTH) < maximum) returned.add(Calendar.MONTH, 1);
	 	        	returned.set(Calendar.DAY_OF_MONTH, maximum);
	 	        }
	    		
	    	}else if(alarm.repeatType == 3){
	    		// weekly
	    		returned.set(Calendar.YEAR, now.get(Calendar.YEAR));
	    		returned.set(Calendar.MONTH, now.get(Calendar.MONTH));
	    		// The week of month is taken from now while the remind's own day of week and time
	    		// are kept.
	    		returned.set(Calendar.WEEK_OF_MONTH, now.get(Calendar.WEEK_OF_MONTH));
	    		
	    		flag = now.getTimeInMillis() > returned.getTimeInMillis(); 
	 	        if(flag) {
	 	        	// one week later
	 	        	returned.add(Calendar.DAY_OF_MONTH, 7);
	 	        }
 	        
	    	}else if(alarm.repeatType == 4){
	    		// daily
	    		returned.set(Calendar.YEAR, now.get(Calendar.YEAR));
	    		returned.set(Calendar.MONTH, now.get(Calendar.MONTH));
	    		returned.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));

	    		flag = now.getTimeInMillis() > returned.getTimeInMillis(); 
	 	        if(flag) {
	 	        	// one day later
	 	        	returned.add(Calendar.DAY_OF_MONTH, 1);
	 	        }
	    	}
	    	
	    	// This is only log output; an exception while formatting is ignored and the calendar
	    	// is still returned.
	    	try{
	    		System.out.println ("next time:"+formatter.format(returned.getTime())); 
	    	}catch(Exception ex){}
	    	
    	}
    	
    	return returned;
    }

    /**
     * @param context app context
     * @param c alarm time
     * @return Formatted time String
     */
    static String formatTime(final Context context,  Calendar c) {
    	String format = get24HourMode(context) ? M24 : M12;
    	return c == null ? "" : (String)DateFormat.format(format, c);
    }
    
    /**
     * @param context app context
     * @param c alarm time
     * @return Formatted time String
     */
    private static String formatDayAndTime(final Context context, Calendar c) {
        String format = get24HourMode(context) ? DM24 : DM12;
        return c == null ? "" : (String)DateFormat.format(format, c);
    }

    /**
     * Save time of the next alarm, as a formatted string, into the system
     * settings so those who care can make use of it.
     */
    static void saveNextAlarm(final Context context, String timeString) {
        // Writing Settings.System requires the WRITE_SETTINGS permission.
        Settings.System.putString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, timeString);
    }
    
    static boolean get24HourMode(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }
}
