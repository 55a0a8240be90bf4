/*
 * Shows the devices that were just bound over Wi-Fi and lets the user open one for editing or
 * finish the flow. initData copies the list passed under "bind_dev_list" into a CommonAdapter, and
 * the adapter's convert fills each row by looking up the device's type id in the DeviceType map.
 * Tapping a row's arrow replaces this fragment in the flayout_wifi container with WifiEditDevFrg
 * and hands it the tapped device under "bind_dev". The complete button finishes the activities and
 * opens HomeActivity.
 */
package com.calsalio.csleep.app.ui.fragment.bind.wifi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class WifiBindSucFrg extends BaseFragment {
	private Context context;
	
	ListView lv_bind_device_list;
	Button btn_complete;
	
	CommonAdapter <BaseWifiDevice>mBindAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.frg_wifi_bind_list, container, false);
		attachWidget(view);
		initWidgetEvent();
		initData();
		
		return view;
	}
	
	@Override
	protected void attachWidget(View root) {
		btn_complete = (Button) root.findViewById(R.id.btn_complete);
		lv_bind_device_list = (ListView) root.findViewById(R.id.lv_bind_device_list);
	}
	
	@Override
	protected void initWidgetEvent() {
		btn_complete.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		context = getActivity();
		
		
		// The adapter always gets a list. It stays empty when no arguments were passed, so the
		// ListView then shows no rows.
		List<BaseWifiDevice> bindList = new ArrayList<BaseWifiDevice>();

		Bundle bundle = getArguments();
		if (bundle != null)
		{
			@SuppressWarnings("unchecked")
			List<BaseWifiDevice> bindSucList = (List<BaseWifiDevice>) bundle
					.getSerializable("bind_dev_list");
			bindList.addAll(bindSucList);
		}
		
		mBindAdapter = new CommonAdapter<BaseWifiDevice>(
				getActivity(), bindList,
				R.layout.adp_item_dev_bind)
		{
			@Override
			public void convert(
					final ViewHolder helper,
					final BaseWifiDevice item , int position)
			{
				DeviceType.BaseDeviceTypeInfo devType = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap().get(item.getDeviceTypeID());
				// Title and icon are set only when the type id is in the map. The MAC text is set
				// for every row.
				if (devType != null) 
				{
					helper.setText(R.id.txt_title, devType.title);
					helper.setImageResource(R.id.img_icon, devType.icon);
				}

				helper.setText(R.id.txt_mac, item.getDeviceMac());

				// A new listener is attached on every convert call, so a reused row view opens the
				// device it currently shows, not one it showed before.
				helper.getView(R.id.img_goArrow).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								WifiEditDevFrg frg = new WifiEditDevFrg();
								Bundle bundle = new Bundle();
								bundle.putSerializable("bind_dev", item);
								frg.setArguments(bundle);
								jumpToFragment(R.id.flayout_wifi, mSelfFragment, frg,false);
							}
						});

			}
		};
		lv_bind_device_list.setAdapter(mBindAdapter);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_complete :
			getBaseActivity().finishAllActivities();
			getBaseActivity().startActivity(HomeActivity.class);
			break;
		}
		super.onClick(v);
	}
	
}
