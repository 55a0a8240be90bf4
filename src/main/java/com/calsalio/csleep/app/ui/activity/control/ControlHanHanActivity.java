/*
 * Shows one snoring device's report for yesterday, a decibel chart for that night and the live
 * battery level, and lets the user share a screenshot of the screen to WeChat or QQ. initData
 * reads the device model from the intent, then getData fetches the summary record, falling back to
 * the locally cached one on failure. getData also starts a BLE sync and a request for that date's
 * chart points. getRealTimeData reads live bytes over BLE and posts the battery value to the
 * handler, which updates the power text. Pull-to-refresh repeats the fetch, and detailsModel is
 * read by the fetch, sync, menu and back-press code, so it must be set first.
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
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.business.device.subbluetooth.SnoringDev;
import com.calsalio.csleep.app.manager.BleDevManager;
import com.calsalio.csleep.app.model.snoring.SnoringDataModel;
import com.calsalio.csleep.app.model.snoring.SnoringRealDataModel;
import com.calsalio.csleep.app.ui.activity.DeviceDetailsActivity;
import com.calsalio.csleep.app.ui.activity.set.SetupActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.ui.widget.CustomStatementView;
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
 * Implements IWXAPIEventHandler so WeChat request and response callbacks arrive in onReq and
 * onResp.
 */
public class ControlHanHanActivity extends BaseActivity implements IWXAPIEventHandler {
    private final static String LOG_TAG = "ControlHanHanActivity";
    /**
     * 分数
     */
    private TextView sorceTextView;
    /**
     * 鼾声描述
     */
    private TextView desTextView;
    /**
     * 图片
     */
    private ImageView iconImageView;
    /**
     * 汇总数据显示大鼾次数
     */
    private TextView dahuNumTextView;
    /**
     * 汇总数据显示赞次数
     */
    private TextView zantTextView;
    /**
     * 鼾声时间
     */
    private TextView timeTextView;
    /**
     * 鼾声评价
     */
    private TextView resultTextView;

    private PullToRefreshView pullToRefreshView;
    private ScrollView scroll;
    /**
     * 统计图
     */
    private CustomStatementView statementView;
    private LinearLayout share;
    private TextView powerTv;
    private ImageView shandianImg;

    private DeviceDetailsModel detailsModel; //传递来设备详情的model

    /**
     * Built in initData from the device id and queried for BLE state before each sync or live
     * read; it also opens Bluetooth when loading is disabled.
     */
    private BleDevManager bleManager;
    //实时数据对象
    private SnoringRealDataModel snoringRDM = new SnoringRealDataModel();

    // 腾讯QQ
    private Tencent tencent;
    private QQ qq;
    private Button mBtnCancelShare;
    private HeTImageTextView mItemWechatMoments, mItemWechat, mItemQQ, mItemQQZone;
    private CustomBottomDialog mShareDialog;
    private IWXAPI api;
    private WeiXin weixin;
    /**
     * xValue and yValue are the axis labels, while coordinateX and coordinateY hold one point
     * label per record of the chart response.
     */
    private String[] xValue;
    private String[] yValue;
    private String[] coordinateX;
    private String[] coordinateY;
    private HetLoadingDialog loading;

    /**
     * Message 0 is sent after each live read. A battery value of -1 shows the lightning icon and
     * the charging text; any other value is shown as a percentage after the device name.
     */
    private Handler handler= new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (snoringRDM.getSnoringBattery() == -1) {
                        shandianImg.setVisibility(View.VISIBLE);
                        powerTv.setText("充电中...");
                    } else {
                        shandianImg.setVisibility(View.GONE);
                        powerTv.setText(detailsModel.getName()+ "的剩余电量：" + snoringRDM.getSnoringBattery() + "%");
                    }

                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hanhan_layout);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // The QQ and WeiXin helpers wrap the SDK clients created here, and onClick uses them to
        // share the saved screenshot.
        qq = new QQ(this, tencent);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        weixin = new WeiXin(this, api);
    }

    @Override
    protected void attachWidget() {
        scroll = (ScrollView) findViewById(R.id.hanhan_scroll);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_layout);
        timeTextView = (TextView) findViewById(R.id.titleTv);
        sorceTextView = (TextView) findViewById(R.id.sorceTv);
        desTextView = (TextView) findViewById(R.id.desTv);
        dahuNumTextView = (TextView) findViewById(R.id.desTv126);
        zantTextView = (TextView) findViewById(R.id.desTv81);
        resultTextView = (TextView) findViewById(R.id.notificationTv);
        iconImageView = (ImageView) findViewById(R.id.picIv);
        statementView = (CustomStatementView) findViewById(R.id.dahanChartView);
        share = (LinearLayout) findViewById(R.id.shareLl);
        powerTv = (TextView) findViewById(R.id.powerTv);
        shandianImg = (ImageView) findViewById(R.id.iv_shandian);
    }

    @Override
    protected void initWidgetEvent() {
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // saveBitmap sets saveImageUrl to null when writing fails, so the share dialog
                // opens only when a screenshot file was written.
                saveBitmap();
                if (saveImageUrl != null) {
                    startToShare();
                }
            }
        });
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                //用昨天的日期获取server生成的报表数据
                 getData();
                // Live data is only requested here when BLE loading is enabled, so this call never
                // asks to open Bluetooth. The first load in initData calls getRealTimeData
                // unconditionally.
                if(bleManager.getEnableBleLoadData()) getRealTimeData();
            }
        });


    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("睡眠分析");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.hanhan_bg_color));
        mCustomTitle.addRightAreaIcon(getResources().getDrawable(R.drawable.iv_more), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlHanHanActivity.this, DeviceDetailsActivity.class);
                intent.putExtra("dev_detials_model", detailsModel);
                startActivityForResult(intent, 11);
            }
        });
        // initValus runs before detailsModel is read; it only needs statementView to be non-null.
        initValus();
        // The caller must pass the device model under this key, because the BleDevManager
        // construction and the log line below dereference it directly.
        detailsModel = (DeviceDetailsModel) this.getIntent()
                .getSerializableExtra("dev_detials_model");
        bleManager=new BleDevManager(mSelfActivity,detailsModel.getDevId());
        Log.e(LOG_TAG, " detailsModel =  " + detailsModel.toString());
        loading= new HetLoadingDialog(mSelfActivity);
        // The dialog is dismissed by whichever callback ends the fetch chain, in getData or in
        // getSnoringForDataList.
        loading.show();
        getData();
        getRealTimeData();
        // Shows the cached battery value until a live read arrives and the handler replaces the
        // text.
        powerTv.setText(detailsModel.getName()+ "的剩余电量：" + SPMng.getSnoringPower(detailsModel.getDevId()) + "%");

    }

    /**
     * Requests one summary record for yesterday. On success the first record drives the chart
     * request, the headline views and the local cache. On failure the cached record for this
     * device is shown instead, and the chart is loaded for yesterday's date.
     */
    private void getData() {
        SnoringDev.getSnoringForDataCount(new IBleDevListener<List<SnoringDataModel>>() {
            @Override
            public void onSuccess(List<SnoringDataModel> t, int id) {
        //先自动同步蓝牙数据
                autoSyncData();
                // A null or empty list ends the refresh and leaves the views as they were.
                if(t==null||t.size()==0){
                    loading.dismiss();
                    pullToRefreshView.onHeaderRefreshComplete();
                    return;
                }
               SnoringDataModel snoringDataModel= t.get(0);

                if(snoringDataModel!=null&&snoringDataModel.getSnoringId()!=null){
                    // The chart is requested for the record's own date, which is the text before
                    // the first space of its data time.
                    getSnoringForDataList(snoringDataModel.getDataTime().split(" ")[0]);
                    setViewData(snoringDataModel);
                    SnoringDev.saveLocalConfigData(snoringDataModel);
                }else{
                    loading.dismiss();
                    pullToRefreshView.onHeaderRefreshComplete();
                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                autoSyncData();
                // With no cached record, or one without a snoring id, there is nothing to show, so
                // the refresh simply ends.
                if(SnoringDev.getLocalConfigData(detailsModel.getDevId())==null||SnoringDev.getLocalConfigData(detailsModel.getDevId()).getSnoringId()==null){
                    loading.dismiss();
                    pullToRefreshView.onHeaderRefreshComplete();
                    return;//下载失败 并且本地数据没有  直接显示
                }
                //下载失败   本地有数据 显示本地的
                getSnoringForDataList(TimeUtil.getYesterday());
                setViewData(SnoringDev.getLocalConfigData(detailsModel.getDevId()));
            }
        }, detailsModel.getDevId(), "1", TimeUtil.getYesterday());


    }

    /**
     * Loads the per-sample records of one date and turns them into chart points. The loading
     * dialog and the pull header are closed first, on success and failure alike.
     */
    private void getSnoringForDataList(String dateString) {

        SnoringDev.getSnoringForDataList(new IBleDevListener<List<SnoringDataModel>>() {
            @Override
            public void onSuccess(List<SnoringDataModel> t, int id) {
                loading.dismiss();
                Log.e(LOG_TAG + "getSnoringForDataList", String.valueOf(t));
                pullToRefreshView.onHeaderRefreshComplete();
                if (t == null || t.size() <= 0) {

                } else {
                    // min stays 0, so the y axis starts at zero and only max follows the data.
                    int max = 0;
                    int min = 0;
                    coordinateX = new String[t.size()];
                    coordinateY = new String[t.size()];
                    for (int i = 0; i < t.size(); i++) {
                        // getDecibel must parse as an integer. The parsed value only tracks the
                        // maximum, while the raw string becomes the y point.
                        int dbNow = Integer.parseInt(t.get(i).getDecibel());
                        if (dbNow > max) {
                            max = dbNow;
                        }
                        // A record without a data time stops the loop, and the chart is not
                        // updated for this response.
                        if ( t.get(i).getDataTime()==null) {
                            return;

                        }
                           // Keeps the hours and minutes of the time part. A data time whose part
                           // after the space is 23:15:40 gives the label 23:15.
                           coordinateX[i] =  t.get(i).getDataTime().split(" ")[1].split(":")[0]+":"+ t.get(i).getDataTime().split(" ")[1].split(":")[1];
                        coordinateY[i] = t.get(i).getDecibel();

                    }
                    // Spreads seven y labels over the range with step rev. For max 95, rev is
                    // 95/6+1 = 16 and the labels read 0, 16, 32, 48, 64, 80, 96, so the top label
                    // always lies above max.
                    int rev = (max - min) / 6 + 1;
                    for (int i = 0; i < 7; i++) {
                        yValue[i] = String.valueOf(i * rev + min);
                    }
                    // xValue is still the fixed 00:00 to 24:00 axis set in initValus; only the y
                    // labels change per response.
                    statementView.setCoordinateValue(xValue, yValue, coordinateX, coordinateY);
                }

            }

            @Override
            public void onFailure(int code, String msg, int id) {
                loading.dismiss();
                Log.e(LOG_TAG + "getSnoringForDataList", " " + msg);
                pullToRefreshView.onHeaderRefreshComplete();
            }
        }, detailsModel.getDevId(), dateString);
    }


    /**
     * Syncs stored device data over BLE and reports the outcome by toast. It does nothing when
     * there is no model or MAC, or when bleManager.isIsload() is false. When BLE loading is
     * disabled it asks to open Bluetooth instead of syncing.
     */
    private void autoSyncData() {
      if(detailsModel==null||"".equals(detailsModel.getMac())||detailsModel.getMac()==null||!bleManager.isIsload()){
          return;
      }
   if (!bleManager.getEnableBleLoadData()){
       bleManager.openBle();
   }else{
       Log.e(LOG_TAG," getMac = "+detailsModel.getMac() + " ,getDevId = "+detailsModel.getDevId() + " ,getDevTypeId = "+detailsModel.getDevTypeId());
       BleDeviceHelper.syncData(new IBleDevListener<String>() {
           @Override
           public void onSuccess(String t, int id) {

               // After a successful sync, a non-empty BLE version for this MAC is copied into
               // detailsModel, so the details screen opened from the menu receives it.
               String ver = BleDeviceHelper.getBleVersion(ControlHanHanActivity.this.detailsModel.getMac());
               if (!StringUtil.isNull(ver)) {
                   ControlHanHanActivity.this.detailsModel.setVersion(ver);
               }
               PromptUtil.showToast(mSelfActivity, "同步数据成功！");
           }

           @Override
           public void onFailure(int code, String msg, int id) {

               PromptUtil.showToast(mSelfActivity, "同步数据失败，请确保设备在您的身边！");
           }
       }, detailsModel.getDevId(), detailsModel.getMac(), detailsModel.getDevTypeId());
   }

    }

    /**
     * xvalue 和y value 的值
     */
    public void initValus() {
        // Default axes are seven x labels four hours apart and seven y labels 20 apart.
        // getSnoringForDataList later rewrites the yValue entries in place.
        xValue = new String[]{"00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00"};
        yValue = new String[]{"0", "20", "40", "60", "80", "100", "120"};
        statementView.setPosition(xValue, yValue);
    }


    /**
     * Fills the headline from one summary record. The average decibel picks the picture and texts
     * and is shown as the score. The date part of the data time, split at dashes, supplies the
     * month and day fields as the second and third parts. The snore count fills the big-snore
     * total.
     */
    private void setViewData(SnoringDataModel snoringDataModel) {
       changImage(Integer.parseInt(snoringDataModel.getAverageDecibel()));
            String[] datas = snoringDataModel.getDataTime().split(" ")[0].split("-");
            timeTextView.setText("亲，您在" + datas[1] + "月" + datas[2] + "日打呼高达");
            sorceTextView.setText(snoringDataModel.getAverageDecibel());
            dahuNumTextView.setText(snoringDataModel.getSnoreTimes());
            // The like count is always shown as 0.
            zantTextView.setText("0");
        }


    /**
     * Chooses picture, description and health text in 20-unit bands. The bands below 20 and from
     * 20 to 39 share health prompt 4, 40 to 79 share prompt 3, 80 to 99 uses prompt 2, and 100 or
     * more uses prompt 1. A score of 45 picks the 40-60 image with prompt 3 texts. Negative scores
     * change nothing.
     */
    private void changImage(int socre) {

        if (socre >= 0 && socre < 20) {
            //[0,20)
            iconImageView.setBackgroundResource(R.drawable.iv_db_0_20);
            desTextView.setText(getResources().getString(R.string.snoring_prompt1));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt4));
        } else if (socre >= 20 && socre < 40) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_20_40);
            desTextView.setText(getResources().getString(R.string.snoring_prompt2));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt4));
        } else if (socre >= 40 && socre < 60) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_40_60);
            desTextView.setText(getResources().getString(R.string.snoring_prompt3));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt3));
        } else if (socre >= 60 && socre < 80) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_60_80);
            desTextView.setText(getResources().getString(R.string.snoring_prompt4));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt3));
        } else if (socre >= 80 && socre < 100) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_80_100);
            desTextView.setText(getResources().getString(R.string.snoring_prompt5));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt2));
        } else if (socre >= 100) {
            iconImageView.setBackgroundResource(R.drawable.iv_db_100);
            desTextView.setText(getResources().getString(R.string.snoring_prompt6));
            resultTextView.setText(getResources().getString(R.string.snoring_health_prompt1));
        }
    }

    /**
     * Handles the share dialog buttons, and each branch closes the dialog. The QQ branches return
     * early when the app check fails, which skips super.onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechatmoments://朋友圈

                if (api.isWXAppInstalled()) {
                    // A missing or unreadable file decodes to null, so the share is skipped, but
                    // the dialog still closes.
                    Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
                    if (bitmap != null) {
                        weixin.sharePicToFriendCircle(bitmap, getResources()
                                .getString(R.string.device_share));
                    }

                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.wechat://微信好友
                if (api.isWXAppInstalled()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(saveImageUrl);
                    if (bitmap != null) {
                        weixin.sharePicToFriend(bitmap, getResources()
                                .getString(R.string.device_share));

                    }

                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.qqzone://qq    空间

                // QQ availability is checked through SetupActivity.isApkInstalled, while the
                // WeChat branches use the SDK's own check.
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources()
                            .getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;

                }
                qq.shareToZone("http://www.share.example/", getResources()
                                .getString(R.string.app_name),
                        getResources().getString(R.string.device_share), saveImageUrl, getResources()
                                .getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            case R.id.qq:
                if (!SetupActivity.isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources()
                            .getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;
                }
                qq.sharePicToQQ(getResources().getString(R.string.device_share), saveImageUrl, getResources()
                        .getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            case R.id.cancel_share://取消分享
                mShareDialog.dismiss();
                break;
            default:
                break;

        }
        super.onClick(v);

    }


    /**
     * Builds a new bottom dialog on each share tap and wires all five buttons to this activity's
     * onClick.
     */
    private void startToShare() {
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


    //分享截图   -----start---------

    private String saveImageUrl;
    /**
     * 保存的
     */
    private Bitmap bitmap;

    /**
     * 截屏
     *
     * @param v scrollView
     * @return Bitmap
     */
    private Bitmap createViewBitmap(ScrollView v) {
        // Uses the height of the scroll view's first child rather than of the scroll view itself,
        // so the bitmap covers the whole scrolled content, not only the visible part.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getChildAt(0).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the screenshot as a quality-100 JPEG to a fixed temp.jpg under CSleep/Download on
     * external storage, overwriting the previous file. saveImageUrl holds the path on success and
     * is null after a write error.
     */
    private void saveBitmap() {
        bitmap = createViewBitmap(scroll);
        File file = new File(Environment.getExternalStorageDirectory()
                + "/CSleep/Download/");
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            saveImageUrl = file.getPath() + "/temp.jpg";
            FileOutputStream fos = new FileOutputStream(saveImageUrl);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            saveImageUrl = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            saveImageUrl = null;
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.isRecycled();
                bitmap = null;
            }
            System.gc();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("", baseReq.toString());

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Maps WeChat's error code to a message resource; any code not listed is shown as unknown.
        int result = 0;

        switch (baseResp.errCode) {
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


    //分享截图   -----end---------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first, whatever the request code, so the QQ SDK sees every activity result.
        if(tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        // For request code 1 the Bluetooth state is checked again: if it is on, the data is synced
        // and read live; otherwise the settings prompt is shown.
        if(requestCode==1){
            if(HetBleSupporter.supporter().isBleEnable()) {
                autoSyncData();
                getRealTimeData();
            } else {
                PromptDialog.showSetDailog(mSelfActivity);
            }

        } else if(requestCode==11){
            // Request 11 is the details screen started from the title menu. A returned model
            // replaces the current one; a null intent or a missing extra keeps the old one.
            DeviceDetailsModel mydetailsModel = data != null ? (DeviceDetailsModel) data.getSerializableExtra("detailsModel") : null;
            if(mydetailsModel!=null){
                detailsModel = mydetailsModel  ;
            }
        }

    }
    /**
     * Reads one live packet over BLE, or asks to open Bluetooth when loading is disabled. The
     * packet needs at least five bytes because byte 4 is taken as the battery value. Java bytes
     * are signed, so 0xFF arrives as -1 and the handler shows it as charging.
     */
    private void getRealTimeData(){
        if(!bleManager.getEnableBleLoadData()){
            bleManager.openBle();
        }else {
            BleDeviceHelper.getRealTimeData(new ICallback<byte[]>() {
                @Override
                public void onSuccess(byte[] t, int id) {
                   if(t==null||t.length<5) return;
                    String ver = BleDeviceHelper.getBleVersion(ControlHanHanActivity.this.detailsModel.getMac());
                    if (!StringUtil.isNull(ver)) {
                        ControlHanHanActivity.this.detailsModel.setVersion(ver);
                    }

                    if (t != null) {
                        Log.d("ControlKeKeRealActivity", StringUtil.byteArrayToHexString(t));
                        snoringRDM.setSnoringBattery(t[4]);
                        // The view change goes through the handler, which was created on the main
                        // thread, so the BLE callback never touches views directly.
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onFailure(int code, String msg, int id) {
                    Log.d("ControlHanHanRealActivity", "snoringOnFail");
                }
            }, detailsModel.getDevId(), detailsModel.getMac(), detailsModel.getDevTypeId());
        }

    }

    /**
     * Disconnects the BLE link for this MAC before the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (detailsModel != null) {
            BleDeviceHelper.disConnectDev(detailsModel.getMac());
        }
        super.onBackPressed();
    }

}
