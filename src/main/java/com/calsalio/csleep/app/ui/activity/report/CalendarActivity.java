/*
 * Shows a month calendar in a centred dialog-sized window and returns the tapped day to its
 * caller. It opens on the month of the "time" extra, given as yyyy-MM-dd; the arrow buttons page
 * the calendar backwards or forwards and refresh the month header. A tap on a day sends that day
 * back under the extra "date", in the same format and with result code 1, and then closes the
 * screen; touching outside the window also closes it.
 */
package com.calsalio.csleep.app.ui.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.widget.CalendarView2;
import com.calsalio.csleep.app.util.ScreenUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarActivity extends Activity implements View.OnClickListener{
	private RelativeLayout toLeft;
	private RelativeLayout toRight;
	private TextView monthTv;
	private CalendarView2 calendarView;
	
	private String timeString;
	private SimpleDateFormat format;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		setContentView(R.layout.calendar);
		format = new SimpleDateFormat("yyyy-MM-dd");
		toLeft = (RelativeLayout) findViewById(R.id.calendar_to_left_iv);
		toRight = (RelativeLayout) findViewById(R.id.calendar_to_right_iv);
		monthTv = (TextView) findViewById(R.id.calendar_month_tv);
		calendarView = (CalendarView2) findViewById(R.id.canlendar_view);
		try {
			// If the extra does not parse, the error is only printed and the calendar is not
			// initialised with a date.
			calendarView.init(format.parse(getIntent().getStringExtra("time")));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		toLeft.setOnClickListener(this);
		toRight.setOnClickListener(this);
		
		String[] ya = calendarView.getYearAndmonth().split("-");
		// Zero-pads single-digit months: "3" becomes "03"; the arrow handlers below show the year
		// and month with Chinese unit characters instead.
		String s = Integer.parseInt(ya[1])>=10?ya[1]:"0"+ya[1];
		monthTv.setText(ya[0]+"-"+s);
		calendarView.setOnItemClickListener(new CalendarView2.OnItemClickListener() {

			@Override
			public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
				Intent intent = new Intent();
				// Formats the tapped day with the same yyyy-MM-dd pattern the caller sent in.
				intent.putExtra("date", format.format(downDate));
				CalendarActivity.this.setResult(1, intent);
				CalendarActivity.this.finish();
			}
			
		});
		
		Window window = getWindow(); 
		WindowManager.LayoutParams lp = window.getAttributes();	 
		window.getDecorView().setPadding(0, 0, 0, 0);
		// Integer math: a 1080-pixel-wide screen gives 1080*8/9 = 960 pixels.
		lp.width = (ScreenUtils.getScreenWidth(this))*8/9;
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);   
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.calendar_to_left_iv) {
			String[] ya = calendarView.clickLeftMonth().split("-");
			monthTv.setText(ya[0]+"年"+ya[1]+"月");
		}else if (v.getId()==R.id.calendar_to_right_iv) {
			String[] ya = calendarView.clickRightMonth().split("-");
			monthTv.setText(ya[0]+"年"+ya[1]+"月");
		}
	}

}
