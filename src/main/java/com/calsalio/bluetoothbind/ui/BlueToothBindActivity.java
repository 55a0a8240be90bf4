/*
 * Runs a two-step Bluetooth Low Energy pairing screen. The first press of one button scans for
 * devices of the type given in the dev_type extra and connects to the one with the strongest
 * signal; the second press binds that device to the cloud through a BlueToothBindHelper. The int
 * flag records which step the button is on. A Handler staggers the pulsing scan rings and delivers
 * the bind outcome as message 2 (success) or 3 (failure). Callers enter through
 * startBlueToothBind, which stores the result callback and bind listener in static fields that are
 * later passed to the success screen. Scan, connect and bind failures end at
 * BlueToothBindFailActivity after the BLE link is dropped.
 */
package com.calsalio.bluetoothbind.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.ble.BleModel;
import com.calsalio.ble.HetBleConnecter;
import com.calsalio.ble.HetBleDevice;
import com.calsalio.ble.HetBleScanner;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.ble.ICallback;
import com.calsalio.bluetoothbind.R;
import com.calsalio.bluetoothbind.common.BlueToothBindHelper;
import com.calsalio.bluetoothbind.common.IBlueToothBind;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.bluetoothbind.model.DeviceType;
import com.calsalio.bluetoothbind.utils.NetStatusUtil;
import com.calsalio.bluetoothbind.utils.PromptUtil;

import java.util.List;

public class BlueToothBindActivity extends BaseActivity {

	private ImageView bindImg1;
	private ImageView bindImg2;
	private ImageView bindImg3;
	private ImageView bindImg4;
	private ImageView bindImg5;
	private ImageView bindImg6;
	private Button bindBtn;
	private TextView bindPrompt;
	private AnimationSet scanAnimation1;
	private AnimationSet scanAnimation2;
	private AnimationSet scanAnimation3;
	private Animation bindAnimation;
	private String devTypeId;
	private String devTypeName;
	public HetBleDevice hetBleDevice;
	private List<DeviceType.BaseDeviceTypeInfo> devTypeList = DeviceType.getDeviceTypeList();
	/**
	 * 1 while the button scans and connects, 2 once a device is connected and the next press binds
	 * it; it becomes 2 only on the UI thread after a successful connect.
	 */
	private int flag = 1;
	private int devIcon;
	/**
	 * Strongest-signal scan result; its MAC and type ids feed the cloud bind, and it is handed to
	 * the success screen.
	 */
	private BleModel bleModel;
	/**
	 * Static so startBlueToothBind can set it before the activity exists; a later call replaces it
	 * for every instance.
	 */
	private static IBlueToothBind<String> blueBind;
	private BlueToothBindHelper<String> bindHelper;
	/**
	 * startTime and endTime bracket the cloud bind so delayOperation can hold the bind animation
	 * for at least three seconds.
	 */
	private long startTime;
	private Long endTime;
	private static ICallback<DeviceDetailsModel> callback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_bind_device);
	}

	@Override
	protected void attachWidget() {
		bindImg1 = (ImageView) findViewById(R.id.blue_bind_imageView1);
		bindImg2 = (ImageView) findViewById(R.id.blue_bind_imageView2);
		bindImg3 = (ImageView) findViewById(R.id.blue_bind_imageView3);
		bindImg4 = (ImageView) findViewById(R.id.blue_bind_imageView4);
		bindImg5 = (ImageView) findViewById(R.id.blue_bind_imageView5);
		bindImg6 = (ImageView) findViewById(R.id.blue_bind_imageView6);
		bindBtn = (Button) findViewById(R.id.blue_bind_btn);
		bindPrompt = (TextView) findViewById(R.id.blue_bind_prompt);
		bindAnimation = getBindAnimation();
		scanAnimation1 = getScanAnimation();
		scanAnimation2 = getScanAnimation();
		scanAnimation3 = getScanAnimation();

		HetBleSupporter.supporter().init(mSelfActivity);

		// Without a listener no helper is built, and the second button press goes straight to the
		// failure screen.
		if (blueBind != null) {
			bindHelper = new BlueToothBindHelper<String>(blueBind, mSelfActivity);
		}
	}

	@Override
	protected void initWidgetEvent() {
		bindBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 1) {
					startScanAnimation();
					bindBtn.setVisibility(View.GONE);
					bindPrompt.setVisibility(View.VISIBLE);
					// The mattress prompt is the default for any type id other than the four
					// listed.
					String sp = BlueToothBindActivity.this.getResources().getString(R.string.mattress_prompt);
					if (devTypeId.equals("6")) {
						sp = BlueToothBindActivity.this.getResources().getString(R.string.mattress_prompt);
					} else if (devTypeId.equals("29")) {
						sp = BlueToothBindActivity.this.getResources().getString(R.string.keke_prompt);
					} else if (devTypeId.equals("9")) {
						sp = BlueToothBindActivity.this.getResources().getString(R.string.hanhan_prompt);
					} else if(devTypeId.equals("26")){
						sp = BlueToothBindActivity.this.getResources().getString(R.string.buckle_prompt);
					}
					bindPrompt.setText(sp);

					Log.e("devTypeId", "devTypeId = " + devTypeId);

					HetBleScanner.scanner().startScanByType(devTypeId, 0, new ICallback<List<BleModel>>() {

						@Override
						public void onSuccess(List<BleModel> t, int id) {
							// Keeps the highest getSignal() in the list, e.g. signals -70, -55,
							// -80 leave the -55 device; ties keep the first seen. bleModel is not
							// cleared first, so a model left from an earlier result also competes.
							for (BleModel ble : t) {
								if (bleModel == null) {
									bleModel = ble;
								} else {
									if (ble.getSignal() > bleModel.getSignal()) {
										bleModel = ble;
									}
								}
							}
							if (bleModel != null) {
								// Connects by the chosen device's address; each callback posts its
								// work with runOnUiThread before touching views.
								HetBleConnecter.connecter().connect(bleModel.getDev().getAddress(), new ICallback<HetBleDevice>() {

									@Override
									public void onSuccess(final HetBleDevice dev, int id) {
										BlueToothBindActivity.this.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// A link made after the user left is dropped, as Back drops one made before.
												if (isFinishing()) {
													dev.disConnect();
													return;
												}
												bindBtn.setVisibility(View.VISIBLE);
												bindPrompt.setVisibility(View.GONE);
												bindBtn.setText(BlueToothBindActivity.this.getResources().getString(R.string.blue_bind_next));
												stopScanAnimation();
												// The success screen reads the device through its
												// static field, so the link stays open when this
												// activity finishes on success.
												hetBleDevice = dev;
												BlueToothBindSuccessActivity.hetBleDevice = hetBleDevice;
												flag = 2;
											}
										});
									}

									@Override
									public void onFailure(int code, String msg, int id) {
										BlueToothBindActivity.this.runOnUiThread(new Runnable() {

											@Override
											public void run() {
												PromptUtil.showToast(BlueToothBindActivity.this.mSelfActivity, "连接失败！");
												stopScanAnimation();
												startDevFaultActivity();
												finish();
											}
										});
									}
								});
							} else {
								// An empty result list leaves bleModel null and is handled like a
								// scan failure.
								BlueToothBindActivity.this.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										PromptUtil.showToast(BlueToothBindActivity.this.mSelfActivity, "扫描失败！");
										startDevFaultActivity();
										finish();
									}
								});
							}
						}

						@Override
						public void onFailure(int code, String msg, int id) {
							BlueToothBindActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									PromptUtil.showToast(BlueToothBindActivity.this.mSelfActivity, "扫描失败！");
									startDevFaultActivity();
									finish();
								}
							});
						}
					});
				} else if (flag == 2) {
					// Start of the bind; delayOperation subtracts this from endTime.
					startTime = System.currentTimeMillis();
					bindBtn.setVisibility(View.GONE);
					bindPrompt.setVisibility(View.VISIBLE);
					bindImg4.setVisibility(View.VISIBLE);
					bindImg6.setVisibility(View.GONE);
					bindImg5.setBackgroundResource(R.drawable.blue_bind_icon);
					startBindAnimation();
					bindPrompt.setText(BlueToothBindActivity.this.getResources().getString(R.string.blue_bind_load));

					// bindHelper exists only when startBlueToothBind was given a non-null
					// IBlueToothBind. Without it nothing can bind, so the failure screen follows.
					if (bindHelper != null) {

						if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
							// The cloud bind uses the MAC and type ids of the scanned model, not
							// of the connected HetBleDevice.
							bindHelper.bindDeviceToCloud(bleModel.getMac(), bleModel.getDevTypeId(), bleModel.getDevSubTypeId(), new ICallback<String>() {

								@Override
								public void onSuccess(String t, int id) {
									endTime = System.currentTimeMillis();
									delayOperation(true, t);
								}

								@Override
								public void onFailure(int code, String msg, int id) {
									if (hetBleDevice != null) {
										hetBleDevice.disConnect();
									}
									endTime = System.currentTimeMillis();
									delayOperation(false, null);
								}
							});
						} else {
							PromptUtil.showToast(mSelfActivity, "网络不给力，请检查您的网络！");
							// Message 3 is sent at once, so the three-second hold of
							// delayOperation does not apply here.
							handler.sendEmptyMessage(3);
						}
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			}
		});
	}

	/**
	 * Turns the bind's elapsed time into a delay so the bind animation runs at least 3000 ms: a
	 * bind finishing after 1200 ms waits 1800 ms, one after 4500 ms waits 0. Success posts message
	 * 2 carrying the result string; failure posts message 3.
	 */
	private void delayOperation(boolean isSuccess, String t) {
		long time = endTime - startTime;
		long delayedTime = 0;
		if (time > 3000) {
			delayedTime = 0;
		} else {
			delayedTime = 3000 - time;
		}
		Message message = new Message();
		if (isSuccess) {
			message.what = 2;
			message.obj = t;
			handler.sendMessageDelayed(message, delayedTime);
		} else {
			message.what = 3;
			handler.sendMessageDelayed(message, delayedTime);
		}
	}

	@Override
	protected void initData() {
		setCustomTitle("绑定设备");
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.bluethooth_bind_bg_color));
		// The type id chooses the prompt text, the scan filter and the device icon.
		devTypeId = getIntent().getStringExtra("dev_type");
		// There is no break, so if several entries share the id the last one wins; with no match
		// devIcon stays 0 and devTypeName stays null.
		for (int i = 0; i < devTypeList.size(); i++) {
			if (devTypeList.get(i).deviceTypeId.equals(devTypeId)) {
				devTypeName = devTypeList.get(i).title;
				devIcon = devTypeList.get(i).icon;
			}
		}
		bindImg6.setBackgroundResource(devIcon);

		// The button is clickable only when the phone supports BLE and it is switched on; when BLE
		// is only switched off, the enable dialog is also shown.
		if (HetBleSupporter.supporter().isSupportBle()) {
			if (HetBleSupporter.supporter().isBleEnable()) {
				bindBtn.setBackgroundResource(R.drawable.btn_next_green_bind);
				bindBtn.setClickable(true);
			} else {
				showSetDailog(mSelfActivity);
				bindBtn.setBackgroundResource(R.drawable.btn_login_gray_focused);
				bindBtn.setClickable(false);
			}
		} else {
			PromptUtil.showToast(mSelfActivity, "您的手机不支持蓝牙功能！");
			bindBtn.setBackgroundResource(R.drawable.btn_login_gray_focused);
			bindBtn.setClickable(false);
		}
	}

	@SuppressLint("InflateParams")
	public  static  void showSetDailog(final Context context) {
		      final AlertDialog dialog = new AlertDialog.Builder(context).create();
		      // 通过LayoutInflater来加载一个xml的布局文件作为一个View对象
		      View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
		      dialog.setCanceledOnTouchOutside(true);
		      EditText et = new EditText(context);
		      dialog.setView(et);

		      dialog.show();
		      // The custom layout replaces the dialog content after show(), because the
		      // AlertDialog installs its own views when it is first shown.
		      dialog.setContentView(view);

		      // 在这里添加一些控件的事件
		      LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_dialog_title);
		      layout.setVisibility(View.GONE);
		      TextView tvView = (TextView) view.findViewById(R.id.tv_message);
		      Button cancel = (Button)  view.findViewById(R.id.btn_negative);
		      Button confirm = (Button)  view.findViewById(R.id.btn_positive);
		      tvView.setText("手机蓝牙未开启,请先打开手机蓝牙");
		      cancel.setText("关闭");
		      confirm.setText("设置");
		      confirm.setOnClickListener(new View.OnClickListener() {

		          @Override
		          public void onClick(View v) {
		              dialog.cancel();
		              HetBleSupporter.supporter().enableBle((Activity) context);
		          }
		      });
		      cancel.setOnClickListener(new View.OnClickListener() {

		          @Override
		          public void onClick(View v) {
		              dialog.cancel();
		              if (context instanceof BaseActivity) {
		                  BaseActivity act = (BaseActivity) context;
		                  act.finish();
               }
		          }
		      });

		      dialog.setContentView(view);

		      Window dialogWindow = dialog.getWindow();
		      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		      dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		      // 获得窗口管理器 
		      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		      DisplayMetrics outMetrics = new DisplayMetrics();
		      wm.getDefaultDisplay().getMetrics(outMetrics);

		      // Dialog width is four fifths of the screen width, e.g. 1080 px gives 864 px.
		      lp.width = (int) (outMetrics.widthPixels * 4 / 5);
		      dialogWindow.setAttributes(lp);

		      dialogWindow.setGravity(Gravity.CENTER);

		  }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 re-checks whether Bluetooth is now on, then either re-enables the button
		// or shows the dialog again.
		if (requestCode == 1) {
			if (HetBleSupporter.supporter().isBleEnable()) {
				bindBtn.setBackgroundResource(R.drawable.btn_next_green_bind);
				bindBtn.setClickable(true);
			} else {
				showSetDailog(mSelfActivity);
				bindBtn.setBackgroundResource(R.drawable.btn_login_gray_focused);
				bindBtn.setClickable(false);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Entry point: stores both listeners in static fields, which later launches overwrite, then
	 * starts this screen with the type id in the dev_type extra.
	 */
	public static void startBlueToothBind(ICallback<DeviceDetailsModel> listener, IBlueToothBind<String> blueListener, Context context, String devTypeId) {
		callback = listener;
		blueBind = blueListener;
		Intent intent = new Intent(context, BlueToothBindActivity.class);
		intent.putExtra("dev_type", devTypeId);
		context.startActivity(intent);
	}

	private android.view.animation.Animation getBindAnimation() {
		// Full turn about the view's centre every 3000 ms, repeated until stopBindAnimation clears
		// it.
		RotateAnimation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(3000);
		animation.setRepeatCount(Animation.INFINITE);
		return animation;
	}

	private void startBindAnimation() {
		bindImg4.startAnimation(bindAnimation);
	}

	private void stopBindAnimation() {
		bindImg4.clearAnimation();
	}

	private AnimationSet getScanAnimation() {
		AnimationSet as = new AnimationSet(true);
		// Each ring grows from its own size to 2.3 times, about its centre, while fading from
		// opaque to 10 percent; the set's 3000 ms duration applies to both parts.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 2.3f, 1.0f, 2.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(3000);
		sa.setRepeatCount(Animation.INFINITE);
		AlphaAnimation aniAlp = new AlphaAnimation(1.0f, 0.1f);
		aniAlp.setRepeatCount(Animation.INFINITE);
		as.setDuration(3000);
		as.addAnimation(sa);
		as.addAnimation(aniAlp);
		return as;
	}

	private void startScanAnimation() {
		bindImg1.startAnimation(scanAnimation1);
		// The other two rings start 1000 and 2000 ms later through handler messages 0 and 1, so
		// the three pulses are staggered.
		handler.sendEmptyMessageDelayed(0, 1000);
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	private void stopScanAnimation() {
		bindImg1.clearAnimation();
		bindImg2.clearAnimation();
		bindImg3.clearAnimation();
	}

	/**
	 * Runs on the thread that created the activity. Messages 0 and 1 start the delayed scan rings;
	 * 2 and 3 are the delayed bind outcomes from delayOperation, and both close this screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bindImg2.startAnimation(scanAnimation2);
				break;
			case 1:
				bindImg3.startAnimation(scanAnimation3);
				break;
			case 2:
				stopBindAnimation();
				// A user who has left this screen gets no result screen.
				if (!isFinishing()) {
					// The success screen gets the caller's listeners, the bind result string and
					// the scanned model.
					BlueToothBindSuccessActivity.startBlueToothBindSuccess(callback, blueBind, mSelfActivity, (String) msg.obj, bleModel);
				}
				finish();
				break;
			case 3:
				stopBindAnimation();
				startDevFaultActivity();
				finish();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Disconnects first so that no BLE link outlives this screen. The new-task flag launches the
	 * failure screen outside this activity's task, unless the user has already left this screen.
	 */
	private void startDevFaultActivity() {
		disConnectDev();
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent(this, BlueToothBindFailActivity.class);
		intent.putExtra("dev_type", devTypeId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void disConnectDev() {
		if (hetBleDevice != null) {
			hetBleDevice.disConnect();
		}
	}

	@Override
	public void onBackPressed() {
		// The link is dropped before leaving so it does not stay open after Back.
		disConnectDev();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Only delegates. The BLE link is dropped by Back and on the failure path, and on success
		// it is kept for the success screen.
		super.onDestroy();
	}
}
