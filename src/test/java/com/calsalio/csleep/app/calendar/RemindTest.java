/*
 * Tests that Reminder.addRemind schedules one RTC_WAKEUP alarm at the remind's next time, read
 * back through Robolectric's shadow of AlarmManager. The first test also fires that alarm's
 * PendingIntent, idles the main looper so the receiver runs, then checks the notification, the
 * stored remind and the alarm list. The other two tests only compare the scheduled trigger time
 * with one worked out in the test.
 */
package com.calsalio.csleep.app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Reminds: stored in the remind provider, each sets the alarm for its next time, the alarm reaches RemindReceiver. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so each test reads its alarms from the shadow
     * obtained here.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));

    /**
     * Builds an enabled remind at the minute of the given calendar; seconds are not carried over.
     * The tests pass repeat type 0 for a remind that fires once, 4 for one expected again a day
     * later, and 1 for one expected on the next February 29.
     */
    private static Remind remind(Calendar at, int repeatType) {
        Remind r = new Remind();
        r.enabled = true;
        r.year = at.get(Calendar.YEAR);
        r.month = at.get(Calendar.MONTH);
        r.day = at.get(Calendar.DAY_OF_MONTH);
        r.hour = at.get(Calendar.HOUR_OF_DAY);
        r.minutes = at.get(Calendar.MINUTE);
        r.title = "吃药";
        r.label = "睡前半小时";
        r.repeatType = repeatType;
        return r;
    }

    @Test
    public void aRemindAMinuteAheadSetsItsAlarmAndTheAlarmReachesTheReceiver() throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 1);
        Remind r = remind(at, 0);
        // The test relies on addRemind filling in r.id, which is used below as the notification id
        // and as the key for reading the remind back.
        long time = Reminder.addRemind(app, r);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(time, alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // send() only hands the broadcast over; idling the main looper runs the receiver before
        // the checks below.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification n = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(r.id);
        assertEquals("吃药", shadowOf(n).getContentTitle());
        // a one-shot remind is done once it has gone off
        assertFalse(Reminder.getRemind(app.getContentResolver(), r.id).enabled);
        // Nothing is left scheduled, so firing did not set a new alarm for this remind.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aDailyRemindWhoseTimeHasPassedGoesOffTomorrow() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -1);
        // The remind keeps only hour and minute, so the expected trigger is at second zero. For
        // example, a test run at 10:30:15 stores 09:30 and expects tomorrow at 09:30:00.000.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        Reminder.addRemind(app, remind(at, 4));
        at.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(at.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aYearlyRemindOnFebruary29GoesOffOnTheNextLeapDay() {
        GregorianCalendar at = new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 9, 0);
        Reminder.addRemind(app, remind(at, 1));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        GregorianCalendar next;
        // A common year's February 29 rolls over to March 1, fails the month check and moves the
        // loop on. A leap year whose February 29 at 9:00 has already passed is skipped as well.
        do {
            // lenient: February 29 of a common year is March 1
            next = new GregorianCalendar(year++, Calendar.FEBRUARY, 29, 9, 0);
        } while (next.get(Calendar.MONTH) != Calendar.FEBRUARY || next.getTimeInMillis() < System.currentTimeMillis());
        assertEquals(next.getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
