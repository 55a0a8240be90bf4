/*
 * Shows the previous night's sleep report for a sleep-buckle device and lets the user share it as
 * an image. The device model comes from the launching intent, and getData fetches the report
 * through BuckleDev. setViewData then fills the text views, and filterChartData and initChartData
 * feed the stage chart. After most loads autoSyncData tries a Bluetooth sync. The share button
 * renders the whole scroll content to a JPEG, and saveImageUrl passes that file to the share sheet
 * built by startToShare, whose items onClick sends to WeChat or QQ.
 */
package com.calsalio.csleep.app.ui.activity.control;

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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.ble.util.HetBleHead;
import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.business.device.subbluetooth.BuckleDev;
import com.calsalio.csleep.app.manager.BleDevManager;
import com.calsalio.csleep.app.model.buckle.BuckleDataModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.ui.widget.CustomMattressView;
import com.calsalio.csleep.app.ui.widget.HeTImageTextView;
import com.calsalio.csleep.app.ui.widget.PullToRefreshView;
import com.calsalio.csleep.app.ui.widget.dialog.CustomBottomDialog;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.TimeUtil;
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
import java.util.List;

/**
 * 睡眠扣
 */
public class ControlMatressKnotActivity extends BaseActivity implements IWXAPIEventHandler{
    private static final String LOG_TAG ="ControlMatressKnotActivity";

    /**
     * Read from the launching intent in initData and used by every BLE and data call; replaced in
     * onActivityResult when the details page returns a model.
     */
    private DeviceDetailsModel detailsModel; // 设备详情

    private TextView scoreTextView; // 报告得分
    private TextView tishiTextView; // 提示语句
    private TextView timeTextView; // 日期
    private TextView allSleepTimeTextView ; // 总时间
    private TextView lightSleepTimeTextView; // 浅眠时间
    private TextView deepSleepTimeTextView ; // 深眠时间
    private TextView qingxTextView ; // 醒的次数
    private TextView fansTextView ; // 翻身次数
    private TextView defeatTextView; // 赶上全国的击败率
    private ImageView powerImageView;

    private RelativeLayout buckle_sleep_light_show; // 睡眠折线图
    private CustomMattressView buckle_photo; // 自定义睡眠分析图

    /**
     * Three parallel arrays of equal length built by initChartData, where index i holds the start
     * hour, start minute and stage code of one chart segment.
     */
    private int[] sleepStatusHour;// 小时
    private int[] sleepStatusMinit;// 分钟
    private int[] sleepStatus;// 睡眠阶段类型
    private RelativeLayout share; // 分享
    private HetLoadingDialog loading;

    private BleDevManager bleManager;
    private Tencent tencent;
    private QQ qq; //qq分享辅助类
    //微信的
    private IWXAPI api; // 微信api操作
    private WeiXin weixin; // 微信第三方辅助类

    /**
     * Path of the JPEG written by saveBitmap. It is null until a share click saves the image, and
     * again after a failed save; the share handlers read the image back from it.
     */
    private String saveImageUrl; // 图片保存的url
    /**
     * Holds the screenshot only while saveBitmap runs; the finally block drops the reference
     * again.
     */
    private Bitmap bitmap;

    private PullToRefreshView pullToRefreshView; // 刷新控件
    private ScrollView scroll;


    private CustomBottomDialog mShareDialog;
    private HeTImageTextView mItemWechatMoments; // 朋友圈
    private HeTImageTextView mItemWechat; // 微信好友
    private HeTImageTextView mItemQQZone; // qq空间
    private HeTImageTextView mItemQQ; // QQ好友
    private Button mBtnCancelShare; // 取消分享
    private TextView powerTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.matress_knot_layout);
        // The QQ and WeChat SDK objects are created here because the share handlers in onClick and
        // onActivityResult use them; the WeChat api is registered before WeiXin wraps it.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
                getApplicationContext());
        qq = new QQ(this, tencent);

        // 微信
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        weixin = new WeiXin(this, api);
    }

    @Override
    protected void attachWidget() {
        scroll = (ScrollView) findViewById(R.id.mattress_knot_scroll);
        buckle_sleep_light_show = (RelativeLayout) findViewById(R.id.mattress_sleep_light_show);
        buckle_photo = (CustomMattressView) findViewById(R.id.mattress_photo);

        scoreTextView = (TextView) findViewById(R.id.tv_score);
        tishiTextView = (TextView) findViewById(R.id.tv_tishi);
        timeTextView = (TextView) findViewById(R.id.buckle_time);
        powerImageView = (ImageView) findViewById(R.id.iv_battery);
        allSleepTimeTextView = (TextView)findViewById(R.id.tv_all_sleep_time);
        lightSleepTimeTextView = (TextView)findViewById(R.id.tv_light_sleep_time);
        deepSleepTimeTextView = (TextView)findViewById(R.id.tv_deep_sleep_time);
        qingxTextView = (TextView)findViewById(R.id.tv_qingx);
        fansTextView = (TextView)findViewById(R.id.tv_fans);
        defeatTextView = (TextView)findViewById(R.id.tv_defeat);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);
        share = (RelativeLayout) findViewById(R.id.shareRe);
        powerTv = (TextView)findViewById(R.id.powerTv);
    }

    @Override
    protected void initWidgetEvent() {
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The image must be written first: startToShare opens the sheet only when
                // saveBitmap left a path, so a failed write shows no dialog.
                saveBitmap(); // 保存图片到SD卡
                if (saveImageUrl != null) {
                    startToShare(); // 开始分享
                }
            }
        });

        // A pull re-runs the same request; both getData callbacks call onHeaderRefreshComplete, so
        // the header never stays spinning.
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                getData();
            }
        });
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("睡眠分析");
        mCustomTitle.setBackgroundColor(getResources().getColor(
                R.color.hanhan_bg_color));
        mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_more),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mSelfActivity, DeviceDetailsActivity.class); // 启动设备详情页面
                        intent.putExtra("dev_detials_model", detailsModel);
                        startActivityForResult(intent, 11);
                    }
                });

        // The intent must carry this extra; the next line calls getDevId on it, so a missing model
        // throws here.
        detailsModel = (DeviceDetailsModel) getIntent().getSerializableExtra("dev_detials_model");
        bleManager = new BleDevManager(mSelfActivity, detailsModel.getDevId());
        Log.e(LOG_TAG, " getMac = "+detailsModel.getMac()+" ,getDevId = "+detailsModel.getDevId()+" ," +
                "getDevTypeId = "+ detailsModel.getDevTypeId());

        // Shows the month and day of yesterday's date until setViewData replaces them with the
        // report's own date.
        String [] datas = TimeUtil.getYesterday().split("-");
        timeTextView.setText(datas[1]+"-"+datas[2]);
        // Dismissed by both getData callbacks, so the dialog closes whether the request succeeds
        // or fails.
        loading = new HetLoadingDialog(mSelfActivity);
        loading.show(); // 显示正在加载等待框
        getData();
        // Shows the value stored by autoSyncData's success path; powerTv is only set here, so a
        // newly stored value appears the next time this screen opens.
        powerTv.setText(detailsModel.getName()+"的剩余电量："+ SPMng.getSnoringPower(detailsModel.getDevId())+"%");
    }
    /**
     * Syncs only when the model has a non-null, non-empty MAC and bleManager reports isIsload.
     * "".equals(null) is false, so a null MAC still reaches the null check and stops.
     */
    private void autoSyncData(){
        if (detailsModel != null && !("".equals(detailsModel.getMac())) && detailsModel.getMac() != null && bleManager.isIsload()) {
            // If BLE loading is not enabled the code only asks to open Bluetooth; the sync is
            // retried from onActivityResult with request code 1.
            if (!bleManager.getEnableBleLoadData()) {
                bleManager.openBle();
            } else {
                Log.e(LOG_TAG," getMac = "+detailsModel.getMac()+" ,getDevId = "+detailsModel.getDevId()+" ," +
                        "getDevTypeId = "+ detailsModel.getDevTypeId());
                BleDeviceHelper.syncData(new IBleDevListener<String>() {
                    @Override
                    public void onSuccess(String t, int id) {
                        PromptUtil.showToast(mSelfActivity, "同步数据成功！");
                        // After a sync, the encryptType field of the last received header for this
                        // MAC is stored under the device id as the power percentage shown by
                        // powerTv.
                        HetBleHead.DataHead head = BleDeviceHelper.getLastRecHead(detailsModel.getMac());
                        if (head != null) {
                            SPMng.setSnoringPower(detailsModel.getDevId(),head.encryptType);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        PromptUtil.showToast(mSelfActivity, "同步数据失败，请确保设备在您的身边！");
                    }
                }, detailsModel.getDevId(), detailsModel.getMac(),
                        detailsModel.getDevTypeId());

            }
        }
    }
    private void getData() {
        // Requests the device's data with "1" and yesterday's date. Only the first list element is
        // shown; any further entries are ignored.
        BuckleDev.getBuckleForDataCount(new IBleDevListener<List<BuckleDataModel>>() {
            @Override
            public void onSuccess(List<BuckleDataModel> t, int id) {
                loading.dismiss();
                pullToRefreshView.onHeaderRefreshComplete();
                Log.e(LOG_TAG, String.valueOf(t));
                if (t != null && t.size() > 0) {
                    // A null first entry or one with no buckleId returns early, which also skips
                    // autoSyncData. A null or empty list still falls through to the sync.
                    if (t.get(0) == null || t.get(0).getBuckleId() == null) {
                        return;
                    }
                    setViewData(t.get(0));
                }
                autoSyncData();
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                pullToRefreshView.onHeaderRefreshComplete();
                loading.dismiss();
                autoSyncData();
            }
        }, detailsModel.getDevId(), "1", TimeUtil.getYesterday());
    }

    /** 设置数据 */
    private void setViewData(BuckleDataModel buckleDataModel) {

        // dataTime is split at the first space and then at "-", and elements 1 and 2 give the
        // month and day, so the date part must have three dash-separated fields.
        String[] datas = buckleDataModel.getDataTime().split(" ")[0].split("-");
        timeTextView.setText(datas[1] + "-" + datas[2]);// 设置日期
        scoreTextView.setText(buckleDataModel.getScore() + "分");// 设置评分
        // The tip and the turn-over count both use a fifth of turnOverTimes, truncated: "200"
        // gives 40, which falls in the second tip band; non-numeric text gives 0 and the first
        // band.
        setTishi((int) (getInt(buckleDataModel.getTurnOverTimes()) * 0.2)); // 设置提示语句
        allSleepTimeTextView.setText(formatTime(buckleDataModel.getAsleepDuration()));// 睡眠总时间
        lightSleepTimeTextView.setText(formatTime(buckleDataModel.getLightSleepDuration()));
        deepSleepTimeTextView.setText(formatTime(buckleDataModel.getDeepSleepDuration()));
        defeatTextView.setText("击败了全国"+buckleDataModel.getBeatPercent()+"%的人");
        // The raw wake-times value is shown without the numeric check used for the other counts.
        qingxTextView.setText(buckleDataModel.getWakeTimes());
        fansTextView.setText(((int) (getInt(buckleDataModel.getTurnOverTimes()) * 0.2))+"");
        // 开始处理数据，处理完毕显示在UI上 // 三态处理
        initChartData(filterChartData(buckleDataModel.getSleepStatusList()));
    }

    /**过滤图表数据*/
    private List<BuckleDataModel.SleepStatusList> filterChartData(List<BuckleDataModel.SleepStatusList> list){
        // An empty or null list yields null, which initChartData treats as no chart data.
        if (list == null || list.size() == 0) {
            list = null;
            return list;
        } else {
            // 开始处理数据，处理完毕显示在UI上
            // 三态处理
            for (int i = 0;i<list.size();i++){
                if ("6".equals(list.get(i).status.trim()) || "5".equals(list.get(i).status.trim())){
                    list.remove(i);
                    // Setting i to at most i-2 makes the loop's i++ land on the entry before the
                    // removed one. For [1,5,1], removing 5 leaves [1,1], i returns to 0, and the
                    // duplicate check then leaves [1].
                    i = Math.max(i - 2, -1);
                    continue;
                }
                // After removing a repeat, i-=1 cancels the i++ so the same entry is compared with
                // its new neighbour: [2,2,2,3] becomes [2,3].
                if (i + 1 < list.size() && list.get(i).status.trim().equals(list.get(i+1).status.trim())){
                    list.remove(i+1);
                    i-=1;
                }
            }
            Log.e(LOG_TAG, "SleepStatusList 筛选后数据 " + list.toString());
        }
        return list;
    }
    /* 图表的信息的处理 */
    private void initChartData(List<BuckleDataModel.SleepStatusList> list) {
        // With no data the chart views keep whatever visibility and positions they had before.
        if (list == null || list.size() == 0) {
        }else {
            // The arrays are rebuilt on every report, so a refresh replaces the previous chart
            // data.
            sleepStatusHour = new int[list.size()];
            sleepStatusMinit = new int[list.size()];
            sleepStatus = new int[list.size()];
            for (int i = 0;i<list.size();i++){
                // startTime must be a date, a space and then H:M; a time part of "23:45" gives
                // hour 23 and minute 45. status is parsed without trimming, unlike the filter's
                // comparisons.
                sleepStatusHour[i] = Integer.parseInt(list.get(i).startTime.split(" ")[1].split(":")[0]);
                sleepStatusMinit[i] = Integer.parseInt(list.get(i).startTime.split(" ")[1].split(":")[1]);
                sleepStatus[i] = Integer.parseInt(list.get(i).status);
            }
            // Both chart views are shown only once positions exist to draw.
            buckle_sleep_light_show.setVisibility(View.VISIBLE);
            buckle_photo.setVisibility(View.VISIBLE);
            buckle_photo.setPosition(sleepStatusHour,sleepStatusMinit,sleepStatus);
        }
    }

    // 设置提示语句
    private void setTishi(int value){
        // Bands: up to 30, 31 to 58, 59 to 74, and 75 or more.
        if (value <=30){
            tishiTextView.setText(getResources().getString(R.string.buckle_prompt1));
        }else if (value>=31&&value<59){
            tishiTextView.setText(getResources().getString(R.string.buckle_prompt2));
        }else if (value >= 59&& value < 75){
            tishiTextView.setText(getResources().getString(R.string.buckle_prompt3));
        }else if (value >= 75){
            tishiTextView.setText(getResources().getString(R.string.buckle_prompt4));
        }
    }

    /* 数字转换是否正确 */
    private int getInt(String valueString) {
        // Non-numeric input, as judged by StringUtil.isNum, counts as 0 instead of throwing.
        int value = 0;
        if (!StringUtil.isNum(valueString)) {
            value = 0;
        } else {
            value = Integer.parseInt(valueString);
        }
        return value;
    }
    // 时间格式转换
    private String formatTime(String stringTime){
        // Converts a count of minutes: "475" gives 7h55min, and non-numeric input gives 0h0min.
        String time = "";
        if (!StringUtil.isNum(stringTime)) {
            time = "0h0min";
        }else {
            int hour = Integer.parseInt(stringTime) / 60;
            int min = Integer.parseInt(stringTime) % 60;
            time =hour + "h" +min + "min";
        }
        return time;
    }


    // 点击事件
    @Override
    public void onClick(View v) {
        // Handles the share sheet items that startToShare registered with this activity. Every
        // item closes the dialog.
        switch (v.getId()) {
            // 微信朋友圈
            case R.id.wechatmoments:
                if (api.isWXAppInstalled()) { // 检测手机是否安装微信
                    // 微信分享
                    Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
                    if (bitmap != null) {
                        weixin.sharePicToFriendCircle(bitmap, getResources().getString(R.string.device_share));
                    }
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            // 微信好友
            case R.id.wechat:
                if (api.isWXAppInstalled()) { // 检测手机是否安装微信
                    // 微信分享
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
                // When isApkInstalled reports false, a prompt is shown and the method returns
                // early, so super.onClick is not reached on this path.
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;
                }

                // QQ receives the file path rather than a decoded bitmap.
                qq.shareToZone("http://www.sleepapp.example/", getResources().getString(R.string.app_name),
                        getResources().getString(R.string.device_share), saveImageUrl,
                        getResources().getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            case R.id.qq:
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;
                }

                qq.sharePicToQQ(getResources().getString(R.string.device_share), saveImageUrl,
                        getResources().getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            // 取消分享
            case R.id.cancel_share:
                mShareDialog.dismiss();
                break;
        }
        // Ids not matched above, and every branch that uses break, fall through to the base class
        // handler.
        super.onClick(v);
    }

    private void startToShare() {
        // A new dialog and a new inflated layout are built on every share click, with this
        // activity as the click listener for all five items.
        mShareDialog = new CustomBottomDialog(mSelfActivity);
        View contentView = LayoutInflater.from(mSelfActivity).inflate(R.layout.dialog_share, null);
        mItemWechatMoments = (HeTImageTextView) contentView.findViewById(R.id.wechatmoments);
        mItemWechat = (HeTImageTextView) contentView.findViewById(R.id.wechat);
        mItemQQ = (HeTImageTextView) contentView.findViewById(R.id.qq);
        mItemQQZone = (HeTImageTextView) contentView.findViewById(R.id.qqzone);
        mBtnCancelShare = (Button) contentView.findViewById(R.id.cancel_share);
        mItemWechatMoments.setOnClickListener(this);
        mItemWechat.setOnClickListener(this);
        mItemQQ.setOnClickListener(this);
        mItemQQZone.setOnClickListener(this);
        mBtnCancelShare.setOnClickListener(this);
        mShareDialog.setViewContent(contentView);
        if (mShareDialog != null && !mShareDialog.isShowing()) {
            mShareDialog.show();
        }
    }



    /**
     * 截图
     * @param v
     * @return
     */
    private Bitmap createViewBitmap(ScrollView v) {
        Bitmap bitmap = null;
        // The height comes from the scroll view's first child, not the scroll view itself, so
        // content scrolled out of view is captured too. createBitmap throws if the view has not
        // been laid out and its size is zero.
        bitmap = Bitmap.createBitmap(v.getWidth(), v.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片
     */
    private void saveBitmap() {
        // Renders the whole report into a JPEG at full quality and sets saveImageUrl to its path,
        // or to null if the write fails.
        bitmap = createViewBitmap(scroll);
        // 存到sd卡的路径
        File file = new File(Environment.getExternalStorageDirectory() + "/CSleep/Download/");
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos;
        try {
            // The same file name is reused, so each share overwrites the previous image.
            saveImageUrl = file.getPath() + "/temp.jpg";
            fos = new FileOutputStream(saveImageUrl);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            saveImageUrl = null;
        } catch (IOException e) {
            e.printStackTrace();
            saveImageUrl = null;
        } finally {
            // Clears the field in the finally block so the large ARGB_8888 bitmap can be
            // collected; System.gc only requests a collection.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap = null;
            }
            System.gc();
        }

    }

    // impl IWXAPIEventHandler
    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged.
        Log.d("", req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Maps the WeChat result code to a message resource. Any code other than success, cancel
        // or denied shows the unknown message.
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

        // The int overload of makeText takes a string resource id.
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    /* 其它activity执行完返回调用的方法 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the QQ SDK first so its share callbacks are delivered
        // whatever the request code is.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 1 retries the sync when Bluetooth is now enabled; otherwise a settings
        // prompt dialog is shown.
        if (requestCode == 1) {
            if (HetBleSupporter.supporter().isBleEnable()) {
                autoSyncData();
            } else {
                PromptDialog.showSetDailog(mSelfActivity);
            }
        }

        // The details page is started with request code 11; its returned model replaces the
        // current one only when present.
        if (requestCode == 11 && data != null) {
            DeviceDetailsModel mydetailsModel = (DeviceDetailsModel) data
                    .getSerializableExtra("detailsModel");
            if (mydetailsModel != null) {
                detailsModel = mydetailsModel;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The BLE connection for this MAC is closed before the activity finishes.
        if (detailsModel != null){
            BleDeviceHelper.disConnectDev(detailsModel.getMac());
        }
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
