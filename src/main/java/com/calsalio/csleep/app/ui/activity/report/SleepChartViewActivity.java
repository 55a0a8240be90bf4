/*
 * Shows a sleep trend chart above three tabbed panels, a data list, an advice text area and an
 * improvement list, switched by a radio group. attachWidget binds the views, initWidgetEvent makes
 * the activity the group's listener, and initData sets the title and draws the chart from the
 * fixed values in sleepValus.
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

public class SleepChartViewActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ChartView sleepCv; // 睡眠趋势图
    private RadioGroup sleepRg; // 单选组
    private RadioButton dataRb, improveRb, adviceRb;
    //睡眠指数
    private ListView dataLv, improveLv;
    //改善建议
    private RelativeLayout adviceRe;
    private TextView adviceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sleep_chartview);

    }

    @Override
    protected void attachWidget() {

        sleepCv = (ChartView) this.findViewById(R.id.sleepCv); // 睡眠趋势图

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
        this.sleepRg.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("睡眠状况");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
        sleepValus();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each known id colours its button as selected, turns the other two black and leaves
        // exactly one panel visible; any other id changes nothing.
        switch (checkedId) {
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

            default:
                break;
        }
    }

    /* ------------------------------------- 睡眠曲线变化 -----------------------------------*/

    public void sleepValus() {
        // The x labels run from 21:00 through midnight to 09:00, one label for each of the five
        // values below.
        String[] xStrings = new String[]{"21:00", "24:00", "03:00", "06:00", "09:00"};
        String[] yStrings = new String[]{"", "50", "100", "150"};
        int[] values = new int[]{150, 25, 50, 80, 150};
        // The chart values are fixed in code, not loaded from data, so the chart looks the same on
        // every visit.
        sleepCv.setScaleValue(xStrings, yStrings, values, 5, 0, 0);
    }

}
