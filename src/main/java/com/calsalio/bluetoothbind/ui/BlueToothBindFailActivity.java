/*
 * Shows why binding a Bluetooth device failed and lets the user dial a support number, close the
 * screen or retry. attachWidget looks up the views, initWidgetEvent sends the three clickable
 * views to this activity's onClick, and initData fills three reason lines from the "dev_type"
 * extra. initData writes into the TextViews found by attachWidget, so those lookups must already
 * have run.
 */
package com.calsalio.bluetoothbind.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.bluetoothbind.R;
import com.calsalio.bluetoothbind.utils.PromptUtil;

/**
 * 设备绑定失败页面
 * 
 * **/
public class BlueToothBindFailActivity extends BaseActivity {

	private ImageView telImageView; // 客服电话
	private TextView iknowTextView; // 我知道了
	private TextView resetTextView; // 重新绑定

	/**
	 * Read from the intent in initData and handed back unchanged to BlueToothBindActivity when the
	 * user retries.
	 */
	private String devTypeId;
	
	private TextView oneTv;
	private TextView twoTv;
	private TextView threeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_bind_fail);
	}

	@Override
	protected void attachWidget() {
		setCustomTitle("绑定设备");
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.bluethooth_bind_bg_color));
		
		telImageView = (ImageView) findViewById(R.id.bind_fault_iv_tel);
		iknowTextView = (TextView) findViewById(R.id.bind_fault_iknow);
		resetTextView = (TextView) findViewById(R.id.bind_fault_reset);
		
		oneTv = (TextView) findViewById(R.id.oneTv);
		twoTv = (TextView) findViewById(R.id.twoTv);
		threeTv = (TextView) findViewById(R.id.threeTv);
	}

	@Override
	protected void initWidgetEvent() {
		telImageView.setOnClickListener(this);
		resetTextView.setOnClickListener(this);
		iknowTextView.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		devTypeId = getIntent().getStringExtra("dev_type");

		// Only the type ids "6", "9", "26" and "29" set text; any other id leaves the three lines
		// with whatever the layout holds. The branches share the first line and differ in device
		// name and placement hint.
		if (devTypeId.equals("6")) {
			oneTv.setText("1.手机蓝牙未开启；(请确认：手机蓝牙已开启)");
			twoTv.setText("2.能扫描到睡眠伴侣，但有两个或以上的设备且信号差不多的设备；(亲，一次只能绑定一个睡眠伴侣哦。请坐在需绑定的睡眠伴侣上)");
			threeTv.setText("3.心动带子没电了或蓝牙通讯过程中失败了。(请确认设备有足够的电量且蓝牙通讯正常。)");
		} else if (devTypeId.equals("9")) {
			oneTv.setText("1.手机蓝牙未开启；(请确认：手机蓝牙已开启)");
			twoTv.setText("2.能扫描到憨憨盒子，但有两个或以上的设备且信号差不多的设备；(亲，一次只能绑定一个憨憨盒子哦。请将其他捣蛋的憨憨盒子移至2米外)");
			threeTv.setText("3.憨憨盒子没电了或蓝牙通讯过程中失败了。(请确认设备有足够的电量且蓝牙通讯正常。)");
		} else if (devTypeId.equals("26")) {
			oneTv.setText("1.手机蓝牙未开启；(请确认：手机蓝牙已开启)");
			twoTv.setText("2.能扫描到扣子，但有两个或以上的设备且信号差不多的设备；(亲，一次只能绑定一个睡眠扣子哦。请您摇一摇需要绑定的扣子)");
			threeTv.setText("3.扣子没电了或蓝牙通讯过程中失败了。(请确认设备有足够的电量且蓝牙通讯正常。)");
		} else if (devTypeId.equals("29")) {
			oneTv.setText("1.手机蓝牙未开启；(请确认：手机蓝牙已开启)");
			twoTv.setText("2.能扫描到可可盒子，但有两个或以上的设备且信号差不多的设备；(亲，一次只能绑定一个可可盒子哦。请将其他捣蛋的可可盒子移至2米外)");
			threeTv.setText("3.可可盒子没电了或蓝牙通讯过程中失败了。(请确认设备有足够的电量且蓝牙通讯正常。)");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		if (v.getId() == R.id.bind_fault_iv_tel) {
			try {
				// ACTION_DIAL only opens the dialer with the number filled in and places no call,
				// so no call permission is needed.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				PromptUtil.showToast(mSelfActivity, "设备不支持拨打电话~");
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.bind_fault_iknow) {
			finish();
		} else if (v.getId() == R.id.bind_fault_reset) {
			// Restarts binding for the same device type, then finishes so this failure page does
			// not remain on the back stack.
			Intent intent = new Intent(BlueToothBindFailActivity.this, BlueToothBindActivity.class);
			intent.putExtra("dev_type", devTypeId);
			startActivity(intent);
				
			finish();
		}

	}

}
