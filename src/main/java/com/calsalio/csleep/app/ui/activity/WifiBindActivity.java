/*
 * Opens the WiFi binding flow by placing a WifiInputSSIDFrg into the flayout_wifi container. It
 * passes the fragment the device type from the launching intent under the same "dev_type" key.
 * initData sets a fixed binding title and colour. A tap on the back image goes through the normal
 * back handling.
 */
package com.calsalio.csleep.app.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.fragment.bind.wifi.WifiInputSSIDFrg;

public class WifiBindActivity extends BaseActivity {
	private FragmentManager manager;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_bind);
	}

	@Override
	protected void attachWidget() {
		manager = getFragmentManager();
		transaction = manager.beginTransaction();
		Bundle bundle = new Bundle();
		Intent intent = getIntent();
		// Empty string is the default only when there is no intent; if the intent lacks the extra,
		// getStringExtra returns null and that null is forwarded.
		String type = "";
		if (null != intent) {
			type = intent.getStringExtra("dev_type");
		}
		bundle.putString("dev_type", type);
		WifiInputSSIDFrg mWifiPswFrg = new WifiInputSSIDFrg();
		mWifiPswFrg.setArguments(bundle);
		// replace removes any fragment already in the container before adding this one; the "frg"
		// tag is the name it can be found by in the fragment manager.
		transaction.replace(R.id.flayout_wifi, mWifiPswFrg, "frg");
		transaction.commit();
	}

	@Override
	protected void initWidgetEvent() {
	}

	@Override
	protected void initData() {
		mCustomTitle.setTitle("绑定设备");
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.bluethooth_bind_bg_color));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
			break;

		default:
			break;
		}
		// The base class handler runs for every click, img_back included, after the local switch.
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
