/*
 * Builds a dialog anchored to the bottom of the window with two wheels for picking an hour and a
 * minute. The choice is reported as "hour:minute" to an optional save listener. The hour and
 * minute lists given to the constructor fill the wheels through their adapters, and on save they
 * are read back by wheel position, so one list serves both display and result. The listener is
 * read only when save is tapped, so setOnSaveClickListener can be called before or after
 * createCustomDialog. Each createCustomDialog call builds a fresh dialog.
 */
package com.calsalio.csleep.app.wheeltools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.adapter.HourDialogAdapter;
import com.calsalio.csleep.app.ui.adapter.MinuteDialogAdapter;

import java.util.ArrayList;

public class KeKeTimeTools {
	
	private Context context;
	private ArrayList<String> hourList;
	private ArrayList<String> minuteList;
	private boolean scrolling = false;
	private OnSaveClickListener onSaveClickListener;
	
	public KeKeTimeTools(ArrayList<String> hourList, ArrayList<String> minuteList, Context context){
		this.hourList = hourList;
		this.minuteList = minuteList;
		this.context = context;
	}
	
	/**
	 * Preselects the wheels from timeString, which must be "HH:mm"-shaped with at least one
	 * character on each side of the colon. A null or empty string starts both wheels at index 0.
	 * The dialog is shown only when the context is an Activity that is not finishing; otherwise it
	 * is returned unshown for the caller to handle.
	 */
	public Dialog createCustomDialog(final int style, String timeString){
		
		final Dialog customDialog = new Dialog(context, style);
		View view = LayoutInflater.from(context).inflate(R.layout.keke_time_dialog, null);
		final WheelView hourWv = (WheelView)view.findViewById(R.id.hourWv);
		final WheelView minuteWv = (WheelView) view.findViewById(R.id.minuteWv);
		TextView cancelTv = (TextView)view.findViewById(R.id.cancelTv);
		TextView saveTv = (TextView)view.findViewById(R.id.saveTv);
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		saveTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wheel positions index straight into the lists, so the result is the list text
				// itself; for example, entries "07" and "30" give "07:30".
				String hourStr = hourList.get(hourWv.getCurrentItem());
				String minuteStr = minuteList.get(minuteWv.getCurrentItem());
				// With no listener set, save only closes the dialog.
				if(onSaveClickListener != null){
					onSaveClickListener.onSaveListener(hourStr + ":" + minuteStr);
				}
				customDialog.dismiss();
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
		
		if(!TextUtils.isEmpty(timeString)){
			String[] timeStrings = timeString.split(":");
			String hourStr = timeStrings[0];
			String minuteStr = timeStrings[1];
			// A leading "0" is dropped before parsing, so "07" selects index 7 and "12" selects
			// index 12. The number is used directly as the wheel index, which relies on entry i of
			// each list standing for value i. A lone "0" with no second digit throws at
			// substring(1, 2).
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
		
		// Pins the window to the bottom edge at x 0 and gives the content a large minimum width.
		// The attributes are applied through onWindowAttributesChanged before setContentView.
		android.view.WindowManager.LayoutParams localLayoutParams = customDialog.getWindow().getAttributes();
	    localLayoutParams.x = 0;
	    localLayoutParams.y = -1000;
	    localLayoutParams.gravity = Gravity.BOTTOM;
	    view.setMinimumWidth(10000);
	    customDialog.onWindowAttributesChanged(localLayoutParams);
	    customDialog.setCanceledOnTouchOutside(true);
		customDialog.setCancelable(true);
		customDialog.setContentView(view);
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (!activity.isFinishing())
				customDialog.show();
			}
		return customDialog;
	}
	
	public void setOnSaveClickListener(OnSaveClickListener onSaveClickListener){
		this.onSaveClickListener = onSaveClickListener;
	}
	
	public interface OnSaveClickListener{
		void onSaveListener(String timeStr);
	}
	
}
