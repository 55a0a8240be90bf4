/*
 * Shows the most recent cough record of a Bluetooth cough device and lets the user share a
 * snapshot of the screen. initData reads the device model from the intent, shows a loading dialog
 * and queries cough history through CoughDev. changeView renders the result, or the locally cached
 * record if the query fails, and the first result also starts one Bluetooth sync. A sync, whether
 * it succeeds or fails, queries the history again and asks the device for real-time data; the
 * battery value from that reply reaches the UI through the handler. Sharing renders the scroll
 * content to a JPEG file, then opens a bottom dialog whose items route through onClick to WeChat
 * or QQ.
 */
package com.calsalio.csleep.app.ui.activity.control;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.business.device.subbluetooth.CoughDev;
import com.calsalio.csleep.app.manager.BleDevManager;
import com.calsalio.csleep.app.model.cough.CoughDataBeforeModel;
import com.calsalio.csleep.app.model.cough.CoughRealDataModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.ui.widget.HeTImageTextView;
import com.calsalio.csleep.app.ui.widget.PullToRefreshView;
import com.calsalio.csleep.app.ui.widget.dialog.CustomBottomDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.share.QQ;
import com.calsalio.share.WeiXin;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备界面
 * 
 */
public class ControlKeKeActivity extends BaseActivity implements
		IWXAPIEventHandler {
	/**
	 * Log tag used by autoSyncData.
	 */
	private static final String TAG = "ControlKeKeActivity";

	/**
	 * Its first child's height sets the height of the snapshot built in createViewBitmap.
	 */
	private ScrollView scroll;// 分享区域
	private TextView cough_time, cough_count, cough_prompt, cough_count_tv, cough_max_decibel,
			cough_average_decibel;
	private LinearLayout cough_share;
	private ImageView cough_prompt_icon,cough_real_entry,shandianImg;
	private TextView    cough_battery;
	private DeviceDetailsModel detailsModel;
	//分享
	private CustomBottomDialog mShareDialog;
	private HeTImageTextView mItemWechatMoments;
	private HeTImageTextView mItemWechat;
	private HeTImageTextView mItemQQ;
	private HeTImageTextView mItemQQZone;
	private Button mBtnCancelShare;
	private BleDevManager bleManager;
	/**
	 * Set by changeView from index 0 of coughBeforeDataList.
	 */
	private CoughDataBeforeModel coughBeforeData;// 查询好的当前最新的咳嗽数据
	/**
	 * A successful query replaces this list. A failed query inserts the cached record at index 0,
	 * which is the only entry changeView reads.
	 */
	private List<CoughDataBeforeModel> coughBeforeDataList = new ArrayList<CoughDataBeforeModel>();// 查询好的历史咳嗽数据
	private Tencent tencent;
	private QQ qq;
	private Bitmap bitmap;
	/**
	 * Path of the last JPEG written by saveBitmap, or null when writing failed. Every share target
	 * reads the image from this path.
	 */
	private String saveImageUrl;
	//分享
	private IWXAPI api;
	private WeiXin weixin;

	private HetLoadingDialog loading ;//加载对话
	/**
	 * Six cough-level prompts, picked by cough-count band in changeView.
	 */
	private String[] promptStr=null;
	/**
	 * Eight health prompts, loaded from resources in initValus.
	 */
	private String[] healthPromptStr=null;

	private PullToRefreshView pullToRefreshView;// 刷新

	/**
	 * The share clients are created here so that onClick and onActivityResult can use tencent, qq,
	 * api and weixin.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keke_layout);
		// 初始化分享
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		qq = new QQ(this, tencent);
		api = WXAPIFactory.createWXAPI(ControlKeKeActivity.this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		weixin = new WeiXin(this, api);
	}
	/**
	 * 初始化控件
	 */
	@Override
	protected void attachWidget() {
		scroll = (ScrollView) findViewById(R.id.keke_scroll);
		cough_time = (TextView) findViewById(R.id.titleTv);
		cough_count = (TextView) findViewById(R.id.sorceTv);
		cough_prompt = (TextView) findViewById(R.id.desTv);

		cough_count_tv = (TextView) findViewById(R.id.desTv5);

		cough_max_decibel = (TextView) findViewById(R.id.desTv126);
		cough_average_decibel = (TextView) findViewById(R.id.desTv81);
		cough_share = (LinearLayout) findViewById(R.id.shareLl);
		cough_prompt_icon = (ImageView) findViewById(R.id.picIv);
		cough_battery = (TextView)findViewById(R.id.keke_battery);
		cough_real_entry = (ImageView)findViewById(R.id.keke_real_entry);

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);
		shandianImg = (ImageView)findViewById(R.id.iv_shandian);
	}
	/**
	 * 初始化控件上的监听事件
	 */
	@Override
	protected void initWidgetEvent() {
		// saveBitmap must run first because it sets saveImageUrl. A null path means the file could
		// not be written, and no dialog opens.
		cough_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBitmap();
				if (saveImageUrl != null) {
					startToShare();
				}
			}
		});

		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// When Bluetooth loading is enabled, pulling down starts a device sync,
						// which itself refreshes the history; otherwise only the server history is
						// queried.
						if (bleManager.getEnableBleLoadData()) {// 自动同步
							autoSyncData();
						} else {// 获取历史數據
							getCoughData();
						}
					}
				});
		cough_real_entry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the real-time screen with request code 1002. onActivityResult reruns the
				// sync only when that screen also returns result code 1002.
				Intent i = new Intent(mSelfActivity,ControlKeKeRealActivity.class);
				i.putExtra("dev_details", detailsModel);
				startActivityForResult(i, 1002);
			}
		});

	}

	private boolean isfrist=true;
	/**
	 * 初始化数据值
	 */
	@Override
	protected void initData() {

		mCustomTitle.setTitle("健康分析");
		mCustomTitle
				.setBackgroundColor(getResources().getColor(R.color.keke_bg_color));
		mCustomTitle.addRightAreaIcon(getResources().getDrawable(
				R.drawable.iv_more), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 11; onActivityResult replaces detailsModel with the model this
				// screen returns.
				Intent intent = new Intent(ControlKeKeActivity.this,
						DeviceDetailsActivity.class);
				intent.putExtra("dev_detials_model",
						detailsModel);
				startActivityForResult(intent, 11);
			}
		});

		// The intent must carry this model, because the next line dereferences it to build the
		// BleDevManager.
		detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra(
				"dev_detials_model");
		bleManager = new BleDevManager(mSelfActivity, detailsModel.getDevId());// 初始化搜索类;
		initValus();
		loading =new HetLoadingDialog(mSelfActivity);
		// Either callback of getCoughData dismisses this dialog.
		loading.show();
		getCoughData();
	}
    /**
     * Fills the default zero state before any data arrives, and shows the battery level last
     * stored by SPMng for this device.
     */
    public void initValus(){
    	promptStr=new String[]{getResources().getString(R.string.cough_prompt1),
    			getResources().getString(R.string.cough_prompt2),getResources().getString(R.string.cough_prompt3)
    			,getResources().getString(R.string.cough_prompt4),getResources().getString(R.string.cough_prompt5)
    			,getResources().getString(R.string.cough_prompt6)};
    	healthPromptStr=new String[]{getResources().getString(R.string.cough_health_prompt1),
    			getResources().getString(R.string.cough_health_prompt2),getResources().getString(R.string.cough_health_prompt3)
    			,getResources().getString(R.string.cough_health_prompt4),getResources().getString(R.string.cough_health_prompt5)
    			,getResources().getString(R.string.cough_health_prompt6),getResources().getString(R.string.cough_health_prompt7)
    			,getResources().getString(R.string.cough_health_prompt8)};
    	// Replaces the "%" placeholder in the layout's title text with the current UTC date
    	// string.
    	cough_time.setText(cough_time.getText().toString().replace("%",
    			TimeUtils.getCurUtcDateString()));
    	cough_count.setText("0");
    	cough_count_tv.setText("0");
    	cough_prompt.setText(promptStr[0]);
    	cough_prompt_icon.setBackgroundResource(R.drawable.iv_keke_coughnormal);
    	cough_max_decibel.setText("0");
    	cough_average_decibel.setText("0");
    	
    	// 初始化电量
    	cough_battery.setText(detailsModel.getName()+"的剩余电量："+SPMng.getSnoringPower(detailsModel.getDevId())+"%");
    }
	/**
	 * 获取咳嗽数据
	 */
	private void getCoughData() {

		// Queries history for this device, passing "1" and the current UTC date. Both callbacks
		// dismiss the loading dialog, end the pull-to-refresh header, render through changeView
		// and, on the first result only, start autoSyncData; isfrist then stays false.
		CoughDev.getCoughDataByBeforeDate(new IBleDevListener<List<CoughDataBeforeModel>>() {

			@Override
			public void onSuccess(List<CoughDataBeforeModel> t, int id) {

				coughBeforeDataList = t;

				loading.dismiss();
				pullToRefreshView.onHeaderRefreshComplete();

				changeView();
				
				if(isfrist){
					autoSyncData();
					isfrist=false;
				}
			}

			@Override
			public void onFailure(int code, String msg, int id) {

				// Puts the record cached by changeView at the front of the list so that changeView
				// shows it; earlier entries shift back.
				coughBeforeDataList.add(0,CoughDev.loadLocalConfigData(detailsModel
						.getDevId()));

				loading.dismiss();
				pullToRefreshView.onHeaderRefreshComplete();
				changeView();
				
				if(isfrist){
					autoSyncData();
					isfrist=false;
				}
			}
		}, detailsModel.getDevId(), "1", TimeUtils.getCurUtcDateString());
	}

	/**
	 * 更換數據
	 */
	private void changeView() {
		// With a non-empty list, only the first record is shown. It is also saved locally, which
		// makes it the fallback for a later failed query. A record with a null date leaves the
		// screen unchanged.
		if (coughBeforeDataList != null && coughBeforeDataList.size() > 0) {
			coughBeforeData = coughBeforeDataList.get(0);
			if (coughBeforeData != null && coughBeforeData.getCoughDate() != null) {
				
				CoughDev.saveLocalConfigData(coughBeforeData, detailsModel.getDevId());// 存储本地;
				
				// split(" ")[0] keeps the text before the first space, so only the date part of
				// the cough timestamp is shown.
				cough_time.setText("亲，您在"+coughBeforeData.getCoughDate().split(" ")[0]+"咳嗽");
				cough_count.setText(String.valueOf(coughBeforeData
						.getCoughAmount()));

				// 改变提示语
				int coughCount = coughBeforeData.getCoughAmount();
				// Bands are checked in order, so the boundary count 5 falls in the first branch.
				// Examples: 6 gives promptStr[1], 20 gives promptStr[2], 70 gives promptStr[4],
				// and 100 or more gives promptStr[5].
				if (coughCount >= 0 && coughCount <= 5) {
					cough_prompt.setText(promptStr[0]);
					cough_prompt_icon
							.setBackgroundResource(R.drawable.iv_keke_coughnormal);
				} else if (coughCount >= 5 && coughCount < 20) {
					cough_prompt.setText(promptStr[1]);
					cough_prompt_icon
							.setBackgroundResource(R.drawable.iv_keke_1kg);
				} else if (coughCount >= 20 && coughCount < 40) {
					cough_prompt.setText(promptStr[2]);
					cough_prompt_icon
							.setBackgroundResource(R.drawable.iv_keke_2kg);
				} else if (coughCount >= 40 && coughCount < 70) {
					cough_prompt.setText(promptStr[3]);
					cough_prompt_icon
							.setBackgroundResource(R.drawable.iv_keke_3kg);
				} else if (coughCount >= 70 && coughCount < 100) {
					cough_prompt.setText(promptStr[4]);
					cough_prompt_icon
							.setBackgroundResource(R.drawable.iv_keke_football);
				} else if (coughCount >= 100) {
					cough_prompt.setText(promptStr[5]);
					cough_prompt_icon
							.setBackgroundResource(R.drawable.iv_keke_coughbox);
				}
				cough_max_decibel.setText(String.valueOf(coughBeforeData
						.getCoughDecibelsMax()));
				cough_average_decibel.setText(String.valueOf(coughBeforeData
						.getCoughDecibelsAvg()));
				cough_count_tv.setText(String.valueOf(coughBeforeData.getCoughAmount()));
				
				
			}
		} else {
			// With no records, every figure resets to zero and the battery text falls back to the
			// stored level.
			cough_count.setText("0");
			cough_prompt.setText(promptStr[0]);
			cough_prompt_icon
					.setBackgroundResource(R.drawable.iv_keke_coughnormal);
			cough_max_decibel.setText("0");
			cough_average_decibel.setText("0");
			cough_count_tv.setText("0");
			
		
				cough_battery.setText(detailsModel.getName()+"的剩余电量："+SPMng.getSnoringPower(detailsModel.getDevId())+"%");
			
		}
	}

	/**
	 * 自动同步数据
	 */
	private void autoSyncData() {
		Log.e(TAG, "bleManager "+bleManager.isIsload()+"   "+SPMng.getUploadTime(mSelfActivity, detailsModel.getDevId()));
		// Without a MAC address no sync is possible, so the refresh header is closed here;
		// otherwise it would stay visible.
		if (detailsModel == null
				|| "".equals(detailsModel.getMac())
				|| detailsModel.getMac() == null) {
			pullToRefreshView.onHeaderRefreshComplete();
			return;
		}

		// 蓝牙没开启
		if (!bleManager.getEnableBleLoadData()) {
			// With Bluetooth off, this call only asks to enable it and does not sync.
			bleManager.openBle();
		} else {// 自动同步
			// Both outcomes toast the result, query the history again and request real-time data.
			// Success also updates the model's version when one is known for this MAC.
			BleDeviceHelper.syncData(
					new IBleDevListener<String>() {

						@Override
						public void onSuccess(String t, int id) {
							PromptUtil.showToast(mSelfActivity, "同步数据成功！");

							// 根据mac获取版本
							String ver = BleDeviceHelper
									.getBleVersion(detailsModel.getMac());
							if (!StringUtil.isNull(ver)) {
								detailsModel.setVersion(ver);
							}
							getCoughData();
							getRealTimeData();
						}

						@Override
						public void onFailure(int code, String msg, int id) {
							PromptUtil.showToast(mSelfActivity, "同步数据失败，请确保设备在您的身边！");
							getCoughData();
							getRealTimeData();
						}
					}, detailsModel.getDevId(), detailsModel.getMac(),
					detailsModel.getDevTypeId());
		}
	}
	/**
	 * Handles clicks on the share dialog items. The WeChat items share only when WeChat is
	 * installed and the saved file decodes to a bitmap. The QQ items stop with a toast when the QQ
	 * check fails, and every share item closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechatmoments:
			if (api.isWXAppInstalled()) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
				if (bitmap != null) {
					weixin.sharePicToFriendCircle(bitmap, getResources()
							.getString(R.string.device_share));
				}
			} else {
				ToastUtils.showShort(this,getResources().getString(R.string.wechat_prompt));
			}
			mShareDialog.dismiss();
			break;
		case R.id.wechat:
			if (api.isWXAppInstalled()) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
				if (bitmap != null) {
					weixin.sharePicToFriend(bitmap, getResources().getString(
							R.string.device_share));
				}
			} else {
				ToastUtils.showShort(this,getResources().getString(R.string.wechat_prompt));
			}
			mShareDialog.dismiss();
			break;
		case R.id.qqzone:

			// This early return also skips super.onClick below.
			if (!SetupActivity.isApkInstalled(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity,
						getResources().getString(R.string.qq_prompt));
				mShareDialog.dismiss();
				return;
			}
			qq.shareToZone("http://www.sleepapp.example/", getResources()
					.getString(R.string.app_name), getResources().getString(
					R.string.device_share), saveImageUrl, getResources()
					.getString(R.string.app_name));
			mShareDialog.dismiss();
			break;
		case R.id.qq:

			if (!SetupActivity.isApkInstalled(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity,
						getResources().getString(R.string.qq_prompt));
				mShareDialog.dismiss();
				return;
			}
			qq.sharePicToQQ(getResources().getString(R.string.device_share),
					saveImageUrl, getResources().getString(R.string.app_name));
			mShareDialog.dismiss();
			break;
		case R.id.cancel_share:
			mShareDialog.dismiss();
			break;
		default:
			break;
		}
		// Passes the click to BaseActivity for views not handled above.
		super.onClick(v);
	}
	/**
	 * 开始分享
	 */
	private void startToShare() {

		// Builds a new dialog on each share click and routes every item and the cancel button to
		// this activity's onClick.
		mShareDialog = new CustomBottomDialog(mSelfActivity);
		View view = LayoutInflater.from(mSelfActivity).inflate(
				R.layout.dialog_share, null);
		mItemWechatMoments = (HeTImageTextView) view
				.findViewById(R.id.wechatmoments);
		mItemWechat = (HeTImageTextView) view.findViewById(R.id.wechat);
		mItemQQ = (HeTImageTextView) view.findViewById(R.id.qq);
		mItemQQZone = (HeTImageTextView) view.findViewById(R.id.qqzone);

		mBtnCancelShare = (Button) view.findViewById(R.id.cancel_share);
		// 设置监听
		mItemWechatMoments.setOnClickListener(this);
		mItemWechat.setOnClickListener(this);
		mItemQQ.setOnClickListener(this);
		mItemQQZone.setOnClickListener(this);

		mBtnCancelShare.setOnClickListener(this);

		mShareDialog.setViewContent(view);
		if (mShareDialog != null && !mShareDialog.isShowing()) {
			mShareDialog.show();
		}

	}
	/**
	 * 獲取滾動图片
	 * @param sc
	 * @return
	 */
	private Bitmap createViewBitmap(ScrollView sc) {
		// Uses the first child's full height, so content scrolled out of view is included.
		// ARGB_8888 takes 4 bytes per pixel; for example, 1080 × 3000 pixels needs 12,960,000
		// bytes.
		Bitmap bitmap = Bitmap.createBitmap(sc.getWidth(), sc.getChildAt(0)
				.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		sc.draw(canvas);
		return bitmap;

	}
	/**
	 * 保存图片到本地
	 */
	private void saveBitmap() {

		// Writes the snapshot to the CSleep/Download folder under external storage, creating the
		// folder first if needed.
		bitmap = createViewBitmap(scroll);
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/CSleep/Download/");
		if (!file.exists()) {
			file.mkdirs();
		}

		try {
			// The file name is fixed, so each share overwrites the previous snapshot. A write
			// exception resets the path to null, and the share click then does nothing.
			saveImageUrl = file.getPath() + "/" + "temp" + ".jpg";
			FileOutputStream fos = new FileOutputStream(saveImageUrl);
			// JPEG at quality 100, the highest setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			saveImageUrl = null;
			e.printStackTrace();
		} catch (IOException e) {
			saveImageUrl = null;
			e.printStackTrace();
		} finally {
			// Drops the reference to the snapshot bitmap once the file is written; sharing later
			// decodes the image again from saveImageUrl.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.isRecycled();
				bitmap = null;
			}
			System.gc();
		}
	}


	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
		// Maps WeChat's response code to a string resource; any code other than success, cancel or
		// auth denied shows the unknown message.
		int result = 0;

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to the Tencent SDK first, whatever the request code.
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
		// 打开蓝牙返回
		if (requestCode == 1) {
			if (HetBleSupporter.supporter().isBleEnable()) {
				autoSyncData();
			} else {
				PromptDialog.showSetDailog(mSelfActivity);
			}
		}
		// 设备详情返回
		if (requestCode == 11 && data != null) {
			DeviceDetailsModel mydetailsModel = (DeviceDetailsModel) data
					.getSerializableExtra("detailsModel");
			if (mydetailsModel != null) {
				detailsModel = mydetailsModel;
			}
		}
		// Both the request code and the result code must be 1002 to trigger the sync.
		if(requestCode == 1002 && resultCode == 1002){
			autoSyncData();
		}
	}

	// 实时监测部分逻辑
	private CoughRealDataModel coughRealModel = new CoughRealDataModel();

	// 获取实时数据
	private void getRealTimeData() {

		// 蓝牙没开启
		if (!bleManager.getEnableBleLoadData()) {
			bleManager.openBle();
		} else {
			BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {

				@Override
				public void onSuccess(byte[] t, int id) {
					// Replies shorter than 5 bytes are ignored; the check guarantees that t[4]
					// exists.
					if (t == null || t.length < 5)
						return;
					// 根据mac获取版本
					String ver = BleDeviceHelper
							.getBleVersion(detailsModel.getMac());
					if (!StringUtil.isNull(ver)) {
						detailsModel.setVersion(ver);
					}
					if (t != null) {
						Log.d("ControlKeKeRealActivity",
								StringUtil.byteArrayToHexString(t));
						// The byte at index 4 is stored as the battery value. The UI change goes
						// through the handler, not this callback.
						coughRealModel.setCoughBattery(t[4]);
						handler.sendEmptyMessage(0);
					}
				}

				@Override
				public void onFailure(int code, String msg, int id) {
					Log.d("ControlKeKeRealActivity", "kekeOnFail");
				}
			}, detailsModel.getDevId(), detailsModel.getMac(),
					detailsModel.getDevTypeId());

		}
	}

	/**
	 * The Handler is created with the activity and uses that thread's looper, so message 0 updates
	 * the views there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 更新数据
				// 更改电池状态
				if(coughRealModel.getCoughBattery() == -1){
					shandianImg.setVisibility(View.VISIBLE);
					cough_battery.setText("充电中...");
				}else{
					shandianImg.setVisibility(View.GONE);
					cough_battery.setText(detailsModel.getName()+"的剩余电量："+coughRealModel.getCoughBattery()+"%");
				}	
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Disconnects the device by MAC before leaving the screen.
		if (detailsModel != null) {
			BleDeviceHelper.disConnectDev(detailsModel.getMac());
		}
		super.onBackPressed();
	}
}
