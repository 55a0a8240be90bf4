/*
 * Shows the details of one bound device passed in by intent, and lets the user rename it, pick its
 * room, unbind it, open its data report or start a firmware upgrade. initData reads the model,
 * chooses the Bluetooth (type 1) or other layout and room list, splits the stored remark into name
 * and room, then asks the server for newer firmware. Click handlers call updateName, unbindDevice
 * or the upgrade screen, and these write their results back into detailsModel and the fields
 * remarkName, roomName and newVersion. On back, the changed model is returned to the caller with
 * result code 11.
 */
package com.calsalio.csleep.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.FirmwareApi;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.business.device.IDeviceListener;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.config.AppProperty;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.model.firmware.BleFirmwareVersion;
import com.calsalio.csleep.app.model.firmware.FirmwareVersionModel;
import com.calsalio.csleep.app.ui.activity.report.BuckleReportActivity;
import com.calsalio.csleep.app.ui.activity.report.KekeReportActivity;
import com.calsalio.csleep.app.ui.activity.report.MattressReportActivity;
import com.calsalio.csleep.app.ui.base.ActivityManager;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.ui.widget.ClearEditText;
import com.calsalio.csleep.app.ui.widget.TitleLayout;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.ScreenUtils;
import com.calsalio.csleep.app.util.StringUtil;

import java.util.List;

/** 设备详情 */
public class DeviceDetailsActivity extends BaseActivity {
	private static final String LOG_TAG = "DeviceDetailsActivity";
	
	private TextView mocTextView,nameTextView,mingcTextView,weizhiTextView,dateTextView,yongdianTextView,banbenTextView;
	private ImageView iconImageView,pointImg;
	/**
	 * Newer firmware version reported by the server, or null when there is none; it decides
	 * whether the red point shows and which dialog the version row opens.
	 */
	private String newVersion;
	/**
	 * Read from the "dev_detials_model" extra, changed in place on rename or upgrade, and handed
	 * back to the caller under "detailsModel".
	 */
	private DeviceDetailsModel detailsModel;
	private HetLoadingDialog loading;
	
	/** 房间名称 */
	private String roomName = "主卧";
	/**
	 * Room choices for the room picker, loaded from the Bluetooth or Wi‑Fi array in initData;
	 * element 0 is the fallback room.
	 */
	private String[] houseItems;
	private RelativeLayout nameLayout,weizhiLayout,jiebangLayout,jiluLayout,shujuLayout,yongdianLayout,fuwuLayout,banbenLayout;
	private LinearLayout bleLayout,wifiLayout,layout;

	/**
	 * Name part of the stored remark, i.e. the text before the first '-', reused as the starting
	 * text of the rename dialog.
	 */
	private String remarkName;
	private TitleLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_details);
	}

	@Override
	protected void attachWidget() {
		mCustomTitle.setTitle("设备详情");
		mCustomTitle.setBackgroundColor(getResources().getColor(
				R.color.login_titleblueColor));
		iconImageView = (ImageView) findViewById(R.id.device_iv);
		pointImg = (ImageView) findViewById(R.id.firmware_iv_red_point);
		mingcTextView = (TextView) findViewById(R.id.device_name);
		mocTextView = (TextView) findViewById(R.id.tv_moc);
		nameTextView = (TextView) findViewById(R.id.device_detail_tv_name);
		weizhiTextView = (TextView) findViewById(R.id.device_detail_tv_weizhi);
		dateTextView = (TextView) findViewById(R.id.tv_date);
		yongdianTextView = (TextView) findViewById(R.id.device_detail_tv_yongdian);
		banbenTextView = (TextView) findViewById(R.id.device_tv_banben);

		nameLayout = (RelativeLayout) findViewById(R.id.device_detail);
		weizhiLayout = (RelativeLayout) findViewById(R.id.device_detail_weizhi);
		jiebangLayout = (RelativeLayout) findViewById(R.id.device_detail_riqi);
		jiluLayout = (RelativeLayout) findViewById(R.id.device_detail_jilu);
		shujuLayout = (RelativeLayout) findViewById(R.id.device_detail_shuju);
		yongdianLayout = (RelativeLayout) findViewById(R.id.device_detail_yongdian);
		fuwuLayout = (RelativeLayout) findViewById(R.id.device_detail_fuwu);
		banbenLayout = (RelativeLayout) findViewById(R.id.device_detail_benben);
		
		bleLayout = (LinearLayout) findViewById(R.id.ble_layout);
		wifiLayout = (LinearLayout) findViewById(R.id.wifi_layout);
		
		layout = (LinearLayout) findViewById(R.id.wifi_ble_layout);
	}

	@Override
	protected void initWidgetEvent() {
		nameLayout.setOnClickListener(this);
		weizhiLayout.setOnClickListener(this);
		jiebangLayout.setOnClickListener(this);
		jiluLayout.setOnClickListener(this);
		shujuLayout.setOnClickListener(this);
		yongdianLayout.setOnClickListener(this);
		fuwuLayout.setOnClickListener(this);
		banbenLayout.setOnClickListener(this);
		
		// The title back arrow returns the same result as the hardware back key, so the caller
		// always gets the possibly renamed model.
		mCustomTitle.setOnBackAreaClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("detailsModel", detailsModel);
				setResult(11, intent);
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		loading = new HetLoadingDialog(mSelfActivity);
		
		detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_detials_model");
		
		// Type 1 shows the Bluetooth/Wi‑Fi row group without the Wi‑Fi part and uses the Bluetooth
		// room list; every other type hides both groups.
		int ntype=DeviceType.getDeviceType(detailsModel.getDevTypeId());
		if(ntype == 1)
		{
			layout.setVisibility(View.VISIBLE);
			wifiLayout.setVisibility(View.GONE);
			houseItems = getResources().getStringArray(R.array.ble_rooms);
		}
		else {
			bleLayout.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			houseItems = getResources().getStringArray(R.array.wifi_rooms);
		}
		if (detailsModel != null) {
			mingcTextView.setText(detailsModel
					.getName() == null ? "" : detailsModel.getName());
			mocTextView.setText("mac：" + (detailsModel
					.getMac() == null ? "" : detailsModel.getMac()));
			String nameString = (detailsModel
					.getRemarkName() == null ? "" : detailsModel.getRemarkName());
			// The remark is stored as "name-room". For "Bed-Study" split gives ["Bed","Study"], so
			// remarkName is "Bed" and roomName is the text after the first '-', "Study".
			String[] split = nameString.split("-");
			if (split.length > 1) {
				remarkName = split[0];
				// With "A-B-C" this takes "B-C", everything after the first dash, not just
				// split[1]; such a room will usually miss the list below.
				roomName=detailsModel.getRemarkName().substring(remarkName.length()+1, detailsModel.getRemarkName().length());
				
				boolean isFound=false;
				for (int i = 0; i < houseItems.length; i++) {
					if(houseItems[i].equals(roomName))
					{
						isFound=true;
					}
				}
				// A room not in the current list, e.g. one saved under the other device kind, is
				// replaced by the first entry.
				if(isFound==false)
				{
					roomName=houseItems[0];
				}
				nameTextView.setText(remarkName);
				weizhiTextView.setText(roomName);
			}
			else {
				nameTextView.setText(detailsModel
						.getRemarkName() == null ? "" : detailsModel.getRemarkName());
				weizhiTextView.setText(houseItems[0]);
				roomName=houseItems[0];
				remarkName = detailsModel.getRemarkName() == null ? ""
						: detailsModel.getRemarkName();
			}
			dateTextView.setText(detailsModel
					.getBindTime() == null ? "" : detailsModel.getBindTime().trim().split(" ")[0]);
			yongdianTextView.setText(detailsModel.getPower() == null ? "" : detailsModel.getPower());
			
			banbenTextView.setText(detailsModel.getVersion() == null ? ""
					: "V"+detailsModel.getVersion());
			setImage(detailsModel.getDevTypeId(), iconImageView);
		}
		// Runs even when the model is null and also starts the loading dialog unless the app is in
		// experience mode.
		checkFirmwareUpgradeVersion();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event is handled, so holding back does not set the result or
		// finish more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("detailsModel", detailsModel);
			setResult(11, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// In experience mode every row only prompts for login; none of the actions below run.
		if (CAppContext.getInstance().isExperience()) {
			PromptDialog.showLoginDailog(mSelfActivity);
		} else {

			switch (v.getId()) {
			case R.id.device_detail:
				if(!checkDevbind()){
					PromptUtil.showToast(mSelfActivity, "您的设备未绑定，暂不能修改备注名！");
					return;
				}
				 initUpdateNameDialog(remarkName);
				break;

			// Picking a room keeps the current name and sends both through updateName, which only
			// updates the screen after the server accepts it.
			case R.id.device_detail_weizhi:
				if(houseItems!=null)
				{
					if(!checkDevbind()){
						PromptUtil.showToast(mSelfActivity, "您的设备未绑定，暂不能修改备注名！");
						return;
					}
					new AlertDialog.Builder(mSelfActivity).setTitle("请点击选择房间").setItems(houseItems,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateName(remarkName,houseItems[which]);
						}
					}).show();
					// This break is reached only when houseItems is set; otherwise the return
					// below skips super.onClick.
					break;
				}
				
				return;

			case R.id.device_detail_riqi:
				if(!checkDevbind()){
					PromptUtil.showToast(mSelfActivity, "您的设备未绑定,暂不能进行解绑操作！");
					return;
				}
				showUnBindDailog(mSelfActivity);
				break;

			case R.id.device_detail_shuju:
				String devidString = detailsModel.getDevId();
				// A device with an empty or null id has no data to report. The type id then picks
				// the report screen, and any other type gets a toast.
				if("".equals(devidString)||devidString==null){
					PromptUtil.showToast(mSelfActivity, "请绑定设备！");
					return;
				}
				
				Intent tIntent;
				if("6".equals(detailsModel.getDevTypeId())){
					tIntent = new Intent(this, MattressReportActivity.class);
				}else if("26".equals(detailsModel.getDevTypeId())){
					tIntent = new Intent(this, BuckleReportActivity.class);
				}else if("29".equals(detailsModel.getDevTypeId())){
					tIntent = new Intent(this, KekeReportActivity.class);
				}else{
					PromptUtil.showToast(mSelfActivity, "暂时无法查看数据！");
					return;
				}
				
				// The report screens receive the device id string under the same key that this
				// activity uses for the whole model.
				tIntent.putExtra("dev_detials_model",devidString);
				startActivity(tIntent);
				break;

			case R.id.device_detail_jilu:
				PromptUtil.showToast(mSelfActivity, "本功能还未完善，敬请期待！");
				break;

			case R.id.device_detail_fuwu:
				PromptDialog.showDailog(mSelfActivity, "提示", "电话：400-000-0000", "取消", "我知道了", true, null);
				break;

			case R.id.device_detail_benben:
				// With no newer version the row only shows an information dialog whose callbacks
				// do nothing.
				if(newVersion==null){
					PromptDialog.showDailog(mSelfActivity, "提示", getResources().getString(R.string.about_beta_version), "取消", "确定", true, new ICallback<String>() {
						
						@Override
						public void onSuccess(String t, int id) {
						}
						
						@Override
						public void onFailure(int code, String msg, int id) {
						}
					});
					return;
				}
				
				// In the upgrade string, '%' is replaced by the version text currently shown and
				// '@' by "V" plus the new version; confirming opens the upgrade screen with
				// request code 0.
				PromptDialog.showDailog(mSelfActivity, "提示", getString(R.string.firmware_upgrade).replace("%", banbenTextView.getText().toString()).replace("@", "V"+newVersion) , "取消", "确定", false, new ICallback<String>() {
					
					@Override
					public void onSuccess(String t, int id) {
						Intent i = new Intent(mSelfActivity, FirmwareUpgradeActivity.class);
						i.putExtra("dev_details", detailsModel);
						startActivityForResult(i, 0);
					}
					
					@Override
					public void onFailure(int code, String msg, int id) {
					}
				});
				break;

			default:
				break;
			}

			// Reached only by cases that break; cases that return skip the base handler.
			super.onClick(v);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the upgrade screen started above, and result code 1 is its
		// success result.
		if (requestCode == 0 && resultCode == 1){// 返回升级成功，检查是否有可升级版本
			
			int ntype = DeviceType.getDeviceType(detailsModel.getDevTypeId());
			if (ntype == 1) {// ble升级成功
				// Bluetooth firmware version is re-read from app config by MAC; a null value is
				// shown as "V1.0.0" but stays null in the model.
				detailsModel.setVersion(CAppContext.getInstance().config()
						.getBleVer(detailsModel.getMac()));
				banbenTextView.setText(detailsModel.getVersion() == null ? "V1.0.0"
						: "V" + detailsModel.getVersion());

				// The red point is cleared only if the installed version now equals the offered
				// one; the other branch asks the server again.
				if (newVersion != null && newVersion.equals(detailsModel.getVersion())) {
					newVersion = null;
					pointImg.setVisibility(View.GONE);
				}
			} else {
				checkFirmwareUpgradeVersion();
			}
		}
	}
	
	/** 解绑设备 */
	private void unbindDevice() {
		// The loading dialog stays up until a callback dismisses it.
		loading.show();
		BleDeviceHelper.unbindDeviceToCloud(detailsModel.getDevId(), detailsModel
				.getHouseId(), new IBleDevListener<String>() {

			@Override
			public void onSuccess(String t, int id) {
				// On success the next activity in the manager's stack is finished, the device list
				// is flagged as changed and the device's saved upload time is removed.
				ActivityManager.getManager().finishNextActivity(mSelfActivity);
				Log.e(LOG_TAG, " 成功 " + t);
				CAppContext.getInstance().setDeviceChange(true);
				SPMng.deleteUploadTime(mSelfActivity, detailsModel.getDevId());
				
				// The toast, dismissal and finish are put off by 1000 ms on a Handler bound to
				// this thread.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						PromptUtil.showToast(mSelfActivity, "设备解除绑定成功！");
						loading.dismiss();
						finish();
					}
				}, 1000);
			}

			@Override
			public void onFailure(int code, String msg, int id) {
				Log.e(LOG_TAG, " 失败 " + msg + code);
				PromptUtil.showToast(mSelfActivity, "网络不给力，解绑设备失败");
				// Failure also flags a device change and removes the upload time, but the screen
				// stays open.
				CAppContext.getInstance().setDeviceChange(true);
				SPMng.deleteUploadTime(mSelfActivity, detailsModel.getDevId());
				loading.dismiss();
			}
		});
	}

	/**
	 * Description:根据设备类型ID显示图片
	 * 
	 * @param deviseId
	 * @param imageView
	 */
	private void setImage(String deviseId, ImageView imageView) {
		// Linear scan over the known types; the last matching entry sets the icon, and no match
		// leaves the view unchanged.
		List<DeviceType.BaseDeviceTypeInfo> devTypeList = DeviceType.getDeviceTypeList();
		for (int i = 0; i < devTypeList.size(); i++) {
			if (devTypeList.get(i).deviceTypeId.equals(deviseId)) {
				imageView.setBackgroundResource(devTypeList.get(i).icon);
			}
		}
	}
	
	/**
	 * Builds the rename dialog with the given name preselected; submitting calls updateName with
	 * the new name and the current roomName.
	 */
	private void initUpdateNameDialog(final String nameString) {
		final AlertDialog photoDialog = new AlertDialog.Builder(this).create();
		final View view = LayoutInflater.from(this).inflate(
				R.layout.alert_devname_dialog_simple, null);
		photoDialog.setCanceledOnTouchOutside(true);
		// An EditText is set as the dialog view before show so the window accepts soft-keyboard
		// input. setContentView then replaces the contents with the inflated layout.
		photoDialog.setView(new EditText(this));
		photoDialog.show();
		photoDialog.setContentView(view);

		Button submit = (Button) view.findViewById(R.id.sure);
		Button cancel = (Button) view.findViewById(R.id.cancel);

		final ClearEditText cEditText = (ClearEditText) view
				.findViewById(R.id.dev_edit_et_name);

		// 设置显示原设备名称
		cEditText.setText(nameString);
		// Puts the cursor after the existing text.
		cEditText.setSelection(cEditText.getText().length());

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = cEditText.getText().toString().trim();
				// Empty input gets a toast. Input that fails checkDevName keeps the dialog open;
				// valid input closes it before the server answers.
				if (newName != null && !"".equals(newName)) {
					if (!StringUtil.checkDevName(newName)) {
						PromptUtil.showToast(mSelfActivity, "设备名字只能为中英文及数字！！");
					} else {
						updateName(newName,roomName);
						photoDialog.dismiss();
					}

				} else {
					PromptUtil.showToast(mSelfActivity, "备注名不能为空！");
				}

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				photoDialog.dismiss();
			}
		});

		Window dialogWindow = photoDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		// The dialog width is four fifths of the screen width, e.g. 1080 px gives 864 px, and it
		// is shown again so the new attributes apply.
		lp.width = ScreenUtils.getScreenWidth(mSelfActivity) * 4 / 5; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		photoDialog.show();
	}
	
	/**
	 * Sends the combined remark "name-room" (e.g. "Bed" and "Study" give "Bed-Study"), the format
	 * initData parses. Type 1 uses the Bluetooth helper and type 0 the Wi‑Fi helper; any other
	 * type sends nothing.
	 */
	private void updateName(final String nameString,final String roomString) {
		
		int ntype = DeviceType.getDeviceType(detailsModel.getDevTypeId());
		if(ntype == 1)
		{
			loading.show();
			BleDeviceHelper.modifyName(new IBleDevListener<String>() {

				@Override
				public void onSuccess(String t, int id) {
					PromptUtil.showToast(mSelfActivity, "修改成功！");
					CAppContext.getInstance().setDeviceChange(true);
					// Screen, fields and model change only on success, so a failed request leaves
					// the old name and room.
					nameTextView.setText(nameString);
					remarkName = nameString;
					weizhiTextView.setText(roomString);
					roomName=roomString;
					
					detailsModel.setRemarkName(nameString + "-" + roomString);
					loading.dismiss();
				}

				@Override
				public void onFailure(int code, String msg, int id) {
					PromptUtil.showToast(mSelfActivity,
							"网络不给力，修改备名称失败！");
					loading.dismiss();
				}
			}, detailsModel.getDevId(), detailsModel.getDevTypeId(),
					nameString + "-" + roomString);
		}
		else if(ntype == 0)
		{
			loading.show();
			CAppContext.getInstance().wifiDevHelper().modifyName(new IDeviceListener<String>() {

				@Override
				public void onSuccess(String t, int id) {
					PromptUtil.showToast(mSelfActivity, "修改成功！");
					CAppContext.getInstance().setDeviceChange(true);
					nameTextView.setText(nameString);
					remarkName = nameString;
					weizhiTextView.setText(roomString);
					roomName=roomString;
					
					detailsModel.setRemarkName(nameString + "-" + roomString);
					loading.dismiss();
				}

				@Override
				public void onFailure(int code, String msg, int id) {
					PromptUtil.showToast(mSelfActivity,
							"网络不给力，修改备名称失败！");
					loading.dismiss();
				}
			}, detailsModel.getDevId(), detailsModel.getDevTypeId(), nameString + "-" + roomString);
		}
	}
	
	/**
	 * 判断设备是否绑定
	 * */
	private boolean checkDevbind(){
		// Bound means the model exists and has a non-null, non-empty device id.
		if(detailsModel!=null&&detailsModel.getDevId()!=null &&!"".equals(detailsModel.getDevId())){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Same dialog setup as the rename dialog, with a confirm button that starts the unbind.
	 */
	public void showUnBindDailog(Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_dialog_layout, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setView(new EditText(context));
		dialog.show();
		dialog.setContentView(view);

		TextView tvView = (TextView) view.findViewById(R.id.tv_message);
		Button cancel = (Button) view.findViewById(R.id.btn_negative);
		Button confirm = (Button) view.findViewById(R.id.btn_positive);

		tvView.setText("解绑操作会清除所有数据，确认解绑此设备？");

		// 设置确定解绑监听
		confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (detailsModel != null) {
					int ntype = DeviceType.getDeviceType(detailsModel.getDevTypeId());
					if(ntype == 1)
					{
						// For type 1 the Bluetooth link to this MAC is closed before the cloud
						// unbind; unbindDevice runs for every type.
						BleDeviceHelper.disConnectDev(detailsModel.getMac());//断开蓝牙连接
					}
					
				}
				unbindDevice();

				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5; // 宽度
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
	}

	private void checkFirmwareUpgradeVersion(){
		if(!CAppContext.getInstance().isExperience()){
			// Nothing is checked in experience mode. Otherwise both callbacks dismiss the loading
			// dialog.
			loading.show();
			
			int ntype = DeviceType.getDeviceType(detailsModel.getDevTypeId());
			if(ntype == 1)
			{
				new FirmwareApi().checkBleFirmwareVersion( 
						new ICallback<BleFirmwareVersion>() {

							@Override
							public void onSuccess(BleFirmwareVersion ver, int id) {
								loading.dismiss();
								
								// A null result leaves newVersion and the red point unchanged.
								if (ver != null) {
									Log.d(LOG_TAG, "cloud ver onSuccess:" + ver.toString());
									String old = detailsModel.getVersion();
									Log.d(LOG_TAG, "local ver:" + old + "; clound ver :" + newVersion);
									
									// The server version counts as newer only when compareVersion
									// returns a positive value against the model's version.
									if (StringUtil.compareVersion(ver.extVersion, old) > 0) {
										newVersion = ver.extVersion;
										pointImg.setVisibility(View.VISIBLE);
									} else {
										newVersion = null;
										pointImg.setVisibility(View.GONE);
									}
								}

							}

							@Override
							public void onFailure(int code, String msg, int id) {
								loading.dismiss();
							}
						},detailsModel.getDevTypeId(), detailsModel.getDevSubTypeId());
			}else{
				new FirmwareApi().checkFirmwareUpgradeVersion(
						new ICallback<FirmwareVersionModel>() {

							@Override
							public void onSuccess(FirmwareVersionModel t, int id) {
								loading.dismiss();
								Log.d(LOG_TAG, "onSuccess:" + t.toString());
								
								// For non-Bluetooth devices the server supplies both versions; the
								// old one replaces the shown text without the "V" prefix, and a
								// non-null new version means an upgrade is offered.
								banbenTextView.setText(t.getOldDeviceVersion());
								newVersion = t.getNewDeviceVersion();
								if (newVersion != null) {
									pointImg.setVisibility(View.VISIBLE);
								} else {
									pointImg.setVisibility(View.GONE);
								}
							}

							@Override
							public void onFailure(int code, String msg, int id) {
								loading.dismiss();
								Log.d(LOG_TAG, "onFailure");
							}
						}, detailsModel.getDevId(), new AppProperty().getAppId());
			}
		}
	}

}
