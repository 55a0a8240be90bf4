/*
 * Turns an alarm broadcast into a notification: it rebuilds the Remind from the parcel bytes in
 * the intent, posts a notification keyed by the remind's id, and then either switches a one-shot
 * remind off or asks Reminder to schedule the next alert.
 */
package com.calsalio.csleep.app.calendar;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.calsalio.csleep.R;

/**
 * 收到 Reminder 设的提醒闹钟（ALARM_ALERT_ACTION）：按提醒的 id 发一条通知，清掉它的贪睡，然后设下一个提醒。
 * 提醒以 Remind 的 parcel 原始字节放在 ALARM_RAW_DATA 里。只提醒一次的在响过后关掉。
 */
public class RemindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] data = intent.getByteArrayExtra(Reminder.ALARM_RAW_DATA);
		Parcel in = Parcel.obtain();
		in.unmarshall(data, 0, data.length);
		// unmarshall leaves the read position at the end, so it is reset before reading, and the
		// fields come back in the order Remind.writeToParcel wrote them.
		in.setDataPosition(0);
		Remind remind = Remind.CREATOR.createFromParcel(in);
		in.recycle();

		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(remind.title).setContentText(remind.label).setAutoCancel(true)
				.setWhen(remind.time);
		if (remind.alert != null) {
			builder.setSound(remind.alert);
		}
		if (remind.vibrate) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(remind.id, builder.build());

		// 响过的贪睡不再设
		Reminder.disableSnoozeAlert(context, remind.id);
		if (remind.repeatType == 0) {
			Reminder.enableRemind(context, remind.id, false);
		} else {
			Reminder.setNextAlert(context);
		}
	}
}
