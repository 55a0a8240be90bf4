/*
 * Shows a fixed list of five sleep-analysis cards. Each card has an image, a title built around
 * the time text passed in the launching intent, a tip and a data-source label. initWidgetEvent
 * reads the "time" extra and fills the shared list. initData sets the title bar and hands that
 * same list instance to a TapeAdapter for the ListView.
 */
package com.calsalio.csleep.app.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.model.TapeModel;
import com.calsalio.csleep.app.ui.adapter.TapeAdapter;
import com.calsalio.csleep.app.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * "@Description: 睡眠分析-列表",
 * 
 */
public class TapeDetailedListActivity extends BaseActivity {

	private ListView lv;

	/**
	 * Created once and only ever appended to; the adapter keeps a reference to this same instance
	 * rather than its own list.
	 */
	private List<TapeModel> list = new ArrayList<TapeModel>();

	private TapeAdapter adapter;

	/**
	 * Date text from the "time" extra, joined into every card title; if the extra is absent, Java
	 * string concatenation puts the word null into the titles.
	 */
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tape_detailed_list_layout);
	}

	@Override
	protected void attachWidget() {
		lv = (ListView) findViewById(R.id.lv);

	}

	@Override
	protected void initWidgetEvent() {
		time = getIntent().getStringExtra("time");
		// Each index from 0 to 4 selects one fixed card, and the if chain maps that index to its
		// image, title, tip and source. Adding a card means raising the bound and adding a
		// matching branch.
		for (int i = 0; i < 5; i++) {
			TapeModel model = new TapeModel();
			if (i == 0) {
				model.setImgId(R.drawable.iv_list_bg01);
				model.setTitle("您" + time + "晚餐摄入0.7kg辣椒");
				model.setContent("温馨贴士：辛辣食物容易造成胃中有灼烧感和消化不良，且在消化过程中会消耗掉体内的促睡眠介质。");
				model.setSources("数据来源：冰箱");
			} else if (i == 1) {
				model.setImgId(R.drawable.iv_list_bg02);
				model.setTitle("您在" + time + "，21：01分饮用一杯咖啡，咖啡因含量65毫克。");
				model.setContent("温馨贴士：睡前6小时喝咖啡，咖啡因仍会影响人的睡眠质量。");
				model.setSources("数据来源：咖啡机");
			} else if (i == 2) {
				model.setImgId(R.drawable.iv_list_bg03);
				model.setTitle("您" + time + "走程10127，消耗513卡路里，睡眠效率提高4%");
				model.setContent("温馨贴士：辛辣食物容易造成胃中有灼烧感和消化不良，且在消化过程中会消耗掉体内的促睡眠介质。");
				model.setSources("数据来源：智能手环");
			} else if (i == 3) {
				model.setImgId(R.drawable.iv_list_bg04);
				model.setTitle("您" + time + "的睡眠环境安静，空气清新，温度、湿度适宜，睡眠效率提高3%");
				model.setContent("温馨贴士：良好的睡眠环境，应能给人以安全和愉悦感，能充分让人身心放松。");
				model.setSources("数据来源：睡眠盒子");
			} else if (i == 4) {
				model.setImgId(R.drawable.iv_list_bg05);
				model.setTitle("您" + time + "上床时间略晚，不符合生物钟，睡眠效率降低7%");
				model.setContent("温馨贴士：保证每天正常睡眠时间，遵循生物钟，养成良好睡眠习惯。");
				model.setSources("数据来源：睡眠伴侣");
			}
			// Every iteration adds a model, so the list always holds exactly five cards after this
			// loop.
			list.add(model);
		}
	}

	@Override
	protected void initData() {
		mCustomTitle.setTitle("睡眠分析");
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.tape_bg_color));
		// The adapter is built over the list that initWidgetEvent filled, so the cards show as
		// soon as it is attached.
		adapter = new TapeAdapter(this, list);
		lv.setAdapter(adapter);
	}

}
