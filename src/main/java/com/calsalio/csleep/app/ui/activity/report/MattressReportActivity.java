/*
 * Shows one device's mattress sleep report as six charts plus summary text, in day, week or month
 * mode, and can share a screenshot of the report through WeChat or QQ. initData loads yesterday's
 * day report directly. After that, every change goes through changeXPoint: a mode picked in the
 * title dialog, the arrow buttons and a date returned from the calendar. changeXPoint sets the x
 * axis and the date label, then calls getRawData for a day or getBetweenDate for a week or month.
 * Their callbacks pass results to parserDayData or parserData, which rebuild the shared value
 * arrays and averages, feed the chart views and finish with setDataView. A failed request, or an
 * empty day result, falls back to setDefautlView instead.
 */
package com.calsalio.csleep.app.ui.activity.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.api.ReportApi;
import com.calsalio.csleep.app.model.ReportDateModel;
import com.calsalio.csleep.app.model.mattress.MattressOriginalModel;
import com.calsalio.csleep.app.model.mattress.SleepDataModel;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.CustomStatementView;
import com.calsalio.csleep.app.ui.widget.HeTImageTextView;
import com.calsalio.csleep.app.ui.widget.ReportDialogTools;
import com.calsalio.csleep.app.ui.widget.dialog.CustomBottomDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.TimeUtil;
import com.calsalio.share.QQ;
import com.calsalio.share.WeiXin;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MattressReportActivity<T> extends BaseActivity {
	/**
	 * X-axis labels used by every chart; set to xday for day reports and replaced by the week or
	 * month labels from ReportDateModel in changeXPoint.
	 */
	private String[] xStrings;
	// 图表时间轴数据
	private String[] xday = { "20:00", "23:00", "02:00", "05:00", "08:00",
							  "11:00" };
	// 图表心率、呼吸率、翻身次数、呼吸暂停坐标
	private String[] y100 = { "0", "20", "40", "60", "80", "100" };
	/**
	 * Fixed y-axis label sets; y40 also serves as the fallback scale in getYPoint when no value
	 * exceeds its last entry.
	 */
	private String[] y30 = { "0", "10", "20", "30" };
	private String[] y40 = { "0", "10", "20", "30", "40" };
	private String[] y150 = { "0", "50", "100", "150" };
	// 图表睡眠状态坐标
	private String[] ystate = { "0", "4", "3", "1" };
	private CustomStatementView sleepCv;// 睡眠曲线
	private CustomStatementView heartCv;// 心率曲线
	private CustomStatementView breatheCv;// 呼吸率曲线
	private CustomStatementView apneaCv;// 呼吸暂停曲线
	private CustomStatementView turnOverCv;// 体动次数
	private CustomStatementView efficiencyCv;// 效能曲线
	/**
	 * Per-point chart values as strings; parserData and parserDayData allocate them again on every
	 * load, sized to the number of returned records.
	 */
	private String[] date;
	private String[] sleep;
	private String[] heartRate;
	private String[] breathRate;
	private String[] turnOverTimes;
	private String[] apnea;
	private String[] efficiency;
	/**
	 * Time labels of the filtered sleep-state points in a day report, kept separate from date,
	 * which holds the labels of the heart and breath samples.
	 */
	private String[] xdate;
   

	private TextView scoreTv;
	private TextView sleepTv;
	private TextView heartTv;
	private TextView breatheTv;
	private TextView apneaTv;
	private TextView turnOverTv;
	private TextView efficiencyTv;
	private RelativeLayout dateRe;
	private TextView dateTv;
	private int avgSleep; // 睡眠得分
	private int avgBreath;// 平均呼吸率
	private int avgHeart;// 平均心跳速率
	private int avgApnea;// 平均呼吸暂停
	private int avgTurnOver;// 平均翻身次数
	private int avgEfficiency; // 平均效能

	private ImageView shareIv;
	/**
	 * Path of the last saved screenshot, or null when saving failed; every share branch in onClick
	 * reads the image from here.
	 */
	private String saveImageUrl;
	private CustomBottomDialog mShareDialog;
	/** 分享到微信朋友圈 */
	private HeTImageTextView mItemWechatMoments;
	/** 分享到微信好友 */
	private HeTImageTextView mItemWechat;
	/** 分享到QQ好友 */
	private HeTImageTextView mItemQQ;
	/** 分享到QQ空间 */
	private HeTImageTextView mItemQQZone;
	/** 取消分享 */
	private Button mBtnCancelShare;
	private Bitmap bitmap = null;
	/**
	 * Currently selected date; changeXPoint only stores it after the future-date check passes, and
	 * the arrows and calendar start from it.
	 */
	private String dateString;
	private String devId;

	private ScrollView scroll;
	/**
	 * Labels offered by the report-type dialog; reportType(String) maps these exact strings to 10,
	 * 11 and 12.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ReportDialogTools tools;
	private HetLoadingDialog loadingDialog;

	private LinearLayout nextDateLayout;
	private LinearLayout lastDateLayout;
	/**
	 * Empty array passed as chart data so the charts draw only their axes.
	 */
	private String[] defaultStrings = new String[]{};
	private RelativeLayout sleepLayout;
	private RelativeLayout heartLayout;
	private RelativeLayout breatheLayout;
	private RelativeLayout apneaLayout;
	private RelativeLayout turnOverLayout;
	private RelativeLayout efficiencyLayout;
	/** 分享到QQ */
	private QQ qq;
	private WeiXin weixin;
	private Tencent tencent;
	private IWXAPI api;
	/**
	 * Report mode: 10 for day, 11 for week, 12 for month; it picks the request, the label format
	 * and which views are visible.
	 */
	private int reportType = 10;

	/**
	 * Creates the QQ and WeChat clients here so the share branches in onClick and the QQ result
	 * forwarding in onActivityResult can use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);
		// 初始化手机QQ软件
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		qq = new QQ(this, tencent);
		// 初始化微信api与软件与第三方软件
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		weixin = new WeiXin(this, api);
	}

	@Override
	protected void attachWidget() {
		// All views are looked up here, so initData and initWidgetEvent, which use them, must run
		// after this method.
		scroll = (ScrollView) findViewById(R.id.mattress_report_scroll);
		dateRe = (RelativeLayout) findViewById(R.id.dateRe);
		dateTv = (TextView) findViewById(R.id.dateTv);

		shareIv = (ImageView) findViewById(R.id.shareIv);
		sleepCv = (CustomStatementView) findViewById(R.id.sleepCv);

		heartCv = (CustomStatementView) findViewById(R.id.heartCv);
		breatheCv = (CustomStatementView) findViewById(R.id.breatheCv);
		apneaCv = (CustomStatementView) findViewById(R.id.apneaCv);
		turnOverCv = (CustomStatementView) findViewById(R.id.turnOverCv);
		efficiencyCv = (CustomStatementView) findViewById(R.id.sleep_efficiency);

		scoreTv = (TextView) findViewById(R.id.tv_score);
		sleepTv = (TextView) findViewById(R.id.tv_sleep);
		heartTv = (TextView) findViewById(R.id.tv_heart);
		breatheTv = (TextView) findViewById(R.id.tv_breathe);
		apneaTv = (TextView) findViewById(R.id.tv_apnea);
		turnOverTv = (TextView) findViewById(R.id.tv_turnOver);
		efficiencyTv = (TextView) findViewById(R.id.tv_efficiency);

		sleepLayout = (RelativeLayout) findViewById(R.id.layout_sleep);
		heartLayout = (RelativeLayout) findViewById(R.id.layout_heart);
		breatheLayout = (RelativeLayout) findViewById(R.id.layout_breathe);
		apneaLayout = (RelativeLayout) findViewById(R.id.layout_apnea);
		turnOverLayout = (RelativeLayout) findViewById(R.id.layout_turnOver);
		efficiencyLayout = (RelativeLayout) findViewById(R.id.layout_efficiency);

		lastDateLayout = (LinearLayout) findViewById(R.id.toleftIv);
		nextDateLayout = (LinearLayout) findViewById(R.id.torightIv);
	}

	@Override
	protected void initWidgetEvent() {
		// The activity itself is the listener, so every click is routed through the id switch in
		// onClick.
		dateRe.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		sleepCv.setOnClickListener(this);
		heartCv.setOnClickListener(this);
		breatheCv.setOnClickListener(this);
		apneaCv.setOnClickListener(this);
		turnOverCv.setOnClickListener(this);

		lastDateLayout.setOnClickListener(this);
		nextDateLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Order matters: the list must be filled before ReportDialogTools is built from it, and
		// changeView reads reportType, which is still the default 10 here.
		list.add("日报告");
		list.add("周报告");
		list.add("月报告");
		changeView();
		// Device id sent with every report request; a missing extra leaves it null.
		devId = getIntent().getStringExtra("dev_detials_model");

		loadingDialog = new HetLoadingDialog(mSelfActivity);
		xStrings = xday;
		dateTv.setText("昨天");
		dateString = TimeUtil.getYesterday();
		mCustomTitle.setTitle("日报告");
		tools = new ReportDialogTools(list, this, mCustomTitle);
		mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
		mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_report_choose), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tools.createCustomDialog(R.style.CustomDialogNew);
			}
		});
		// Picking a report type resets the period to the one containing yesterday, then toggles
		// the score and efficiency views to match the new mode.
		tools.setOnResultBack(new ReportDialogTools.OnResultBack() {
			@Override
			public void selectValue(String string) {
				loadingDialog.show();
				reportType(string);
				changeXPoint(TimeUtil.getYesterday());
				changeView();
			}
		});
		// Draws empty charts with their axes first, so the screen is not blank while the first
		// request is pending.
		sleepCv.setCoordinateValue(xStrings, ystate, defaultStrings, defaultStrings, 0, reportType, 21);
		heartCv.setPosition(xStrings, y150);
		breatheCv.setPosition(xStrings, y30);
		apneaCv.setPosition(xStrings, y40);
		turnOverCv.setPosition(xStrings, y30);
		efficiencyCv.setPosition(xStrings, y100);
		loadingDialog.show();
		getRawData(TimeUtil.getYesterday());
	}

	/**
	 * 获取时间段数据
	 * @param startDate
	 * @param endDate
	 */
	public void getBetweenDate(String startDate, String endDate) {
		// Requests week or month summaries between the two dates. The untyped result is cast to a
		// list of SleepDataModel and handed to parserData. Only failure code -2 shows the network
		// toast, but any failure closes the loading dialog and empties the charts.
		ReportApi.getData(new ICallback<T>() {

			@Override
			public void onSuccess(T t, int id) {
				loadingDialog.dismiss();
				parserData((List<SleepDataModel>) t);
			}

			@Override
			public void onFailure(int code, String msg, int id) {
				if (code == -2) {
					PromptUtil.showToast(mSelfActivity, "网络不给力，请检查您的网络！");
				}
				loadingDialog.dismiss();
				setDefautlView();
			}
		}, devId, "6", startDate, endDate);
	}

	/**
	 * 获取原始数据曲线
	 * @param dateString
	 */
	public void getRawData(String dateString) {
		// Requests the raw curve data for one day. Only the first returned model is parsed; an
		// empty list is treated like a failure and resets the charts to empty.
		ReportApi.getRawData(new ICallback<List<MattressOriginalModel>>() {

			@Override
			public void onSuccess(List<MattressOriginalModel> t, int id) {
				loadingDialog.dismiss();
				if (t.size() > 0) {
					parserDayData(t.get(0));
				} else {
					setDefautlView();
				}
			}

			@Override
			public void onFailure(int code, String msg, int id) {
				if (code == -2) {
					PromptUtil.showToast(mSelfActivity, "网络不给力，请检查您的网络！");
				}
				loadingDialog.dismiss();
				setDefautlView();
			}
		}, devId, "6", dateString);
	}

	/**
	 * 当无数据时设置默认空数据
	 */
	private void setDefautlView() {
		// Clears all six charts while keeping the current x axis, so the layout stays the same
		// when there is nothing to show.
		sleepCv.setCoordinateValue(xStrings, y100, defaultStrings, defaultStrings, 0, reportType, 0);
		heartCv.setCoordinateValue(xStrings, y150, defaultStrings, defaultStrings, 1, reportType);
		breatheCv.setCoordinateValue(xStrings, y30, defaultStrings, defaultStrings, 1, reportType);
		apneaCv.setCoordinateValue(xStrings, y40, defaultStrings, defaultStrings, 1, reportType);
		turnOverCv.setCoordinateValue(xStrings, y40, defaultStrings, defaultStrings, 1, reportType);
		efficiencyCv.setCoordinateValue(xStrings, y100, defaultStrings, defaultStrings, 0, reportType);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each share branch closes the dialog on every path, including when the target app is
		// missing or the image file cannot be decoded.
		case R.id.wechatmoments:
			if (api.isWXAppInstalled()) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
				if (bitmap != null) {
					weixin.sharePicToFriendCircle(bitmap, getResources().getString(R.string.device_share));
				}
			} else {
				ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
			}
			mShareDialog.dismiss();
			break;
		case R.id.wechat:
			if (api.isWXAppInstalled()) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
				if (bitmap != null) {
					weixin.sharePicToFriend(bitmap, getResources().getString(R.string.device_share));
				}
			} else {

				ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
			}
			mShareDialog.dismiss();
			break;
		case R.id.qqzone:
			if (!SetupActivity.isApkInstalled(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
				mShareDialog.dismiss();
				break;
			}
			qq.shareToZone("http://www.share.example/", getResources().getString(R.string.app_name), getResources().getString(R.string.device_share), saveImageUrl, getResources()
					.getString(R.string.app_name));
			mShareDialog.dismiss();
			break;
		case R.id.qq:
			if (!SetupActivity.isApkInstalled(mSelfActivity)) {
				PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
				mShareDialog.dismiss();
				break;
			}
			qq.sharePicToQQ(getResources().getString(R.string.device_share), saveImageUrl, getResources().getString(R.string.app_name));
			mShareDialog.dismiss();
			break;
		case R.id.cancel_share:
			mShareDialog.dismiss();
			// 取消分享
			break;
		// The arrows shift by one period of the current type; ReportDateModel works out the new
		// date, and changeXPoint rejects it if it is in the future.
		case R.id.toleftIv:
			changeXPoint(ReportDateModel.lastDate(reportType, dateString));
			break;
		case R.id.dateRe:
			// Request code 1 is matched in onActivityResult, which reads the chosen date from the
			// "date" extra.
			Intent intent = new Intent(this, CalendarActivity.class);
			intent.putExtra("time", dateString);
			startActivityForResult(intent, 1);
			break;
		case R.id.torightIv:
			changeXPoint(ReportDateModel.nextDate(reportType, dateString));
			break;
		case R.id.shareIv:
			// saveBitmap sets saveImageUrl to null when writing fails, so the dialog only opens
			// after the file was written.
			saveBitmap();
			if (saveImageUrl == null) {
				PromptUtil.showToast(mSelfActivity, "图片保存失败");
				break;
			}
			startToShare();
			break;
		}
	}

	/**
	 * 分享图标点击弹出分享窗口
	 */
	private void startToShare() {
		// A new dialog is inflated on every share tap; its items use this activity as listener, so
		// their ids are handled in onClick.
		mShareDialog = new CustomBottomDialog(mSelfActivity);
		View view = LayoutInflater.from(mSelfActivity).inflate(R.layout.dialog_share, null);
		mItemWechatMoments = (HeTImageTextView) view.findViewById(R.id.wechatmoments);
		mItemWechat = (HeTImageTextView) view.findViewById(R.id.wechat);
		mItemQQ = (HeTImageTextView) view.findViewById(R.id.qq);
		mItemQQZone = (HeTImageTextView) view.findViewById(R.id.qqzone);
		mBtnCancelShare = (Button) view.findViewById(R.id.cancel_share);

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

	// 调用这个方法可以将View转换位图
	private Bitmap createViewBitmap(ScrollView v) {
		// Height comes from the ScrollView's first child, so the bitmap covers the full scrolled
		// content, not just the visible part. The view must already be laid out, because
		// Bitmap.createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}

	/**
	 * 将屏幕截图文件保存到手机内存
	 */
	private void saveBitmap() {
		// 将滚动区域内容转为位图
		bitmap = createViewBitmap(scroll);
		// 生成路径
		File dir = new File(Environment.getExternalStorageDirectory() + "/CSleep/Download/");
		// The file name is fixed, so each share overwrites the previous temp.jpg.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = null;
		try {
			// 文件保存的路径
			saveImageUrl = dir.getPath() + "/" + "temp" + ".jpg";
			fos = new FileOutputStream(saveImageUrl);
			// 保存bitmap这张图片到上边指定的文件中
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			if (fos != null) {
				// 关闭输出流
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			saveImageUrl = null;
		} catch (IOException e) {
			e.printStackTrace();
			saveImageUrl = null;
		} finally {
			// Only the field's reference is dropped here; the local in createViewBitmap has
			// already been drawn and written.
			if (bitmap != null && !bitmap.isRecycled()) {
				if (bitmap.isRecycled() == false) {
					bitmap = null;
				}
			}
			System.gc();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 从QQ回执回到应用。*/
		if (tencent != null) {
			// Forwarded first so the Tencent SDK receives results from the QQ share screens, which
			// share this callback with the calendar.
			tencent.onActivityResult(requestCode, resultCode, data);
		}
		if (data != null && data.getExtras() != null) {
			// Only the calendar result carries a "date" extra; it is loaded through changeXPoint
			// like an arrow tap.
			if (requestCode == 1) {
				String date = (String) data.getExtras().get("date");
				changeXPoint(date);
			}
		}
	}

	/**
	 * An unrecognised string leaves reportType unchanged and returns the current value.
	 */
	private int reportType(String string) {
		if ("日报告".equals(string)) {
			reportType = 10;
		} else if ("周报告".equals(string)) {
			reportType = 11;
		} else if ("月报告".equals(string)) {
			reportType = 12;
		}
		return reportType;
	}

	/**
	 * 解析报告数据
	 * @param list
	 */
	private void parserData(List<SleepDataModel> list) {
		// Builds week or month charts. getBetweenDate is reached only for types 11 and 12 in this
		// file, so each record's date part is turned into "MM-dd" for weeks or "dd" for months. An
		// empty list produces empty arrays, leaves all averages at 0 and still redraws the charts.
		int day = list.size();
		date = new String[day];
		sleep = new String[day];
		heartRate = new String[day];
		breathRate = new String[day];
		turnOverTimes = new String[day];
		apnea = new String[day];
		efficiency = new String[day];
		avgSleep = 0;
		avgBreath = 0;
		avgHeart = 0;
		avgApnea = 0;
		avgTurnOver = 0;
		avgEfficiency = 0;
		for (int i = 0; i < day; i++) {
			String[] xString = list.get(i).getDataTime().split(" ")[0].split("-");
			if (reportType == 11) {
				date[i] = xString[1] + "-" + xString[2];
			} else if (reportType == 12) {
				date[i] = xString[2];
			}
			sleep[i] = list.get(i).getScore();
			heartRate[i] = list.get(i).getHeartRate();
			breathRate[i] = list.get(i).getBreathRate();
			apnea[i] = list.get(i).getApneaTimes();
			turnOverTimes[i] = dealTurnOver(list.get(i).getTurnOverTimes());
			// Efficiency is a whole percent from getAvgEfficiency, stored as text for the chart.
			efficiency[i] = getAvgEfficiency(list.get(i)) + "";
			if (day > 0) {
				// These parse the server strings with Integer.parseInt, so a blank or non-numeric
				// score, breath, heart or apnea value throws NumberFormatException.
				avgSleep += Integer.parseInt(list.get(i).getScore());
				avgBreath += Integer.parseInt(list.get(i).getBreathRate());
				avgHeart += Integer.parseInt(list.get(i).getHeartRate());
				avgApnea += Integer.parseInt(list.get(i).getApneaTimes());
				avgTurnOver += Integer.parseInt(dealTurnOver(list.get(i).getTurnOverTimes()));
				avgEfficiency += getAvgEfficiency(list.get(i));
			}
		}
		// Integer division truncates: scores 80, 85 and 91 sum to 256, and 256 / 3 gives 85.
		if (list.size() > 0) {
			avgSleep /= list.size();
			avgBreath /= list.size();
			avgHeart /= list.size();
			avgApnea /= list.size();
			avgTurnOver /= list.size();
			avgEfficiency /= list.size();
		}
		sleepCv.setCoordinateValue(xStrings, y100, date, sleep, 0, reportType, 0);
		heartCv.setCoordinateValue(xStrings, y150, date, heartRate, 1, reportType);
		breatheCv.setCoordinateValue(xStrings, y30, date, breathRate, 1, reportType);

		// Apnea and turn-over scales depend on the data through getYPoint; the other charts use
		// fixed scales.
		apneaCv.setCoordinateValue(xStrings, getYPoint(apnea, 5), date, apnea, 1, reportType);
		turnOverCv.setCoordinateValue(xStrings, getYPoint(turnOverTimes, 5), date, turnOverTimes, 1, reportType);

		efficiencyCv.setCoordinateValue(xStrings, y100, date, efficiency, 0, reportType);
		setDataView();
	}

	/**
	 * 解析日曲线数据
	 * @param mattressOriginalModel
	 */
	private void parserDayData(MattressOriginalModel mattressOriginalModel) {
		// Builds the day report. Sleep states become a step curve, and the sleepData samples feed
		// the heart, breath, apnea and turn-over charts. Averages come from the model's
		// getSleepDay summary and stay 0 when it is absent.
		List<MattressOriginalModel.SleepDataState> sleepDataStatus = mattressOriginalModel.getSleepDataStatus();
		List<MattressOriginalModel.SleepData> sleepData = mattressOriginalModel.getSleepData();
		if (sleepDataStatus == null || sleepDataStatus.size() == 0) {
			sleepCv.setCoordinateValue(xStrings, ystate, defaultStrings, defaultStrings, 0, reportType, 21);
		} else {
			sleepDataStatus = filterChartData(sleepDataStatus);
			xdate = new String[sleepDataStatus.size()];
			sleep = new String[sleepDataStatus.size()];
			for (int i = 0; i < sleepDataStatus.size(); i++) {
				// The time part of a timestamp is cut to hours and minutes, so "23:15:00" becomes
				// "23:15"; a startTime without a space throws.
				xdate[i] = (sleepDataStatus.get(i).startTime.split(" ")[1].split(":")[0]) + ":" + (sleepDataStatus.get(i).startTime.split(" ")[1].split(":")[1]);
				sleep[i] = sleepDataStatus.get(i).status + "";
			}
			sleepCv.setCoordinateValue(xStrings, ystate, xdate, sleep, 0, reportType, 21);
		}
		int day = sleepData.size();
		date = new String[day];
		heartRate = new String[day];
		breathRate = new String[day];
		turnOverTimes = new String[day];
		apnea = new String[day];
		avgBreath = 0;
		avgHeart = 0;
		avgApnea = 0;
		avgTurnOver = 0;
		SleepDataModel mSleepDataModel = mattressOriginalModel.getSleepDay();
		if (mSleepDataModel != null) {
			avgHeart = parseInt(mSleepDataModel.getHeartRate());
			avgApnea = parseInt(mSleepDataModel.getApneaTimes());
			avgBreath = parseInt(mSleepDataModel.getBreathRate());
			// Turn-over counts are scaled by 0.2 and truncated, here and per sample below: 12
			// becomes 2.
			avgTurnOver = (int) (parseInt(mSleepDataModel.getTurnOverTimes()) * 0.2);
		}
		for (int i = 0; i < day; i++) {
			date[i] = (sleepData.get(i).dataTime.split(" ")[1].split(":")[0]) + ":" + (sleepData.get(i).dataTime.split(" ")[1].split(":")[1]);
			heartRate[i] = sleepData.get(i).heartRate + "";
			breathRate[i] = sleepData.get(i).breathRate + "";
			turnOverTimes[i] = (int) (sleepData.get(i).turnOverTimes * 0.2) + "";
			// The day view always plots apnea as 0, so getYPoint returns y40 for it.
			apnea[i] = 0 + "";
		}
		heartCv.setCoordinateValue(xStrings, y150, date, heartRate, 1, reportType);
		breatheCv.setCoordinateValue(xStrings, y30, date, breathRate, 1, reportType);
		apneaCv.setCoordinateValue(xStrings, getYPoint(apnea, 5), date, apnea, 1, reportType);
		turnOverCv.setCoordinateValue(xStrings, getYPoint(turnOverTimes, 5), date, turnOverTimes, 1, reportType);
		setDataView();
	}

	/**
	 * Returns 0 for null or any text StringUtil.isNum rejects, so summary fields can be blank
	 * without throwing.
	 */
	private int parseInt(String s) {
		int value = 0;
		if (s != null && StringUtil.isNum(s)) {
			value = Integer.parseInt(s);
		}
		return value;
	}

	/**
	 * 过滤状态为6的数据及连续相同状态的数据
	 * @param sleepDataStatus
	 * @return 返回处理过的数据列表
	 */
	private List<MattressOriginalModel.SleepDataState> filterChartData(List<MattressOriginalModel.SleepDataState> sleepDataStatus) {
		// Edits the list in place. It removes every status "6" entry and collapses runs of equal
		// statuses to their first entry. Example: 3,3,6,4 becomes 3,4. The second 3 is dropped, i
		// steps back, then the 6 is dropped and 3 is compared with 4. The loop never examines the
		// last element for "6", so the while loop below strips trailing "6" entries.
		if (sleepDataStatus == null || sleepDataStatus.size() == 0) {
			sleepDataStatus = null;
			return sleepDataStatus;
		}
		for (int i = 0; i < sleepDataStatus.size() - 1; i++) {
			if ("6".equals(sleepDataStatus.get(i).status.trim())) {
				sleepDataStatus.remove(i);
				i--;
			}
			if (i >= 0 && sleepDataStatus.get(i).status.trim().equals(sleepDataStatus.get(i + 1).status.trim())) {
				sleepDataStatus.remove(i + 1);
				i--;
			}
		}
		while (sleepDataStatus.size() > 0 && "6".equals(sleepDataStatus.get(sleepDataStatus.size() - 1).status.trim())) {
			sleepDataStatus.remove(sleepDataStatus.size() - 1);
		}
		return sleepDataStatus;
	}

	private int getAvgEfficiency(SleepDataModel sleepData) {
		int efficiency = 0;
		String s = sleepData.getAsleepDuration();
		String c = sleepData.getSleepDuration();
		// Divides asleep time by sleep time as a whole percent: 360 and 480 give 36000 / 480 = 75.
		// Empty strings or a zero total give 0.
		if (!"".equals(s) && !"".equals(c) && !"0".equals(c)) {
			efficiency = Integer.parseInt(s) * 100 / Integer.parseInt(c);
		}
		return efficiency;
	}

	/**
	 * Picks the y labels for a chart. When the largest value is no more than y40's top label, y40
	 * is returned as is. Otherwise the step is max / row + 1: a max of 45 with row 5 gives step 10
	 * and labels 0, 10, 20, 30, 40. min stays 0, and negative values never raise max.
	 */
	private String[] getYPoint(String[] yValue, int row) {
		String[] s = new String[row];
		int min = 0;
		int max = 0;
		int div = 0;
		for (int i = 0; i < yValue.length; i++) {
			if (Integer.parseInt(yValue[i]) > max) {
				max = Integer.parseInt(yValue[i]);
			}
		}
		div = ((max - min) / (row)) + 1;
		Log.e("aaaaaaaaaaaaaaaaaaaaaaaa max = ", max + "");
		s[0] = 0 + "";
		if (max > Integer.parseInt(y40[y40.length - 1])) {
			for (int i = 1; i < s.length; i++) {
				s[i] = String.valueOf((i) * div + min);
				Log.e("aaaaaaaaaaaaaaaaaaaaaaaa", s[i]);
			}
			return s;
		} else {
			return y40;
		}
	}

	/**
	 * Scales a turn-over count by 0.2 and truncates, so "15" becomes "3"; null or empty gives "0".
	 */
	private String dealTurnOver(String s) {
		String turnOver = "0";
		if (s != null && !"".equals(s)) {
			turnOver = (int) (Integer.parseInt(s) * 0.2) + "";
		}
		return turnOver;
	}

	/**
	  * 切换时改变状态
	  */
	private void changeView() {
		// Only toggles visibility; setDataView does the same toggle and also fills in the text
		// once data arrives.
		if (reportType == 10) {
			scoreTv.setVisibility(View.GONE);
			efficiencyLayout.setVisibility(View.GONE);
		} else if (reportType == 11) {
			scoreTv.setVisibility(View.VISIBLE);
			efficiencyLayout.setVisibility(View.VISIBLE);
		} else if (reportType == 12) {
			scoreTv.setVisibility(View.VISIBLE);
			efficiencyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 *初始化报告设置
	 */
	private void setDataView() {
		// Day reports show averages with units and per-night totals, and hide the score and
		// efficiency. Week and month reports also show the average score and efficiency computed
		// in parserData.
		if (reportType == 10) {
			scoreTv.setVisibility(View.GONE);
			efficiencyLayout.setVisibility(View.GONE);
			heartTv.setText("平均值 " + avgHeart + "bmp");
			breatheTv.setText("平均值 " + avgBreath + "次/min");
			turnOverTv.setText("总次数" + avgTurnOver + "次/晚");
			apneaTv.setText("总次数" + avgApnea + "次/晚");
			sleepTv.setText("睡眠状况");
		} else {
			scoreTv.setVisibility(View.VISIBLE);
			scoreTv.setText("平均得分" + avgSleep);
			efficiencyTv.setText("平均效率" + avgEfficiency + "%");
			sleepTv.setText("睡眠得分");
			heartTv.setText("平均值" + avgHeart);
			breatheTv.setText("平均值" + avgBreath);
			turnOverTv.setText("平均次数" + avgTurnOver);
			apneaTv.setText("平均次数" + avgApnea);
		}
	}

	/**
	 * 切换报告类型更改报告时间
	 * @param string
	 */
	private void changeXPoint(String string) {
		// Builds the period that contains the given date for the current type; if comparing its
		// start date gives a negative result, it shows the future-date toast and leaves dateString
		// and the charts unchanged.
		ReportDateModel dateModel = ReportDateModel.getReportDateModel(reportType, string);
		if (ReportDateModel.getComparedDateStringCN(dateModel.getStartDateString(), "yyyy-MM-dd") < 0) {
			PromptUtil.showToast(mSelfActivity, "不能为未来时间！");
			return;
		}
		dateString = string;
		loadingDialog.show();
		if (reportType == 10) {
			xStrings = xday;
			// Uses relative labels only for yesterday, the day before and today; any other day
			// shows the raw date string.
			if (TimeUtil.getYesterday().equals(string)) {
				dateTv.setText("昨天");
			} else if (TimeUtil.getAnteayer().equals(string)) {
				dateTv.setText("前天");
			} else if (TimeUtil.getCurUtcDateString().equals(string)) {
				dateTv.setText("今天");
			} else {
				dateTv.setText(string);
			}
			// The day request uses the period's end date rather than the string passed in.
			getRawData(dateModel.getEndDateString());
		} else if (reportType == 11) {
			xStrings = dateModel.getWeek();
			dateTv.setText(dateModel.getWeekString());
			getBetweenDate(dateModel.getStartDateString(), dateModel.getEndDateString());
		} else if (reportType == 12) {
			xStrings = dateModel.getMonth();
			dateTv.setText(dateModel.getMonthString());
			getBetweenDate(dateModel.getStartDateString(), dateModel.getEndDateString());
		}
	}
}
