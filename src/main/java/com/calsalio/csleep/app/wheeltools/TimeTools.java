/*
 * Shows a dialog anchored to the bottom of the window with hour and minute wheels, preset from a
 * TextView. On save it turns the chosen clock time into the next moment that time occurs, today or
 * tomorrow. That moment is stored in app preferences under a key pair chosen by the DeviceFlag
 * given to the constructor. The number of minutes until that moment is posted to the Handler under
 * Msg_Int. The TextView receives the new "HH:mm" text first, and the same fields serve every
 * dialog the object builds.
 */
package com.calsalio.csleep.app.wheeltools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.adapter.HourDialogAdapter;
import com.calsalio.csleep.app.ui.adapter.MinuteDialogAdapter;
import com.calsalio.csleep.app.util.AppPreferencesUtils;
import com.calsalio.csleep.app.util.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class TimeTools {
	
	private Context context;
	private TextView textView;
	private Handler handler;
	private int Msg_Int;
	private ArrayList<String> hourList;
	private ArrayList<String> minuteList;
	private boolean scrolling = false;
	private int DeviceFlag;//1 开始加湿、2 开始香薰、3 停止香薰、4 停止加湿
	public TimeTools(ArrayList<String> hourList, ArrayList<String> minuteList, Context context, 
			Handler handler, TextView textView, int Msg_Int, int DeviceFlag){
		this.hourList = hourList;
		this.minuteList = minuteList;
		this.context = context;
		this.textView = textView;
		this.handler = handler;
		this.Msg_Int = Msg_Int;
		this.DeviceFlag = DeviceFlag;
	}
	
	public Dialog createCustomDialog(final int style){
		
		final Dialog customDialog = new Dialog(context, style);
		View view = LayoutInflater.from(context).inflate(R.layout.time_dialog, null);
		final WheelView hourWv = (WheelView)view.findViewById(R.id.hourWv);
		final WheelView minuteWv = (WheelView) view.findViewById(R.id.minuteWv);
		TextView cancelTv = (TextView)view.findViewById(R.id.cancelTv);
		TextView saveTv = (TextView)view.findViewById(R.id.saveTv);
		
		// The trimmed current text is the preset; it must be empty or "HH:mm"-shaped.
		String timeStr = textView.getText().toString().trim();
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String hourStr = hourList.get(hourWv.getCurrentItem());
				String minuteStr = minuteList.get(minuteWv.getCurrentItem());
				String timeStr = hourStr+":"+minuteStr;
				textView.setText(timeStr);
				customDialog.dismiss();
				// Endmillis stays 0 if parsing fails, since the exception is only printed. A
				// failed first parse therefore looks like a past time and falls into the next-day
				// branch.
				long Endmillis = 0;
				int hour = Integer.valueOf(hourStr);
				int minute = Integer.valueOf(minuteStr);
				int flag = 0;
				// Date parts come from the device's current calendar. Calendar.MONTH counts from
				// zero, hence the + 1 to build the "yyyy-MM-dd" text.
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DATE);
				long currmillis = System.currentTimeMillis();
				try {
					Endmillis = TimeUtil.parseMillis(year + "-" + month + "-" + day + " " + 
							hour + ":" + minute + ":00", "yyyy-MM-dd HH:mm:ss");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// A time already passed today is moved to tomorrow by raising the day field. For
				// example, at 22:30 picking 07:15 gives tomorrow 07:15, 8 h 45 min ahead, so flag
				// is 525.
				if(Endmillis-currmillis < 0){
					day += 1;
					try {
						Endmillis = TimeUtil.parseMillis(year + "-" + month + "-" + day + " " + 
								hour + ":" + minute + ":00", "yyyy-MM-dd HH:mm:ss");
					} catch (ParseException e) {
						e.printStackTrace();
					}
					flag = (int)((Endmillis-currmillis)/(60*1000));
				}else{
					// For a time still ahead today, the whole minutes are raised by one. For
					// example, at 10:00:30 picking 10:05 leaves 270000 ms, which is 4 whole
					// minutes, sent as 5. A time equal to the current millisecond also lands here
					// and gives 1.
					flag = (int)((Endmillis-currmillis)/(60*1000))+1;
				}
				// Each of the four flag values writes its own pair of keys: the "HH:mm" text and
				// the target millis as a decimal string. Any other value writes nothing, but the
				// message is still sent.
				if(DeviceFlag == 1){
					AppPreferencesUtils.putString(context, "HumidifierOpenTime", timeStr);
					AppPreferencesUtils.putString(context, "HumidifierOpenTime_millis", Endmillis+"");
				}else if(DeviceFlag == 2){
					AppPreferencesUtils.putString(context, "AromaOpenTime", timeStr);
					AppPreferencesUtils.putString(context, "AromaOpenTime_millis", Endmillis+"");
				}else if(DeviceFlag == 3){
					AppPreferencesUtils.putString(context, "AromaCloseTime", timeStr);
					AppPreferencesUtils.putString(context, "AromaCloseTime_millis", Endmillis+"");
				}else if(DeviceFlag == 4){
					AppPreferencesUtils.putString(context, "HumidifierCloseTime", timeStr);
					AppPreferencesUtils.putString(context, "HumidifierCloseTime_millis", Endmillis+"");
				}
				
				// msg.obj carries the minute count as a boxed Integer; Msg_Int lets one Handler
				// tell pickers apart.
				Message msg = new Message();
				msg.what = Msg_Int;
				msg.obj = flag;
				handler.sendMessage(msg);
			}
		});
		
		hourWv.setVisibleItems(2);
		HourDialogAdapter hourAdapter = new HourDialogAdapter(context, hourList);
		hourWv.setViewAdapter(hourAdapter);
		hourWv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {	
			}
		});
		hourWv.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});
		
		minuteWv.setVisibleItems(2);
		MinuteDialogAdapter minuteAdapter = new MinuteDialogAdapter(context, minuteList);
		minuteWv.setViewAdapter(minuteAdapter);
		minuteWv.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {				
			}
		});
		minuteWv.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
			}
		});
		
		// A leading zero is dropped so the numeric value doubles as the wheel index; for example,
		// "05:09" selects hour 5 and minute 9. An empty TextView starts both wheels at index 0.
		if(!TextUtils.isEmpty(timeStr)){
			String[] timeStrings = timeStr.split(":");
			String hourStr = timeStrings[0];
			String minuteStr = timeStrings[1];
			if(hourStr.substring(0, 1).equals("0")){
				hourWv.setCurrentItem(Integer.valueOf(hourStr.substring(1, 2)));
			}else{
				hourWv.setCurrentItem(Integer.valueOf(hourStr));
			}
			
			if(minuteStr.substring(0, 1).equals("0")){
				minuteWv.setCurrentItem(Integer.valueOf(minuteStr.substring(1, 2)));
			}else{
				minuteWv.setCurrentItem(Integer.valueOf(minuteStr));
			}
		}else{
			hourWv.setCurrentItem(0);
			minuteWv.setCurrentItem(0);
		}
		
		// Pins the window to the bottom edge at x 0 and gives the content a large minimum width;
		// the attributes are applied before setContentView.
		android.view.WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
	    localLayoutParams.x = 0;
	    localLayoutParams.y = -1000;
	    localLayoutParams.gravity = Gravity.BOTTOM;
	    view.setMinimumWidth(10000);
	    customDialog.onWindowAttributesChanged(localLayoutParams);
	    customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(view);
		// Outside a live Activity the dialog is built but not shown, and the caller gets it back
		// to show or drop.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing())
				customDialog.show();
			}
		return customDialog;
	}
	
}
