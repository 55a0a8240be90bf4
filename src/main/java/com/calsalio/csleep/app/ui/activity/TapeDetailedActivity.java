/*
 * Shows a sleep score passed in the launching Intent and lets the user toggle six factor icons.
 * Each tap adds to or takes from a running adjustment shown beside the score. scoreInt stays the
 * score from the Intent, while jichuScoreInt holds the sum of the adjustments, and every tap
 * redraws both the signed adjustment and their total. The consult row opens DoctorActivity, and
 * the check button opens TapeDetailedListActivity with the same time extra. initWidgetEvent and
 * initData use the views bound in attachWidget, so attachWidget has to run first.
 */
package com.calsalio.csleep.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;

public class TapeDetailedActivity extends BaseActivity {

	private LinearLayout jichufenLl;
	private TextView sorceTv;// 分数
	private TextView notificationTv;// 变化通知
	private RelativeLayout consultRe;// 咨询跳转入口
	private Button checkBtn;// 查看全文
	private ImageView yundongIv;
	private ImageView yinshiIv;
	private ImageView huanjingIv;
	private ImageView xinqingIv;
	private ImageView shengwuzhongIv;
	private ImageView qitaIv;

	/**
	 * Each flag starts true, the state in which clickBtn sets the _selected drawable. A tap flips
	 * it, so two taps on one icon bring both the flag and the score back.
	 */
	private boolean yundongFlag = true;// 标志
	private boolean yinshiFlag = true;// 标志
	private boolean huanjingFlag = true;// 标志
	private boolean xinqingFlag = true;// 标志
	private boolean shengwuzhongFlag = true;// 标志
	private boolean qitaFlag = true;// 标志

	/**
	 * Set once in initData from the score extra and never changed by the toggles.
	 */
	private int scoreInt = 0;// 总分数
	/**
	 * The adjustment relative to scoreInt. Because every toggle can be undone, it stays between
	 * -14, with every icon off except shengwuzhong, and +7, with only shengwuzhong off.
	 */
	private int jichuScoreInt = 0;// 基础分数

	private String time;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tape_detailed_layout);
	}

	@Override
	protected void attachWidget() {
		jichufenLl = (LinearLayout) findViewById(R.id.jichufenLl);
		sorceTv = (TextView) findViewById(R.id.sorceTv);
		notificationTv = (TextView) findViewById(R.id.notificationTv);
		consultRe = (RelativeLayout) findViewById(R.id.consultRe);
		checkBtn = (Button) findViewById(R.id.checkBtn);
		yundongIv = (ImageView) findViewById(R.id.yundongIv);
		yinshiIv = (ImageView) findViewById(R.id.yinshiIv);
		huanjingIv = (ImageView) findViewById(R.id.huanjingIv);
		xinqingIv = (ImageView) findViewById(R.id.xinqingIv);
		shengwuzhongIv = (ImageView) findViewById(R.id.shengwuzhongIv);
		qitaIv = (ImageView) findViewById(R.id.qitaIv);
	}

	@Override
	protected void initWidgetEvent() {
		consultRe.setOnClickListener(this);
		checkBtn.setOnClickListener(this);
		yundongIv.setOnClickListener(this);
		yinshiIv.setOnClickListener(this);
		huanjingIv.setOnClickListener(this);
		xinqingIv.setOnClickListener(this);
		shengwuzhongIv.setOnClickListener(this);
		qitaIv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		mCustomTitle.setTitle("睡眠分析");
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.tape_bg_color));
        // The score arrives as a String, and Integer.valueOf throws NumberFormatException if it is
        // missing or not a whole number, which stops the activity here.
        scoreInt=Integer.valueOf(getIntent().getStringExtra("score"));
        // May be null when the extra is absent; it is forwarded unchanged to the detail list.
        time=getIntent().getStringExtra("time");
		sorceTv.setText(scoreInt+"");
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click before the view-specific cases below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.consultRe:
			Intent intent = new Intent(this, DoctorActivity.class);
			startActivity(intent);
			break;
		case R.id.checkBtn:
			Intent intent1 = new Intent(this, TapeDetailedListActivity.class);
			intent1.putExtra("time",time);
			startActivity(intent1);
			break;
		case R.id.yundongIv:
			clickBtn(1);
			break;
		case R.id.yinshiIv:
			clickBtn(2);
			break;
		case R.id.huanjingIv:
			clickBtn(3);
			break;
		case R.id.xinqingIv:
			clickBtn(4);
			break;
		case R.id.shengwuzhongIv:
			clickBtn(5);
			break;
		case R.id.qitaIv:
			clickBtn(6);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件实现
	 * 
	 * @param id
	 *            编号
	 */
	private void clickBtn(int id) {
		// The adjustment row appears on the first tap and stays visible after that.
		if (!jichufenLl.isShown()) {
			jichufenLl.setVisibility(View.VISIBLE);
		}
		if (id == 1) {
			if (yundongFlag) {
				yundongFlag = false;
				yundongIv.setBackgroundResource(R.drawable.iv_yundong);
				// The weights for turning an icon off are yundong 4, yinshi 5, huanjing 3 and qita
				// 2; turning it back on adds the same amount back.
				jichuScoreInt = jichuScoreInt - 4;
			} else {
				yundongFlag = true;
				yundongIv.setBackgroundResource(R.drawable.iv_yundong_selected);
				jichuScoreInt = jichuScoreInt + 4;
			}
		} else if (id == 2) {
			if (yinshiFlag) {
				yinshiFlag = false;
				yinshiIv.setBackgroundResource(R.drawable.iv_yinshi);
				jichuScoreInt = jichuScoreInt - 5;
			} else {
				yinshiFlag = true;
				yinshiIv.setBackgroundResource(R.drawable.iv_yinshi_selected);
				jichuScoreInt = jichuScoreInt + 5;
			}
		} else if (id == 3) {
			if (huanjingFlag) {
				huanjingFlag = false;
				huanjingIv.setBackgroundResource(R.drawable.iv_huanjing);
				jichuScoreInt = jichuScoreInt - 3;
			} else {
				huanjingFlag = true;
				huanjingIv.setBackgroundResource(R.drawable.iv_huanjing_selected);
				jichuScoreInt = jichuScoreInt + 3;
			}
		} else if (id == 4) {
			// xinqing changes only its drawable and does not move the score.
			if (xinqingFlag) {
				xinqingFlag = false;
				xinqingIv.setBackgroundResource(R.drawable.iv_xinqing);
			} else {
				xinqingFlag = true;
				xinqingIv.setBackgroundResource(R.drawable.iv_xinqing_selected);
			}
		} else if (id == 5) {
			if (shengwuzhongFlag) {
				shengwuzhongFlag = false;
				shengwuzhongIv.setBackgroundResource(R.drawable.iv_shengwuzhong);
				// shengwuzhong runs the other way: turning it off adds 7, and turning it back on
				// takes 7 away.
				jichuScoreInt = jichuScoreInt + 7;
			} else {
				shengwuzhongFlag = true;
				shengwuzhongIv
						.setBackgroundResource(R.drawable.iv_shengwuzhong_selected);
				jichuScoreInt = jichuScoreInt - 7;
			}
		} else if (id == 6) {
			if (qitaFlag) {
				qitaFlag = false;
				qitaIv.setBackgroundResource(R.drawable.iv_qita);
				jichuScoreInt = jichuScoreInt - 2;
			} else {
				qitaFlag = true;
				qitaIv.setBackgroundResource(R.drawable.iv_qita_selected);
				jichuScoreInt = jichuScoreInt + 2;
			}
		}

		// Zero counts as a gain, so an adjustment of 0 shows "+0↑" in the tape_sorce colour, while
		// a negative one shows its own minus sign in red.
		if (jichuScoreInt >= 0) {
			notificationTv
					.setTextColor(getResources().getColor(R.color.tape_sorce));
			notificationTv.setText("+" + jichuScoreInt + "↑");
		} else {
			notificationTv.setTextColor(getResources().getColor(R.color.red));
			notificationTv.setText(jichuScoreInt + "↓");
		}

		// Example: with a score extra of 80, tapping yundong then yinshi gives -4 then -9, so the
		// note reads "-9↓" and the score reads 71. Tapping shengwuzhong after that gives -2 and
		// 78.
		int num=scoreInt+jichuScoreInt;
		sorceTv.setText(num+"");
	}

}
