/*
 * Shows a sleep report for one device as charts in day, week or month form, and lets the user
 * share a snapshot of it to WeChat or QQ. Picking a date (arrows, calendar screen or type dialog)
 * goes through changeXPoint, which sets dateString and the x-axis labels, then getBetweenDate
 * fetches data whose callback hands it to parserData to fill both charts and the summary texts.
 * The fields reportType, xStrings and dateString are shared between these steps, so the type must
 * be set before changeXPoint runs. Sharing first renders the scroll content to a JPEG file, then
 * opens a bottom dialog whose buttons read that file path.
 */
package com.calsalio.csleep.app.ui.activity.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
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
import com.calsalio.csleep.app.model.buckle.BuckleDataModel;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.CustomStatementView;
import com.calsalio.csleep.app.ui.widget.HeTImageTextView;
import com.calsalio.csleep.app.ui.widget.ReportDialogTools;
import com.calsalio.csleep.app.ui.widget.dialog.CustomBottomDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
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

public class BuckleReportActivity<T> extends BaseActivity {
	private CustomStatementView sleepCv;
	private CustomStatementView turnOverCv;
	
	private TextView dateTv;
	private TextView sleepTv;
	private TextView scoreTv;
	private TextView turnOverTv;
	
	private RelativeLayout dateRe;
	private RelativeLayout sleepLayout;
	private RelativeLayout turnOverLayout;
	
	private ScrollView scroll;
	private ImageView shareIv;
	private HeTImageTextView mItemWechat;
	private HeTImageTextView mItemQQ;
	private HeTImageTextView mItemQQZone;
	private HeTImageTextView mItemWechatMoments;
	private Button mBtnCancelShare;
	
	private LinearLayout lastDateLayout;
	private LinearLayout nextDateLayout;
	private CustomBottomDialog mShareDialog;
	
	private Bitmap bitmap;
	
	private HetLoadingDialog loadingDialog;
	
	private IWXAPI api;
	private Tencent tencent;
	private QQ qq;
	private WeiXin weixin;
	/**
	 * Path of the last snapshot JPEG, written by saveBitmap and read by every share case in
	 * onClick.
	 */
	private String saveImageUrl;
	
	/**
	 * Date the current report is anchored to, and the base for the previous/next arrows;
	 * changeXPoint only updates it when the date passes its future check.
	 */
	private String dateString;
	private String devId;
	private String devType;
	private String[] date;
	private String[] sleep;
	private String[] turnOverTimes;
	/**
	 * Fixed x-axis labels for the day report, three hours apart; week and month labels come from
	 * ReportDateModel instead.
	 */
	private String[] xday = {"20:00","23:00","02:00","05:00","08:00","11:00"};
	private String[] y100 = {"0","20","40","60","80","100"};
	private String[] y40  = {"0","10","20","30","40"};
	/**
	 * Current x-axis labels; changeXPoint replaces them before each fetch so parserData draws with
	 * labels that match the requested range.
	 */
	private String[] xStrings = xday;
	private String[] defaultStrings = new String[0];
	
	/**
	 * Integer averages over the returned days, only computed and shown for week and month reports.
	 */
	private int avgSleep;
	private int avgTurnOver;
	
	private ReportDialogTools tools;
	private ArrayList<String> list = new ArrayList<String>();
	
	/**
	 * Current report kind: 10 day, 11 week, 12 month; starts as the day report.
	 */
	private int reportType = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_buckle);
		
		// Share clients are built once here and reused by each share button in onClick.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		qq = new QQ(this, tencent);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		weixin = new WeiXin(this, api);
		
	}
	
	@Override
	protected void attachWidget() {
		scroll = (ScrollView) findViewById(R.id.report_buckle_scroll);
		dateRe = (RelativeLayout) findViewById(R.id.dateRe);
		dateTv = (TextView) findViewById(R.id.dateTv);
		shareIv = (ImageView) findViewById(R.id.shareIv);
		sleepCv = (CustomStatementView) findViewById(R.id.sleepCv);
		turnOverCv = (CustomStatementView) findViewById(R.id.turnOverCv);
		scoreTv = (TextView) findViewById(R.id.tv_score);
		sleepTv = (TextView) findViewById(R.id.tv_sleep);
		turnOverTv = (TextView) findViewById(R.id.tv_turnOver);
		sleepLayout = (RelativeLayout) findViewById(R.id.layout_sleep);
		turnOverLayout = (RelativeLayout) findViewById(R.id.layout_turnOver);
		lastDateLayout = (LinearLayout) findViewById(R.id.toleftIv);
		nextDateLayout = (LinearLayout) findViewById(R.id.torightIv);
	}

	@Override
	protected void initWidgetEvent() {
		dateRe.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		sleepCv.setOnClickListener(this);
		lastDateLayout.setOnClickListener(this);
		nextDateLayout.setOnClickListener(this);
		turnOverCv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The three labels offered by the type dialog; reportType(String) must match these exact
		// strings.
		list.add("日报告");
		list.add("周报告");
		list.add("月报告");
		
		changeView();
		
		// Device id from the launching intent, sent with every data request.
		devId = getIntent().getStringExtra("dev_detials_model");
		
		dateTv.setText("昨天");
		dateString = TimeUtil.getYesterday();
		loadingDialog = new HetLoadingDialog(mSelfActivity);
		
		mCustomTitle.setTitle("日报告");
		tools = new ReportDialogTools(list,this,mCustomTitle);
		mCustomTitle.setBackgroundColor(this.getResources().getColor(R.color.hanhan_bg_color));
		mCustomTitle.addRightAreaIcon(this.getResources().getDrawable(R.drawable.iv_report_choose)
				,new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						tools.createCustomDialog(R.style.CustomDialogNew);
						
					}
				});
		tools.setOnResultBack(new ReportDialogTools.OnResultBack() {
			
			@Override
			public void selectValue(String value) {
				// Order matters: the type is set first so changeXPoint builds the right date range
				// and axis, which also resets the anchor to yesterday.
				reportType(value);
				changeXPoint(TimeUtil.getYesterday());
				changeView();
			}
		});
		// Starts with an empty day chart until the first fetch returns.
		sleepCv.setCoordinateValue(xStrings, new String[]{"0","4","3","1"}, new String[0], new String[0], 0, 
				reportType, 21);
		turnOverCv.setPosition(xStrings, y40);
		
		loadingDialog.show();
		// The first load asks for yesterday only, matching the "yesterday" label set above.
		getBetweenDate(TimeUtil.getYesterday(), TimeUtil.getYesterday());
	}
	public void getBetweenDate(String startDate,String endDate) {
		// The callback's generic payload is cast to a list of BuckleDataModel on success; both
		// paths dismiss the loading dialog shown by the caller.
		ReportApi.getData(new ICallback<T>() {

			@Override
			public void onSuccess(T t,int id) {
				parserData((List<BuckleDataModel>)t);
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int code,String msg,int id) {
				// Only code -2 gets the network toast; any other failure just clears the charts
				// silently.
				if (code==-2) {
					PromptUtil.showToast(mSelfActivity, "网络不给力，请检查您的网络！");
				}
				loadingDialog.dismiss();
				// Clears both charts by drawing the current axes with no points.
				sleepCv.setCoordinateValue(xStrings, y100, defaultStrings, defaultStrings, 0, 
						reportType, 0);
				turnOverCv.setCoordinateValue(xStrings, y40, defaultStrings, defaultStrings, 0, 
						reportType);
			}
		}, devId,"26",startDate,endDate);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each share case reads the snapshot saved when the share icon was tapped, then dismisses
		// the dialog built by startToShare.
		case R.id.wechatmoments://朋友圈（微信）
			if (api.isWXAppInstalled()) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
				// decodeFile yields null when the snapshot file is missing or unreadable, and then
				// nothing is sent.
				if (bitmap != null) {
					weixin.sharePicToFriendCircle(bitmap, getResources().getString(R.string.device_share));
				}
			} else {
				ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
			}
			mShareDialog.dismiss();
			break;
		case R.id.wechat://微信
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
		case R.id.qqzone://空间
			if (SetupActivity.isApkInstalled(mSelfActivity)) {
				qq.shareToZone("http://www.sleepapp.example/",getResources().getString(R.string.app_name),
						getResources().getString(R.string.device_share),saveImageUrl,getResources().getString(R.string.app_name));
			} else {
				PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
			}
			mShareDialog.dismiss();
			break;
		case R.id.qq:
			//qq
			if (SetupActivity.isApkInstalled(mSelfActivity)) {
				qq.sharePicToQQ(getResources().getString(R.string.device_share), saveImageUrl, getResources().getString(R.string.app_name));
			} else {
				PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
			}
			mShareDialog.dismiss();
			break;
		case R.id.cancel_share://取消分享
			mShareDialog.dismiss();
			break;
		case R.id.toleftIv:
			// Moves back one period (day, week or month by reportType) from the current anchor;
			// changeXPoint refuses the move if it lands in the future.
			changeXPoint(ReportDateModel.lastDate(reportType, dateString));
			break;
		case R.id.dateRe:
			Intent cIntent = new Intent(this, CalendarActivity.class);
			cIntent.putExtra("time", dateString);
			// Request code 1 is what onActivityResult checks to read the picked date.
			startActivityForResult(cIntent, 1);
			break;
		case R.id.torightIv:
			changeXPoint(ReportDateModel.nextDate(reportType, dateString));
			break;
		case R.id.shareIv:
			// The snapshot must be written before the dialog opens, since the share buttons use
			// saveImageUrl.
			saveBitmap();
			startToShare();
			break;
		
		default:
			break;
		}
	}
	private void startToShare() {
		// A new dialog and view are built on each share tap; all its buttons route back to onClick
		// by view id.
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
		
		if( mShareDialog != null && !mShareDialog.isShowing())
		{
			mShareDialog.show();
		}
		
	}
	private Bitmap createViewBitmap(ScrollView v) {
		// Uses the height of the scroll view's first child so the whole report, not only the
		// visible part, is drawn into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getChildAt(0).getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	private void saveBitmap() {
		bitmap = createViewBitmap(scroll);
	    File file = new File(Environment.getExternalStorageDirectory() + "/CSleep/Download/");
	    if (!file.exists()) {
	        file.mkdirs();
	    }
	    try {
	    	// Always the same file name, so each snapshot overwrites the last one.
	    	saveImageUrl = file.getPath() + "/" + "temp.jpg";
	        FileOutputStream fos = new FileOutputStream(saveImageUrl);
	        // JPEG at quality 100; the exceptions below are only printed, so sharing then works
	        // with whatever file exists at this path.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	        fos.close();
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	    	if (bitmap!=null) {
	    		if (!bitmap.isRecycled()) {
	    			bitmap.isRecycled();
	    			bitmap = null;
				}
	    	}
	    	System.gc();
	    }
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (tencent != null) {
			// Forwarded before the null check so QQ share results reach the SDK even when the
			// intent carries no extras.
			tencent.onActivityResult(requestCode, resultCode, data);
		}
		if (data==null||data.getExtras()==null) {
			return;
		}
		// Result from CalendarActivity, which puts the picked day under "date" in yyyy-MM-dd form.
		if (requestCode==1) {
			Bundle bundle = data.getExtras();
			String date = (String)bundle.get("date");
			changeXPoint(date);
		}
	}
	/**
     * Maps the selected report label to the report type
     * (10 day, 11 week, 12 month).
     */
	private int reportType(String string) {
		// An unknown label leaves reportType unchanged and returns the current value.
		if ("日报告".equals(string)) {
			reportType = 10;
		}else if ("周报告".equals(string)) {
			reportType = 11;
		}else if ("月报告".equals(string)) {
			reportType = 12;
		}
		return reportType;
	}
	/**
	 * Fills the charts: scores and turn-overs per day for week/month reports,
	 * sleep status over time for the day report.
	 */
	private void parserData(List<BuckleDataModel> buckleDataModelsList) {
		// Week and month: one point per returned record. Example for a week: records with scores
		// "80" and "70" and raw turn-overs "10" and "5" give average score 75 and average
		// turn-overs (2+1)/2 = 1.
		if (reportType!=10) {
			int length = buckleDataModelsList.size();
			date = new String[length];
			sleep = new String[length];
			turnOverTimes = new String[length];
			
			avgSleep = 0;
			avgTurnOver = 0;
			for (int i = 0; i < length; i++) {
				// Takes the date part before the space and splits it on "-" into year, month and
				// day; week labels use month-day, month labels only the day.
				String[] daStrings = buckleDataModelsList.get(i).getDataTime().split(" ")[0].split("-");
				if (reportType==11) {
					date[i] = daStrings[1]+"-"+daStrings[2];
				}else if (reportType==12) {
					date[i] = daStrings[2];
				}
				sleep[i] = buckleDataModelsList.get(i).getScore();
				turnOverTimes[i] = dealTurnOver(buckleDataModelsList.get(i).getTurnOverTimes());
				// Scores must parse as integers, otherwise parseInt throws and the charts stay
				// unchanged.
				avgSleep += Integer.parseInt(buckleDataModelsList.get(i).getScore());
				avgTurnOver += Integer.parseInt(dealTurnOver(buckleDataModelsList.get(i).getTurnOverTimes()));
			}
			// Guards the division for an empty result, leaving both averages at 0.
			if (buckleDataModelsList.size()>0) {
				avgSleep /= buckleDataModelsList.size();
				avgTurnOver /= buckleDataModelsList.size();
			}
			
			sleepCv.setCoordinateValue(xStrings, y100, date, sleep, 0, 
					reportType,0);
			turnOverCv.setCoordinateValue(xStrings, getYPoint(turnOverTimes,5), date, turnOverTimes, 0, 
					reportType);
		}else {
			if (buckleDataModelsList.size()!=0&&
					buckleDataModelsList!=null) {
				// The day report uses only the first record's status list, thinned by
				// filterChartData.
				List<BuckleDataModel.SleepStatusList> filtSleepStauts = filterChartData(buckleDataModelsList.get(0).getSleepStatusList());
				int length = filtSleepStauts == null ? 0 : filtSleepStauts.size();
				date = new String[length];
				sleep = new String[length];
				
				for(int i = 0;i<length;i++){
						// Keeps hours and minutes of the time part: a startTime ending in "
						// 23:15:00" becomes "23:15".
						date[i] = filtSleepStauts.get(i).startTime.split(" ")[1].split(":")[0]+":"+filtSleepStauts.get(i).startTime.split(" ")[1].split(":")[1];
						sleep[i] = filtSleepStauts.get(i).status+"";
				}
				
				sleepCv.setCoordinateValue(xStrings, new String[]{"0","4","3","1"}, date, sleep, 0, 
						reportType,21);
			}else {
				sleepCv.setCoordinateValue(xStrings, new String[]{"0","4","3","1"}, new String[0], new String[0], 0, 
						reportType,21);
			}
		}
		setDataView();
	}

	/**
	 * Edits the given list in place and returns it, or null for a null or empty list.
	 */
	private List<BuckleDataModel.SleepStatusList> filterChartData(List<BuckleDataModel.SleepStatusList> sleepStatusLists){
		if(sleepStatusLists==null||sleepStatusLists.size()==0){
			return null;
		}
		//将开始睡眠的状态去掉
		//将相邻的重复状描述去掉
		for (int i = 0; i < sleepStatusLists.size(); i++) {
			if("6".equals(sleepStatusLists.get(i).status.trim())){
				sleepStatusLists.remove(i);
				// Stepping back after a removal compares the entry before it with its new
				// neighbour, since the following entries have shifted down by one.
				i = Math.max(i - 2, -1);
				continue;
			}
			if(i+1 < sleepStatusLists.size() && sleepStatusLists.get(i).status.trim().equals(sleepStatusLists.get(i+1).status.trim())){
				sleepStatusLists.remove(i+1);
				// Staying on the same index compares it with its next neighbour again, so a run
				// like 3,3,3 collapses to a single 3.
				i--;
			}
		}
		return sleepStatusLists;
	}
	/**
	 * min stays 0, so the step is max/(step-1) + 1. Example: max 57 with step 5 gives 15 and labels
	 * "0","15","30","45","60". Maxima up to the last y40 label keep the fixed y40 axis.
	 */
	private String[] getYPoint(String[] string,int step) {
		String[] yValue = new String[step];
		int max = 0;
		int min = 0;
		for (int i = 0; i < string.length; i++) {
			// Negative values never raise max because it starts at 0.
			int temp = Integer.parseInt(string[i]);
			if (temp>max) {
				max = temp;
			}
		}
		int rev = (max-min)/(step-1) +1 ;
		yValue[0] = "0";
		if (max>Integer.parseInt(y40[y40.length-1])) {
			for (int i = 1; i < yValue.length; i++) {
				yValue[i] = String.valueOf(i*rev+min);
			}
			return yValue;
		}else {
			return y40;
		}
	}

	private String dealTurnOver(String turnOverTimes) {
		String string = "0";
		if (turnOverTimes!=null&&!"".equals(turnOverTimes)) {
			// Scales the raw count by 0.2 and truncates: "12" becomes "2", "4" becomes "0"; null
			// or empty input gives "0".
			string = (int) (Integer.parseInt(turnOverTimes)*0.2)+"";
		}
		return string;
	}

	private void changeView() {
		// Only adjusts visibility for the type; setDataView also sets the texts once data has
		// arrived.
		if (reportType==10) {
			scoreTv.setVisibility(View.GONE);
			turnOverLayout.setVisibility(View.GONE);
		}else if (reportType==11) {
			scoreTv.setVisibility(View.VISIBLE);
			turnOverLayout.setVisibility(View.VISIBLE);
		}else if (reportType==12) {
			scoreTv.setVisibility(View.VISIBLE);
			turnOverLayout.setVisibility(View.VISIBLE);
		}
	}
	private void setDataView() {
		if (reportType==10) {
			scoreTv.setVisibility(View.GONE);
			turnOverLayout.setVisibility(View.GONE);
			sleepTv.setText("睡眠状况");
		}else {
			scoreTv.setVisibility(View.VISIBLE);
			// Averages come from the last parserData run for a week or month report.
			scoreTv.setText("平均得分"+avgSleep);
			turnOverLayout.setVisibility(View.VISIBLE);
			sleepTv.setText("睡眠得分");
			turnOverTv.setText("平均次数"+avgTurnOver);
		}
	}
	private void changeXPoint(String date) {
		ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(reportType, date);
		
		// A negative comparison result means the range start is in the future, and the request is
		// dropped with a toast.
		if ((ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd"))<0) {
			PromptUtil.showToast(mSelfActivity, "不能为未来时间！");
			return;
		}
		dateString = date;
		if (reportType==10) {
			xStrings = xday;
			// Day labels use relative words for yesterday, the day before and today; any other day
			// shows the raw date string.
			if (TimeUtil.getYesterday().equals(date)) {
				dateTv.setText("昨天");
			}else if (TimeUtil.getAnteayer().equals(date)) {
				dateTv.setText("前天");
			}else if(TimeUtil.getCurUtcDateString().equals(date)){
				dateTv.setText("今天");
			}else{
				dateTv.setText(date);
			}
		}else if (reportType==11) {
			xStrings = reportDateModel.getWeek();
			dateTv.setText(reportDateModel.getWeekString());
		}else if (reportType==12) {
			xStrings = reportDateModel.getMonth();
			dateTv.setText(reportDateModel.getMonthString());
		}
		loadingDialog.show();
		getBetweenDate(reportDateModel.getStartDateString(), reportDateModel.getEndDateString());
	}
}
