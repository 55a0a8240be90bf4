/*
 * Lets the user name a newly bound device and pick its room, then saves the name and waits for the
 * server to confirm the binding before going home. initData reads the "bind_dev" argument, fills
 * icon, type title and MAC from DeviceType, and seeds the name field with the type's default name.
 * The complete button runs modifyName, which sends "name-room" through wifiDevHelper; whatever the
 * result, completeBind queues MSG_REFESH_BIND on mHandler 500 ms later. The handler polls
 * checkBindDev on a countdown, and MSG_END_ALL dismisses the loading dialog and opens
 * HomeActivity.
 */
package com.calsalio.csleep.app.ui.fragment.bind.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.IDeviceListener;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

public class WifiEditDevFrg extends BaseFragment {
	static final String TAG = "WifiEditDevFrg";
	
    /**
     * Handler message codes. MSG_REFESH_BIND runs one round of bind checks and MSG_END_ALL closes
     * the flow.
     */
    static final int MSG_REFESH_BIND = 0;
    static final int MSG_END_ALL = 1;
    
	private Context context;
	
	ImageView img_dev;
	TextView txt_dev_type_name;
	TextView txt_dev_mac;
	ClearEditText edt_memo;
	Button   btn_complete;
    private RelativeLayout positionRe;
    private TextView positionTv;
    private String[] houseItems;
	
	HetLoadingDialog mLoading;
	String   mDevId;
	String   mDevTypeId;

	Handler mHandler;
	
	/**
	 * Remaining rounds of bind checks. initData sets this to 6 before the handler exists, so the 3
	 * here never drives the polling.
	 */
	int mCountRefreshBind = 3;
	
	/**
	 * Set by the first MSG_END_ALL. Later ones, from further success callbacks or from the
	 * countdown, then do nothing.
	 */
	boolean mEnded = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frg_wifi_edit_dev, container, false);
		attachWidget(view);
		initWidgetEvent();
		initData();
		
		return view;
	}
	
	@Override
	protected void attachWidget(View root) {
		img_dev = (ImageView) root.findViewById(R.id.img_dev);
		txt_dev_type_name = (TextView) root.findViewById(R.id.txt_dev_type_name);
		txt_dev_mac = (TextView) root.findViewById(R.id.txt_dev_mac);
		edt_memo = (ClearEditText) root.findViewById(R.id.edt_memo);
		btn_complete = (Button) root.findViewById(R.id.btn_complete);
		
		mLoading = new HetLoadingDialog(getActivity());
		// Not cancelable, so the dialog stays up through the rename and the bind checks until
		// MSG_END_ALL dismisses it.
		mLoading.setCancelable(false);
		//设备所在房间的修改
		positionRe=(RelativeLayout) root.findViewById(R.id.positionRe);
		positionTv=(TextView) root.findViewById(R.id.positionTv);
	}

	@Override
	protected void initWidgetEvent() {
		btn_complete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				modifyName();
			}

		});
		positionRe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) 
			{
				if (houseItems!=null) {
					
					new AlertDialog.Builder(getActivity())
					.setTitle("请点击选择房间")
					.setItems(houseItems, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Picking an entry only changes positionTv. modifyName reads the room
							// back from that text.
							positionTv.setText(houseItems[which]);
						}
					})
					.show();
					
				}
			}
		});
	}

	@Override
	protected void initData() {
		context = getActivity();
		//房间选择里面所有最基本的数据
		houseItems=getResources().getStringArray(R.array.wifi_rooms);
		// The first room in the array is the default, so a name sent without picking a room still
		// carries a room suffix.
		positionTv.setText(houseItems[0]);
		
		mCountRefreshBind = 6;
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case MSG_REFESH_BIND :
				{
					// The count is decremented before any check. Starting from 6, rounds see 5, 4,
					// 3, 2, 1 and 0; at 0 no check is made and MSG_END_ALL is sent directly, so
					// the flow ends even if no check succeeded.
					mCountRefreshBind--;
					
					CAppContext.getInstance().user().checkBindDev(
							new ICallback<String>() {
								@Override
								public void onSuccess(
										String info, int flag)
								{
									// Zeroing the count keeps failure callbacks that arrive later
									// from scheduling another round.
									mCountRefreshBind = 0;
									
									mHandler.sendEmptyMessage(MSG_END_ALL);
									
									System.out.println("success===============>");
								}
								
								@Override
								public void onFailure(int code,
										String info, int flag)
								{
									System.out.println("onFailure===============>");
									if (mCountRefreshBind > 0) {
										// Removing first keeps at most one retry queued even when
										// both checks of a round fail.
										mHandler.removeMessages(MSG_REFESH_BIND);
										mHandler.sendEmptyMessageDelayed(MSG_REFESH_BIND, 500);
									}
									
								}
							}, mDevId);
					
					if (mCountRefreshBind > 0) {
						CAppContext.getInstance().user().checkBindDev(
								new ICallback<String>() {
									@Override
									public void onSuccess(
											String info, int flag)
									{
										mHandler.sendEmptyMessage(MSG_END_ALL);
									}
									
									@Override
									public void onFailure(int code,
											String info, int flag)
									{
										if (mCountRefreshBind > 0) {
											mHandler.removeMessages(MSG_REFESH_BIND);
											mHandler.sendEmptyMessageDelayed(MSG_REFESH_BIND, 500);
										}
									}
								}, mDevId);
					}else {
						mHandler.sendEmptyMessage(MSG_END_ALL);
					}

					break;
				}
				case MSG_END_ALL : {
					if (mEnded) {
						break;
					}
					mEnded = true;
					mCountRefreshBind = 0;
					// Drops any retry still queued, so no further check round runs after the home
					// screen is launched.
					mHandler.removeMessages(MSG_REFESH_BIND);
					mLoading.dismiss();
					Intent intent = new Intent(context, HomeActivity.class);
					// With CLEAR_TOP, an existing HomeActivity in the task is brought to the top
					// and the activities above it are finished, rather than a second copy being
					// added.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent);
					break;
				}
				}
			}
		};
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			BaseWifiDevice device = (BaseWifiDevice) bundle
					.getSerializable("bind_dev");
			if (device != null) {
				String type = device.getDeviceTypeID();
				DeviceType.BaseDeviceTypeInfo typeInfo = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap()
						.get(type);
				
				// The ids, the fields and the default name are set only when DeviceType knows the
				// type id.
				if (typeInfo != null) 
				{
					Log.i(TAG, "initData : id[" + device.getDeviceID() + "], typeId [" + device.getDeviceTypeID() + "]");
					mDevId = device.getDeviceID();
					mDevTypeId = device.getDeviceTypeID();
					img_dev.setImageResource(typeInfo.icon);
					txt_dev_type_name.setText(typeInfo.title);
					txt_dev_mac.setText(device.getDeviceMac());
					
					//编辑名称
					String defaultName = DeviceType.getDeviceDefaultNames(mDevTypeId);
					// Falls back to a fixed placeholder name when the type has no default name.
					if (StringUtil.isNull(defaultName)) {
						defaultName = "未知设备";
					}
					
					int index = edt_memo.getSelectionStart();
					Editable edit = edt_memo.getEditableText();// 获取EditText的文字
					// Text is inserted only when the cursor lies strictly inside the existing
					// text. A cursor at the end, or no selection (-1), appends, so an empty field
					// ends up holding just the default name.
					if (index < 0 || index >= edit.length()) {
						edit.append(defaultName);
					} else {
						edit.insert(index, defaultName);// 光标所在位置插入文字
					}
				}
			}
		}
	}
	
	private void modifyName() {
		String deviceName = edt_memo.getText().toString();
		// Empty names and names that fail checkDevName are rejected with a toast before the
		// loading dialog shows or any network call is made.
		if (TextUtils.isEmpty(deviceName)) {
			PromptUtil.showToast(getActivity(), "备注名不能为空！");
		} else if (!StringUtil.checkDevName(deviceName)) {
			PromptUtil.showToast(getActivity(), "设备名字只能为中英文及数字！！");
		} else 
		{
			mLoading.show();

			Log.i(TAG, "modifyName : mDevId[" + mDevId + "], mDevTypeId [" + mDevTypeId + "]");
			CAppContext.getInstance().wifiDevHelper()
					.modifyName(new IDeviceListener<String>() {
						// Success and failure both continue, so a failed rename still goes on to
						// the bind check and the home screen.
						@Override
						public void onSuccess(String info, int propertyName) {
							completeBind();
						}

						@Override
						public void onFailure(int code, String info,
								int propertyName) {
							completeBind();
						}

					}, mDevId, mDevTypeId, deviceName+"-"+positionTv.getText().toString());
		}
	}
	
	private void completeBind() {
		// The 500 ms delay comes before the first bind check. Later rounds are scheduled from
		// failure callbacks.
		mHandler.sendEmptyMessageDelayed(MSG_REFESH_BIND, 500);
	}
	
}
