/*
 * Shows the phone's current Wi-Fi SSID, takes its password and starts the scan-and-bind step.
 * initData fills the SSID from wifiUtil, restores the save-password checkbox from config, and
 * pre-fills a stored password only when saving is on. From onResume until onDestroyView the
 * fragment listens to NetChangeReceiver and reruns initData on each network change, so the SSID
 * and password follow the current network. The scan button checks both fields, stores or clears
 * the password for that SSID, and next passes both on to WifiScanBindFrg.
 */
package com.calsalio.csleep.app.ui.fragment.bind.wifi;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.reciever.NetChangeReceiver;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.widget.HidePwdEditText;
import com.calsalio.csleep.app.util.KeyBoardUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.wifiUtil;

public class WifiInputSSIDFrg extends BaseFragment implements
		NetChangeReceiver.NetChangeListener {
	Button bnt_start_scan;
	TextView txt_ssid_name;
	HidePwdEditText edt_pwd;
	CheckBox chb_save_pwd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_wifi_input_ssid, container,
				false);
		attachWidget(view);
		initWidgetEvent();
		initData();

		return view;
	}

	@Override
	protected void attachWidget(View root) {
		bnt_start_scan = (Button) root.findViewById(R.id.bnt_start_scan);
		txt_ssid_name = (TextView) root.findViewById(R.id.txt_ssid_name);
		edt_pwd = (HidePwdEditText) root.findViewById(R.id.edt_pwd);
		chb_save_pwd = (CheckBox) root.findViewById(R.id.chb_save_pwd);
	}

	public void onResume() {
		CAppContext.getInstance().netChangeReceiver().addListener(this);
		super.onResume();
	}

	public void onDestroyView() {
		CAppContext.getInstance().netChangeReceiver().removeListener(this);
		super.onDestroyView();
	}

	@Override
	protected void initWidgetEvent() {
		bnt_start_scan.setOnClickListener(this);

		chb_save_pwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						CAppContext.getInstance().config()
								.setIsSaveSsidPwd(isChecked);
					}
				});
	}

	@Override
	protected void initData() {
		String ssid = wifiUtil.getSSid(getBaseActivity());
		//是否记住密码
		chb_save_pwd.setChecked(CAppContext.getInstance().config().getIsSaveSsidPwd());
		
		txt_ssid_name.setText(ssid);
		String pwd = CAppContext.getInstance().config().getWifiPwd(ssid);
		// A stored password is shown only when saving is on. Otherwise the field is cleared, which
		// also discards anything typed before a network change reruns this method.
		if (chb_save_pwd.isChecked() && !StringUtil.isNull(pwd)) {
			edt_pwd.setText(pwd);
		} else {
			edt_pwd.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bnt_start_scan:
			String ssid = txt_ssid_name.getText().toString();
			String pwd = edt_pwd.getText().toString();

			// Both SSID and password must be non-empty before the keyboard is closed or anything
			// is stored.
			if (StringUtil.isNull(ssid) || StringUtil.isNull(pwd)) {
				PromptUtil.showShortToast(getActivity(), "wifi或者密码不能为空！");
				return;
			}
			//视图隐藏输入法
			KeyBoardUtil.closeKeybord(edt_pwd, getBaseActivity());

			if (chb_save_pwd.isChecked()) {
				CAppContext.getInstance().config().setWifiPwd(ssid, pwd);
			} else {
				// When saving is off, the stored password for this SSID is overwritten with an
				// empty string, so no older password remains.
				CAppContext.getInstance().config().setWifiPwd(ssid, "");
			}

			next(ssid, pwd);
			break;
		}
		super.onClick(v);
	}

	public void next(String ssid, String pwd) {
		WifiScanBindFrg frg = new WifiScanBindFrg();

		// The incoming arguments bundle is reused and extended, so whatever the previous step put
		// there reaches WifiScanBindFrg along with "ssid" and "ssid_pwd".
		Bundle bundle = getArguments();
		if (bundle != null) {
			bundle.putString("ssid", ssid);
			bundle.putString("ssid_pwd", pwd);
			
			frg.setArguments(bundle);
			jumpToFragment(R.id.flayout_wifi, mSelfFragment, frg, false);
		} else {
			PromptUtil.showShortToast(getActivity(), "未知错误！");
		}
	}

	@Override
	public void onStatusChange() {
		Log.i("WifiInputSSIDFrg", "onStatusChange =======");
		// Reloads the SSID and password for the network now connected.
		initData();
	}

}
