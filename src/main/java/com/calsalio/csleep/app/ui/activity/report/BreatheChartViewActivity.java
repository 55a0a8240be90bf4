/*
 * Shows a breathing-rate chart above three radio tabs that switch between a data list, an advice
 * panel and an improvement list. attachWidget looks up the views, and initWidgetEvent registers
 * this activity as the tab listener, so it needs those views first. initData sets the title bar
 * and fills the chart with fixed sample values through breatheValus. Changing tabs only recolours
 * the tab text and toggles which panel is visible.
 */
package com.calsalio.csleep.app.ui.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.ChartView;

public class BreatheChartViewActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ChartView breatheCv;
	private RadioGroup sleepRg;
	private ListView dataLv;
	private RadioButton dataRb;
	private RadioButton adviceRb;
	private RadioButton improveRb;
	private RelativeLayout adviceRe;
	private ListView improveLv;
	private TextView adviceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.breathe_chartview);
	}

	@Override
	protected void attachWidget() {
		breatheCv = (ChartView) findViewById(R.id.breatheCv);
		sleepRg = (RadioGroup) findViewById(R.id.sleepRg);
		dataRb = (RadioButton) findViewById(R.id.dataRb);
		adviceRb = (RadioButton) findViewById(R.id.adviceRb);
		improveRb = (RadioButton) findViewById(R.id.improveRb);
		dataLv = (ListView) findViewById(R.id.dataLv);
		adviceRe = (RelativeLayout) findViewById(R.id.adviceRe);
		improveLv = (ListView) findViewById(R.id.improveLv);
		adviceTv = (TextView) findViewById(R.id.adviceTv);
	}

	@Override
	protected void initWidgetEvent() {
		sleepRg.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		mCustomTitle.setTitle("呼吸率");
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.hanhan_bg_color));
		breatheValus();
	}

	/**
	 * Feeds ChartView hard-coded data: six time labels for the x axis, five y labels from 0 to 100
	 * in steps of 25, and 35 readings between 39 and 76, so every reading falls inside the
	 * labelled range.
	 */
	public void breatheValus() {
		String[] xStrings = { "12:00", "14:00", "16:00", "18:00", "20:00",
				"22:00" };
		String[] yStrings = { "0", "25", "50", "75", "100" };
		int[] waterValues = { 65, 51, 54, 45, 50, 55, 51, 65, 45, 50, 59, 51,
				68, 45, 50, 65, 51, 72, 45, 50, 54, 51, 76, 45, 50, 44, 51, 66,
				45, 50, 39, 51, 54, 45, 50 };
		breatheCv.setScaleValue(xStrings, yStrings, waterValues, 2, 90, 60,
				true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.dataRb:
			dataRb.setTextColor(getResources().getColor(
					R.color.radio_selected_text_color));
			adviceRb.setTextColor(getResources().getColor(R.color.black));
			improveRb.setTextColor(getResources().getColor(R.color.black));
			dataLv.setVisibility(View.VISIBLE);
			adviceRe.setVisibility(View.GONE);
			improveLv.setVisibility(View.GONE);
			break;

		case R.id.adviceRb:
			adviceRb.setTextColor(getResources().getColor(
					R.color.radio_selected_text_color));
			dataRb.setTextColor(getResources().getColor(R.color.black));
			improveRb.setTextColor(getResources().getColor(R.color.black));
			adviceRe.setVisibility(View.VISIBLE);
			dataLv.setVisibility(View.GONE);
			improveLv.setVisibility(View.GONE);
			break;
		case R.id.improveRb:
			improveRb.setTextColor(getResources().getColor(
					R.color.radio_selected_text_color));
			adviceRb.setTextColor(getResources().getColor(R.color.black));
			dataRb.setTextColor(getResources().getColor(R.color.black));
			improveLv.setVisibility(View.VISIBLE);
			dataLv.setVisibility(View.GONE);
			adviceRe.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
}
