/*
 * Shows a cough report screen with two charts, one for cough counts and one for average decibels,
 * for a day, a week or a month, and lets the user move between periods and share a screenshot.
 * initData reads the device id and loads today's day data through getDayDate. Later period changes
 * come from the picker, the arrow layouts or the calendar result, and all go through changeXPoint.
 * It rejects future periods, sets xStrings and the date label, then calls getDayDate for day
 * reports or getBetweenDate for week and month reports. Those callbacks fill the shared date,
 * times and decibels arrays and push them into both CustomStatementView charts. Sharing first
 * renders the scroll view to a JPEG in saveBitmap, then opens a bottom dialog whose items route
 * back through onClick.
 */
package com.calsalio.csleep.app.ui.activity.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.api.CoughApi;
import com.calsalio.csleep.app.api.ReportApi;
import com.calsalio.csleep.app.model.ReportDateModel;
import com.calsalio.csleep.app.model.cough.CoughDataModel;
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

/**
 * T is used only as the callback result type in getBetweenDate, where the result is cast to a list
 * of CoughDataModel.
 */
public class KekeReportActivity<T> extends BaseActivity {

    private static final String LOG = "KekeReportActivity";

    /** 头部 **/
    private RelativeLayout dateRe; // 日期布局标题部分
    private TextView dateTv;  //日期
    private ImageView shareIv; // 分享按钮
    private RelativeLayout decibelsLayout, timesLayout;
    private TextView decibelsTv, timesTv;

    /** 中部内容 **/
    private ScrollView scroll;
    private CustomStatementView decibelsCv, timesCv; // 状态图

    /** 分享 **/
    private HeTImageTextView mItemWechatMoments, mItemWechat;
    private HeTImageTextView mItemQQ, mItemQQZone;
    private Button mBtnCancelShare;
    private CustomBottomDialog mShareDialog; // 分享菜单
    private Bitmap bitmap; // 屏幕截图
    private String saveImageUrl; // 刚才的分享的图片
    private Tencent tencent;  //腾讯 SDK 对象
    private QQ qq;  //腾讯对象
    private WeiXin weixin; //微信对象
    private IWXAPI api;  // API 接口
    /** 间隔选择 **/
    private int reportType = 10;
    /**
     * Holds the three period labels shown by ReportDialogTools; reportType(String) matches the
     * chosen label against the same texts.
     */
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Day x-axis labels; xStrings starts as these and is replaced by the ReportDateModel week or
     * month labels in changeXPoint.
     */
    private String[] xday = new String[]{"00:00", "06:00", "12:00", "18:00", "24:00"};
    /**
     * Day charts use this scale, which is why paserDayData caps every value at 120.
     */
    private String[] y120 = new String[]{"0", "40", "80", "120"};
    /**
     * Week and month charts use this scale, and parserData caps values at 450 to match.
     */
    private String[] y450 = new String[]{"0", "150", "300", "450"};
    /**
     * date, decibels and times are parallel arrays rebuilt by each parse; xStrings also supplies
     * the week keys and the month slot count to parserData.
     */
    private String[] date, decibels, times, xStrings = xday;
    private ReportDialogTools tools;

    private LinearLayout lastDateLayout, nextDateLayout;

    private int avgSleep, avgTurnOver;
    /**
     * dateString is the date of the period on screen; the arrows and the calendar both start from
     * it.
     */
    private String dateString, devId, devType;

    private HetLoadingDialog loadingDialog; // 查询数据加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_cough);
        // The Tencent instance is kept so onActivityResult can hand results back to it.
        tencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
        qq = new QQ(this, tencent);
        //API接口初始化
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        api.registerApp("WECHAT_APP_ID");
        weixin = new WeiXin(this, api);
    }

    @Override
    protected void attachWidget() {

        scroll = (ScrollView) findViewById(R.id.keke_report_scroll);

        dateRe = (RelativeLayout) this.findViewById(R.id.dateRe);
        dateTv = (TextView) this.findViewById(R.id.dateTv);
        shareIv = (ImageView) this.findViewById(R.id.shareIv);

        decibelsCv = (CustomStatementView) this.findViewById(R.id.decibelsCv);
        timesCv = (CustomStatementView) this.findViewById(R.id.timesCv);
        decibelsTv = (TextView) this.findViewById(R.id.tv_decibels);
        timesTv = (TextView) findViewById(R.id.tv_times);
        decibelsLayout = (RelativeLayout) findViewById(R.id.layout_decibels);
        timesLayout = (RelativeLayout) findViewById(R.id.layout_times);


        lastDateLayout = (LinearLayout) findViewById(R.id.toleftIv);
        nextDateLayout = (LinearLayout) findViewById(R.id.torightIv);

    }

    @Override
    protected void initWidgetEvent() {
        dateRe.setOnClickListener(this);
        shareIv.setOnClickListener(this);
        decibelsLayout.setOnClickListener(this);
        timesLayout.setOnClickListener(this);
        lastDateLayout.setOnClickListener(this);
        nextDateLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        list.add("日报告");
        list.add("周报告");
        list.add("月报告");
        // This device id is passed to both data APIs and to the details screen.
        devId = getIntent().getStringExtra("dev_detials_model");
        dateTv.setText("今天");
        dateString = TimeUtil.getCurUtcDateString();

        loadingDialog = new HetLoadingDialog(mSelfActivity);

        mCustomTitle.setTitle("日报告");
        tools = new ReportDialogTools(list, this, mCustomTitle);
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
        Drawable right_image_id = getResources().getDrawable(R.drawable.iv_report_choose);
        mCustomTitle.addRightAreaIcon(right_image_id, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tools.createCustomDialog(R.style.CustomDialogNew);
            }
        });
        // Choosing a period type resets the view to the current period of that type, because the
        // reload always starts from today's date.
        tools.setOnResultBack(new ReportDialogTools.OnResultBack() {
            @Override
            public void selectValue(String value) {
                reportType(value);
                changeXPoint(TimeUtil.getCurUtcDateString());
            }
        });

        // Both charts get day axes before the first load returns.
        decibelsCv.setPosition(xStrings, y120);
        timesCv.setPosition(xStrings, y120);
        loadingDialog.show();
        // The first load asks for today as both start and end.
        getDayDate(TimeUtil.getCurUtcDateString(), TimeUtil.getCurUtcDateString());
    }

    /*-------------------------------------------分享-----------------------------------------------*/

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Share dialog items, period navigation and chart taps all arrive here, because
        // startToShare registers this activity as the listener on the dialog items.
        switch (v.getId()) {
            case R.id.wechatmoments:  //点击微信朋友圈
                if (api.isWXAppInstalled()) {
                    // Re-reads the JPEG written by saveBitmap; if decoding gives null nothing is
                    // shared, but the dialog is still dismissed below.
                    Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
                    if (bitmap != null) {
                        weixin.sharePicToFriendCircle(bitmap,
                                getResources().getString(R.string.device_share));
                    }
                } else {
                    ToastUtils.showShort(this,
                            getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.wechat: //点击微信好友
                if (api.isWXAppInstalled()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
                    if (bitmap != null) {
                        weixin.sharePicToFriend(bitmap,
                                getResources().getString(R.string.device_share));
                    }
                } else {
                    ToastUtils.showShort(this,
                            getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.qqzone:  //点击QQ空间
                // Both QQ targets check SetupActivity.isApkInstalled first and only show a toast
                // when it returns false.
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity,
                            getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                } else {
                    qq.shareToZone("http://www.share.example/",
                            getResources().getString(R.string.app_name),
                            getResources().getString(R.string.device_share),
                            saveImageUrl,
                            getResources().getString(R.string.app_name));
                    mShareDialog.dismiss();
                }
                break;
            case R.id.qq:  //点击QQ好友
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity,
                            getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                } else {
                    qq.sharePicToQQ(getResources().getString(R.string.device_share),
                            saveImageUrl, getResources().getString(R.string.app_name));
                    mShareDialog.dismiss();
                }
                break;
            case R.id.cancel_share:  //点击分享取消按钮
                mShareDialog.dismiss();
                break;
            case R.id.toleftIv:
                // Asks ReportDateModel for the previous period of the current type relative to
                // dateString; changeXPoint then validates and loads it.
                changeXPoint(ReportDateModel.lastDate(reportType,dateString));
                break;
            case R.id.dateRe:
                Intent intent = new Intent(this, CalendarActivity.class);
                intent.putExtra("time",dateString);
                // Request code 1 matches the case in onActivityResult that reads the picked date.
                this.startActivityForResult(intent, 1);
                break;
            case R.id.torightIv:
                changeXPoint(ReportDateModel.nextDate(reportType,dateString));
                break;
            case R.id.shareIv:
                // saveBitmap leaves saveImageUrl null when saving fails, so this check chooses
                // between the share dialog and an error toast.
                saveBitmap();
                if (saveImageUrl != null) {
                    startToShare();
                } else {
                    PromptUtil.showToast(mSelfActivity, "图片保存失败");
                }
                break;
            case R.id.layout_times:
            case R.id.layout_decibels:
                // Only day reports (10) open the details screen; week (11) shows one toast, and
                // every other type shows the month toast.
                if (reportType == 10){
                    Intent intents = new Intent(this, KekeDetailsReportActivity.class);
                    intents.putExtra("dev_detials_model", devId);
                    startActivity(intents);
                }else if(reportType == 11){
                    PromptUtil.showToast(mSelfActivity, "周报告暂无详情");
                }else{
                    PromptUtil.showToast(mSelfActivity, "月报告暂无详情");
                }
                break;
            default:
                break;
        }
    }

    private void startToShare() {
        // A new dialog and view are built on each share tap, replacing the previous dialog and
        // item fields.
        mShareDialog = new CustomBottomDialog(mSelfActivity);
        View view = LayoutInflater.from(mSelfActivity).inflate(
                R.layout.dialog_share, null);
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

    private Bitmap createViewBitmap(ScrollView view) {
        // Uses the height of the scroll view's first child, so the image covers the whole scrolled
        // content rather than only the visible part.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void saveBitmap() {
        bitmap = createViewBitmap(scroll);

        //输出图片到指定位置
        File storeDirectory = new File(Environment.getExternalStorageDirectory() + "/CSleep/Download/");
        //创建指定文件夹
        if (!storeDirectory.exists()) {
            storeDirectory.mkdirs();
        }
        // The file name is fixed, so each share overwrites the last image. If opening or writing
        // fails, saveImageUrl is cleared so no missing or stale image is shared.
        try {
            //文件命名及保存路径
            saveImageUrl = storeDirectory.getPath() + "/" + "temp" + ".jpg";
            //压缩图片并且保存
            FileOutputStream fout = new FileOutputStream(saveImageUrl);
            // Quality 100 is the highest JPEG quality; a false return from compress also clears
            // the path so it is not shared.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)) {
                saveImageUrl = null;
            }
            fout.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            saveImageUrl = null;
        } catch (IOException e) {
            e.printStackTrace();
            saveImageUrl = null;
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                if (!bitmap.isRecycled()) {
                    bitmap.isRecycled();
                    bitmap = null;
                }
            }
            System.gc();
        }
    }

    /*-----------------------------------------日期选择回调-----------------------------------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Tencent SDK first, as its QQ share flow expects, before the
        // calendar result is handled.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        if (data != null && data.getExtras() !=null) {
            switch (requestCode) {
                case 1:
                    // The calendar returns the picked day under "date"; changeXPoint loads it with
                    // whatever reportType is current.
                    String date = (String) data.getExtras().get("date");
                    changeXPoint(date);
                    break;
            }
        }
    }
    public void getBetweenDate(String startDate, String endDate) {
        ReportApi.getData(new ICallback<T>() {
            @Override
            public void onSuccess(T data, int id) {
                parserData((List<CoughDataModel>) data);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // Only code -2 shows the network toast; any other failure just clears the charts.
                if (code == -2) {
                    PromptUtil.showToast(mSelfActivity, "网络不给力，请检查您的网络！");
                }
                // Empty series clear both charts, on the y450 scale used for week and month
                // reports.
                timesCv.setCoordinateValue(xStrings, y450, new String[0], new String[0], 1, reportType);
                decibelsCv.setCoordinateValue(xStrings, y450, new String[0], new String[0], 1, reportType);
                loadingDialog.dismiss();
            }
        }, devId, "29", startDate, endDate);
    }

    private void getDayDate(String startDate, String endDate) {
        new CoughApi().getCoughDataByDate(new ICallback<List<CoughDataModel>>() {
            @Override
            public void onSuccess(List<CoughDataModel> data, int id) {
                Log.e(LOG, String.valueOf(data));
                // Only the first model's hourly details are charted; a null or empty list or empty
                // hours clears both charts on the y120 scale.
                if (data != null && data.size() > 0
                        && data.get(0) != null
                        && data.get(0).getDetailsByHours().size() > 0) {
                    paserDayData(data.get(0).getDetailsByHours());
                }else{
                    timesCv.setCoordinateValue(xStrings, y120, new String[0], new String[0], 1, reportType);
                    decibelsCv.setCoordinateValue(xStrings, y120, new String[0], new String[0], 1, reportType);
                }

                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                if (code == -2) {
                    PromptUtil.showToast(mSelfActivity, "网络不给力，请检查您的网络！");
                }
                timesCv.setCoordinateValue(xStrings, y120, new String[0], new String[0], 1, reportType);
                decibelsCv.setCoordinateValue(xStrings, y120, new String[0], new String[0], 1, reportType);
                loadingDialog.dismiss();
            }
        }, devId, startDate, endDate, TimeUtils.getTimeZone(), true);
    }

    /**
     * 数据中有可能某些小时没有数据,所以要补0
     */
    public void paserDayData(List<CoughDataModel.DetailsByHour> list) {
        // Fills 24 hourly slots, labelled "00:00" through "23:00". Example: one entry with hour
        // "3", amount "150" and decibelsAvg "45" gives times[3] = "120" and decibels[3] = "45",
        // and every other slot "0". hour, amount and decibelsAvg are parsed with Integer.parseInt,
        // so a non-numeric value throws NumberFormatException. When two entries share an hour, the
        // first one wins because of the break.
        date = new String[24];
        times = new String[24];
        decibels = new String[24];
        // 循环显示对应该天所有的时间点
        // 先组装上24小时
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                date[i] = "0" + i + ":00";
            } else {
                date[i] = i + ":00";
            }
        }

        // Records whether slot i found a match; it is reset after each slot so the next hour
        // starts unmatched.
        boolean isAdd = false;

        for (int i = 0; i < 24; i++) {
            for (int j = 0; j < list.size(); j++) {
                if (i == Integer.parseInt(list.get(j).hour)) {
                    times[i] = Integer.parseInt(list.get(j).amount) > 120 ? "120" : list.get(j).amount;
                    decibels[i] = Integer.parseInt(list.get(j).decibelsAvg) > 120 ? "120" : list.get(j).decibelsAvg;
                    isAdd = true;
                    break;
                }
            }
            if (isAdd) {
                isAdd = false;
            } else {
                times[i] = "0";
                decibels[i] = "0";
            }
        }

        // Both charts share the hour labels but each gets its own series.
        decibelsCv.setCoordinateValue(xStrings, y120, date, decibels, 1, reportType);
        timesCv.setCoordinateValue(xStrings, y120, date, times, 1, reportType);
    }

    /**
     * 周/月报告数据按日期对应到横坐标，没有数据的日期补0
     */
    private void parserData(List<CoughDataModel> list) {
        // Week reports use 7 slots keyed by the week labels in xStrings. Month reports parse the
        // third month label as the slot count and relabel the slots "1" to n. For example, "30"
        // gives labels "1" to "30".
        int x_length = 0;
        date = xStrings;
        // With an empty list x_length stays 0, so both charts receive empty series with date set
        // to xStrings.
        if (list.size() > 0) {
            if (reportType == 11) {
                x_length = 7;
            } else {
                x_length = Integer.parseInt(xStrings[2]);
                date = new String[x_length];
                for (int i = 0; i < x_length; i++) {
                    date[i] = (i + 1) + "";
                }
            }
        }
        times = new String[x_length];
        decibels = new String[x_length];
        boolean isAdd = false;

        for (int i = 0; i < x_length; i++) {
            for (int j = 0; j < list.size(); j++) {
                // The date part before the first space is split on "-" into year, month and day.
                String[] daStrings = list.get(j).getCoughDate().split(" ")[0].split("-");
                if (reportType == 11) {
                    // Week matching compares "MM-dd" built from the record with the week label, so
                    // the week labels must have that exact form.
                    String daString = daStrings[1] + "-" + daStrings[2];
                    if (daString.equals(date[i])) {
                        times[i] = Integer.parseInt(list.get(j).getCoughAmount()) > 450 ? "450" : list.get(j).getCoughAmount();
                        decibels[i] = Integer.parseInt(list.get(j).getCoughDecibelsAvg()) > 450 ? "450" : list.get(j).getCoughDecibelsAvg();
                        isAdd = true;
                        break;
                    }
                } else if (reportType == 12) {
                    // Month matching compares the day of the month as an integer with the slot
                    // label, so "05" matches slot "5".
                    if (Integer.parseInt(daStrings[2]) == Integer.parseInt(date[i])) {
                        times[i] = Integer.parseInt(list.get(j).getCoughAmount()) > 450 ? "450" : list.get(j).getCoughAmount();
                        decibels[i] = Integer.parseInt(list.get(j).getCoughDecibelsAvg()) > 450 ? "450" : list.get(j).getCoughDecibelsAvg();
                        isAdd = true;
                        break;
                    }
                }
            }
            if (isAdd) {
                isAdd = false;
            } else {
                times[i] = "0";
                decibels[i] = "0";
            }
        }

        // Both charts use the y450 scale with the same date labels.
        timesCv.setCoordinateValue(xStrings, y450, date, times, 1, reportType);
        decibelsCv.setCoordinateValue(xStrings, y450, date, decibels, 1, reportType);
    }

    /* ---------------------------间隔选择-----------------------------------------------------------*/

    private int reportType(String value) {
        // Any other text leaves reportType unchanged; callers ignore the returned value.
        if ("日报告".equals(value)) {
            reportType = 10;
        } else if ("周报告".equals(value)) {
            reportType = 11;
        } else if ("月报告".equals(value)) {
            reportType = 12;
        }
        return reportType;
    }

    private void changeXPoint(String date) {
        // Builds the start and end dates of the period of the current type that contains the given
        // date.
        ReportDateModel reportDateModel = ReportDateModel.getReportDateModel(reportType, date);
        // A negative result for the period start is treated as a future period, and nothing
        // changes, dateString included.
        if (ReportDateModel.getComparedDateStringCN(reportDateModel.getStartDateString(), "yyyy-MM-dd") < 0) {
            PromptUtil.showToast(mSelfActivity, "不能为未来时间！");
        } else {
            // dateString changes only after the check passes, so the arrows always move from the
            // last accepted period.
            this.dateString = date;
            loadingDialog.show();
            if (reportType == 10) {
                xStrings = xday;
                // Day labels show "昨天", "前天" or "今天" for those dates, and the raw date string
                // otherwise.
                if(TimeUtil.getYesterday().equals(date)){
                    this.dateTv.setText("昨天");
                }else if(TimeUtil.getAnteayer().equals(date)){
                    this.dateTv.setText("前天");
                }else if(TimeUtil.getCurUtcDateString().equals(date)){
                    this.dateTv.setText("今天");
                }else{
                    this.dateTv.setText(date);
                }
                getDayDate(reportDateModel.getStartDateString(), reportDateModel.getEndDateString());
            } else if (reportType == 11) {
                // The week labels become both the x axis and the keys that parserData matches
                // records against.
                xStrings = reportDateModel.getWeek();
                this.dateTv.setText(reportDateModel.getWeekString());
                getBetweenDate(reportDateModel.getStartDateString(), reportDateModel.getEndDateString());
            } else if (reportType == 12) {
                // The month labels set the axis, and their third entry sets the slot count in
                // parserData.
                xStrings = reportDateModel.getMonth();
                this.dateTv.setText(reportDateModel.getMonthString());
                getBetweenDate(reportDateModel.getStartDateString(), reportDateModel.getEndDateString());
            }
        }
    }
}
