/*
 * Provides a weather panel view that inflates its child layout into itself and exposes setters
 * that write city and weather text, date, temperature and PM2.5 values into the inflated widgets;
 * the setters only work after the constructor has run init.
 */
package com.calsalio.csleep.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.util.StringUtil;

/**
 * 描述：当前界面显示的天气类
 */
public class WeatherView extends LinearLayout {
	ImgNum imgnum_month;
	ImgNum imgnum_day;
	ImgNum img_pm25_value;
	ImgNum imgnum_temprature;
	TextView txt_weather;

	public WeatherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflating with this as root attaches the layout's views to this LinearLayout, so the
	 * findViewById lookups after it can find them; reordering would leave the fields null.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.include_service_area_weather, this);
		imgnum_month = (ImgNum) findViewById(R.id.imgnum_month);
		imgnum_day = (ImgNum) findViewById(R.id.imgnum_day);
		img_pm25_value = (ImgNum) findViewById(R.id.img_pm25_value);
		imgnum_temprature = (ImgNum) findViewById(R.id.imgnum_temprature);
		txt_weather = (TextView) findViewById(R.id.txt_weather);
	}

	public void setWeather(String city, String weather) {
		// When StringUtil.isNull reports the city as null, only the weather text is shown;
		// otherwise the city and weather are joined by two spaces, e.g. "Paris" and "Sunny" give
		// "Paris  Sunny".
		String address = StringUtil.isNull(city) ? "" : (city + "  ");
		address += weather;
		Log.i("=======", "Weather : " + address);
		txt_weather.setText(address);
	}

	public void setDate(String month, String day) {
		Log.i("=======", "date : " + month + "/" + day);
		imgnum_month.setViewText(month, 2);
		imgnum_day.setViewText(day, 2);
	}

	public void setTmp(String tmp) {
		Log.i("=======", "tmp : " + tmp);
		imgnum_temprature.setViewText(tmp, 0);
	}

	public void setPm25(String pm25) {
		Log.i("=======", "pm25 : " + pm25);
		img_pm25_value.setViewText(pm25, 2);
	}
}
