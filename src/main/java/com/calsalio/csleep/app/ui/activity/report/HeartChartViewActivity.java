/*
 * Shows a heart-rate screen: a chart filled with a fixed set of sample readings, and a three-tab
 * radio group that switches which of three panels below it is visible. The lookups in attachWidget
 * must run before initWidgetEvent and initData, since both use the fields it assigns. initData
 * then sets the screen title and draws the chart through heartValus.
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

public class HeartChartViewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned only in attachWidget; every other method here assumes these lookups have already
     * succeeded.
     */
    private ChartView heartCv;
    private RadioGroup sleepRg;
    private RadioButton dataRb, adviceRb, improveRb;
    private ListView dataLv;
    private RelativeLayout adviceRe;
    private ListView improveLv;
    private TextView adviceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.heart_chartview);
    }

    @Override
    protected void attachWidget() {
        heartCv = (ChartView) findViewById(R.id.heartCv);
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
        // This activity is the listener, so each tab change arrives in onCheckedChanged below.
        sleepRg.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("心率");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
        heartValus();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch gives the checked button the selected text color and sets the other two to
        // black. It shows one of the three panels and hides the other two, so only one tab's
        // content is visible at a time. An id not listed here leaves everything unchanged.
        switch (checkedId){
            case R.id.dataRb:
                dataRb.setTextColor(getResources().getColor(R.color.radio_selected_text_color));
                adviceRb.setTextColor(getResources().getColor(R.color.black));
                improveRb.setTextColor(getResources().getColor(R.color.black));
                dataLv.setVisibility(View.VISIBLE);
                adviceRe.setVisibility(View.GONE);
                improveLv.setVisibility(View.GONE);
                break;
            case R.id.adviceRb:
                adviceRb.setTextColor(getResources().getColor(R.color.radio_selected_text_color));
                dataRb.setTextColor(getResources().getColor(R.color.black));
                improveRb.setTextColor(getResources().getColor(R.color.black));
                adviceRe.setVisibility(View.VISIBLE);
                dataLv.setVisibility(View.GONE);
                improveLv.setVisibility(View.GONE);

                break;
            case R.id.improveRb:
                improveRb.setTextColor(getResources().getColor(R.color.radio_selected_text_color));
                adviceRb.setTextColor(getResources().getColor(R.color.black));
                dataRb.setTextColor(getResources().getColor(R.color.black));
                improveLv.setVisibility(View.VISIBLE);
                dataLv.setVisibility(View.GONE);
                adviceRe.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Feeds the chart fixed data: six x-axis time labels, five y-axis labels from 0 to 100 in
     * steps of 25, and 35 readings, passed along with the further arguments 2, 90, 60 and true.
     */
    public void heartValus() {
        String[] waterXStrings = {"12:00", "14:00", "16:00", "18:00", "20:00", "22:00"};
        String[] waterYStrings = {"0", "25", "50", "75", "100"};
        int[] waterValues= {65, 51,54,45,50, 55, 51,65,45,50, 59, 51,68,45,50, 65, 51,72,45,50 ,54, 51,76,45,50,44, 51,66,45,50, 39, 51,54,45,50};
        heartCv.setScaleValue(waterXStrings, waterYStrings, waterValues, 2, 90, 60, true);
    }
}
