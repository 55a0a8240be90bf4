/*
 * Shows a curtain control screen where a SeekBar and two buttons set the opening drawn by a
 * CurtainView. The bar's listener copies each progress value into the view, and the full-open and
 * full-close buttons set both to 100 or 0. initData sets the title and reads the details model
 * that the title-bar icon passes to the details page. onClick handles only the two full-range
 * buttons; clicks on the other registered views fall to default.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.CurtainView;

/**
 * 窗帘控制界面
 */
public class ControlCurtainActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {

	private DeviceDetailsModel detailsModel;
	private CurtainView curtainView;// 窗帘图片
	private SeekBar curtainSB;// 拖动bar
	private Button allcloseBtn, allopenBtn;// 全开全关
	private Button orderOpenBtn, orderCloseBtn;// 窗帘开关预约
	private TextView orderOpenTv, orderCloseTv;// 开和关预约时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curtain_layout);
	}

	@Override
	protected void attachWidget() {
		curtainView = (CurtainView) findViewById(R.id.curtainView);
		curtainSB = (SeekBar) findViewById(R.id.curtainSB);
		allcloseBtn = (Button) findViewById(R.id.allcloseBtn);
		allopenBtn = (Button) findViewById(R.id.allopenBtn);
		orderOpenBtn = (Button) findViewById(R.id.orderOpenBtn);
		orderCloseBtn = (Button) findViewById(R.id.orderCloseBtn);
		orderCloseTv = (TextView) findViewById(R.id.orderCloseTv);
		orderOpenTv = (TextView) findViewById(R.id.orderOpenTv);
	}

	@Override
	protected void initWidgetEvent() {
		curtainSB.setOnSeekBarChangeListener(this);
		allcloseBtn.setOnClickListener(this);
		allopenBtn.setOnClickListener(this);
		orderOpenBtn.setOnClickListener(this);
		orderCloseBtn.setOnClickListener(this);
		orderCloseTv.setOnClickListener(this);
		orderOpenTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
		mCustomTitle.setTitle("窗帘");
		
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.curtain_bg_color));
		

		// 设置更多功能
		mCustomTitle.addRightAreaIcon(getResources().getDrawable(
				R.drawable.iv_more), new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mSelfActivity,DeviceDetailsActivity.class);
				intent.putExtra("dev_detials_model", detailsModel);
				startActivity(intent);
				
			}
		});


		// Read after the icon listener is set; the listener reads the field only when clicked, so
		// it sees this value.
		detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra(
				"dev_detials_model");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		// 全开
		case R.id.allopenBtn:
			// Setting the bar also triggers onProgressChanged if the value changes, which sets the
			// view again to the same value.
			curtainView.setProgress(100);
			curtainSB.setProgress(100);
			break;

		// 全关
		case R.id.allcloseBtn:
			curtainView.setProgress(0);
			curtainSB.setProgress(0);
			break;
		default:
			break;
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Called for drags and for setProgress from the buttons alike, so the view follows the
		// bar.
		curtainView.setProgress(progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
