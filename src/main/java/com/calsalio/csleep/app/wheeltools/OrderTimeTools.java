/*
 * Shows a dialog anchored to the bottom of the window with hour and minute wheels. Its starting
 * value is read from a given TextView, and the saved value is written back to that TextView and
 * posted to a Handler. On save, the chosen time is turned into minutes since midnight and sent as
 * the message object under the code given to the constructor. The receiver therefore gets both the
 * text change and a number. The TextView, Handler and lists are held by the object and reused on
 * every createCustomDialog call.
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

import java.util.ArrayList;

public class OrderTimeTools {
	
	private Context context;
	private TextView textView;
	private Handler handler;
	private int Msg_Int;
	private ArrayList<String> hourList;
	private ArrayList<String> minuteList;
	private boolean scrolling = false;
	
	/**
	 * Msg_Int becomes Message.what on every save, so one Handler can tell several pickers apart.
	 */
	public OrderTimeTools(ArrayList<String> hourList, ArrayList<String> minuteList, Context context, 
			Handler handler, TextView textView, int Msg_Int){
		this.hourList = hourList;
		this.minuteList = minuteList;
		this.context = context;
		this.textView = textView;
		this.handler = handler;
		this.Msg_Int = Msg_Int;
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
				// The TextView is updated before the message is sent, so by the time the Handler
				// processes it the new time is already shown.
				textView.setText(hourStr + ":" + minuteStr);
				customDialog.dismiss();
				// Integer.valueOf accepts a leading zero, so "07" and "30" give 7 * 60 + 30 = 450.
				// The sum is boxed into msg.obj as an Integer.
				int flag = Integer.valueOf(hourStr) * 60 + Integer.valueOf(minuteStr);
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
		
		// An empty TextView starts both wheels at index 0.
		if(!TextUtils.isEmpty(timeStr)){
			String[] timeStrings = timeStr.split(":");
			String hourStr = timeStrings[0];
			String minuteStr = timeStrings[1];
			// A leading zero is dropped so the numeric value doubles as the wheel index; for
			// example, "05:09" selects hour 5 and minute 9. Text without a colon makes
			// timeStrings[1] throw.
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
