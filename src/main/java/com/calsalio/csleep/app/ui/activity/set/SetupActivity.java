/*
 * Settings screen that opens sub-pages, logs the user out and shares the app to QQ, QQ Zone,
 * WeChat chats and WeChat Moments. Every settings row, every item of the share sheet and the
 * logout button send their clicks to the single onClick switch. That switch opens another
 * activity, shows a dialog, or calls the QQ and WeChat wrappers built in onCreate. Sharing starts
 * in startToShare, which writes the logo to external storage so the QQ cases can pass
 * saveImageUrl, then shows a bottom sheet whose item clicks come back to the same switch and close
 * mShareDialog. WeChat replies arrive through onReq and onResp, and QQ results through
 * onActivityResult.
 */
package com.calsalio.csleep.app.ui.activity.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.clife.business.biz.share.ShareBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.ShareModel;
import com.calsalio.csleep.app.util.ToastUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.MessageApi;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.ui.activity.WelcomeActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.widget.HeTCustomLayout;
import com.calsalio.csleep.app.ui.widget.HeTImageTextView;
import com.calsalio.csleep.app.ui.widget.dialog.CustomBottomDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.ScreenUtils;
import com.calsalio.csleep.app.util.share.ShareTools;
import com.calsalio.share.QQ;
import com.calsalio.share.WeiXin;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.platformtools.Log;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 设置中心
 * @ClassName: SetupActivity
 */
public class SetupActivity extends BaseActivity implements IWXAPIEventHandler {
    private static final int mWeixinFriendShareType = 2;
    private static final int mWeixinShareType = 1;
    private HeTCustomLayout myhouse;
    private HeTCustomLayout accountSafe;
    private HeTCustomLayout aboutCSleep;
    private HeTCustomLayout questions;
    private HeTCustomLayout suggestion;
    private HeTCustomLayout recommend;
    private Button btn_logout;
    private Button mButtonLoginOut;
    private Tencent tencent;
    private IWXAPI api;
    /**
     * Path of the JPEG written by saveBitmap, set each time startToShare runs and passed as the
     * image to both QQ share calls.
     */
    private String saveImageUrl;
    private WeiXin weixin;
    private QQ qq;


    private Class<?> mCls = null;

    private String mShareTitle;
    private String mShareImageUrl;
    private String mShareTargetUrl;
    private String mShareSummary;
    private String mShareAppName;
    private CustomBottomDialog mShareDialog;
    private HeTImageTextView mItemQQ;
    private HeTImageTextView mItemQQZone;
    private HeTImageTextView mItemWechat;
    private HeTImageTextView mItemWechatMoments;
    private HeTImageTextView mItemSinaWeibo;
    private Button mBtnCancelShare;
    private String mQQTitle = "CSleep";
    /**
     * Static, so it is created once per process by the first initData that finds it null and is
     * reused by later instances of this screen; it is separate from the per-instance tencent used
     * for QQ shares.
     */
    public static Tencent mTencent;
    private ShareTools mShareTools;
    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        // The QQ and WeChat clients are created here and wrapped so the share cases in onClick can
        // call them; registerApp registers this app with WeChat before any share request is sent
        // through api.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        qq = new QQ(this, tencent);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        weixin = new WeiXin(this, api);
    }

    @Override
    protected void attachWidget() {
        // Must run before initWidgetEvent, which sets listeners on these fields and would throw a
        // NullPointerException if they were still null.
        myhouse =(HeTCustomLayout)findViewById(R.id.htcl_myhouse);
        accountSafe = (HeTCustomLayout) findViewById(R.id.htcl_accountSafe);
        aboutCSleep = (HeTCustomLayout) findViewById(R.id.htcl_aboutCSleep);
        questions = (HeTCustomLayout) findViewById(R.id.htcl_questions);
        suggestion = (HeTCustomLayout) findViewById(R.id.htcl_suggestion);
        recommend = (HeTCustomLayout) findViewById(R.id.htcl_recommend);
        btn_logout = (Button) findViewById(R.id.btn_logout);
    }

    @Override
    protected void initWidgetEvent() {
        // Each row gets this activity as its listener, so all clicks land in the onClick switch
        // below.
        myhouse.setOnClickListener(this);
        accountSafe.setOnClickListener(this);
        aboutCSleep.setOnClickListener(this);
        questions.setOnClickListener(this);
        suggestion.setOnClickListener(this);
        recommend.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mCustomTitle.setTitle("设置");
        mCustomTitle.setBackgroundColor(getResources().getColor(R.color.login_titleblueColor));
        // Created only when no earlier instance of this screen has set the shared static field.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // mShareTools receives the title, image path and summary as they stand at the moment these
        // setters run.
        mShareTools = new ShareTools(mSelfActivity);
        mShareTitle = "";
        mShareTargetUrl = "http://www.sleepapp.example/";
        mShareAppName = getResources().getString(R.string.app_name);


        mShareTools.setmShareImagePath(mShareImageUrl);
        mShareTools.setmShareTitle(mShareTitle);
        mShareTools.setmShareSummary(mShareSummary);

        //新浪微博  注册操作
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 将应用注册到微博客户端
        mWeiboShareAPI.registerApp();
        // 判断是否安装微博客户端
        mWeiboShareAPI.isWeiboAppInstalled();
        // 获取微博客户端支持的 API 级别
        mWeiboShareAPI.getWeiboAppSupportAPI();


        // Fetches the share config; on success with a non-null model the logo URL and name are
        // stored in mShareImageUrl and mShareSummary, while a failure leaves both unchanged.
        new ShareBiz().getBindConfig(new ICallback<ShareModel>() {
            @Override
            public void onSuccess(ShareModel t, int id) {
                if (t != null) {
                    mShareImageUrl = t.getLogo();
                    mShareSummary = t.getName();
                    System.out.println("share:" + mShareImageUrl + "," + mShareSummary);
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {

            }
        }, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the QQ client so it can report the outcome of shares
        // started from this screen.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click but only given a target in the navigation cases; the
        // other cases leave it unused.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.htcl_myhouse:
                // Shows a notice only; no screen is opened for this row.
                PromptUtil.showToast(mSelfActivity, "功能开发中，更多精彩，敬请期待！");
                break;
            case R.id.htcl_accountSafe:
                // 账号与安全
                i.setClass(mSelfActivity, AccountAndSafeActivity.class);
                startActivity(i);
                break;
            case R.id.htcl_aboutCSleep:
                // 关于CSleep
                i.setClass(mSelfActivity, AboutActivity.class);
                startActivity(i);
                break;
            case R.id.htcl_questions:
                // 常见问题
                i.setClass(mSelfActivity, QuestionsActivity.class);
                startActivity(i);
                break;
            case R.id.htcl_suggestion:
                // 意见反馈
                i.setClass(mSelfActivity, SuggestionsActivity.class);
                startActivity(i);
                break;
            case R.id.htcl_recommend:
                // 推荐给朋友
                startToShare();
                break;
            case R.id.btn_logout:
                // 退出当前账号
                showLogoutDailog(mSelfActivity);
                break;
            case R.id.wechatmoments:
                // Shares only when WeChat is installed; the icon is decoded fresh for each share,
                // and if decoding returns null nothing is sent. The sheet is closed in every
                // outcome.
                if (api.isWXAppInstalled()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_csleep);
                    if (bitmap != null) {
                        weixin.shareWebToFriendCircle("http://www.sleepapp.example/", getResources().getString(R.string.app_name), getResources().getString(R.string.set_share), bitmap);
                    }
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.wechat:
                if (api.isWXAppInstalled()) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_csleep);
                    if (bitmap != null) {
                        weixin.shareWebToFriend("http://www.sleepapp.example/", getResources().getString(R.string.app_name), getResources().getString(R.string.set_share), bitmap);
                    }
                } else {
                    ToastUtils.showShort(this, getResources().getString(R.string.wechat_prompt));
                }
                mShareDialog.dismiss();
                break;
            case R.id.qqzone:
                // When QQ is missing, the case returns early, so the sheet closes but
                // super.onClick at the end is skipped.
                if (!isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;
                }
                // saveImageUrl was set by saveBitmap when startToShare opened this sheet, so it
                // names the logo file written then.
                qq.shareToZone("http://www.sleepapp.example/", getResources().getString(R.string.app_name), getResources().getString(R.string.set_share), saveImageUrl, getResources().getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            case R.id.qq:
                if (!isApkInstalled(mSelfActivity)) {
                    PromptUtil.showToast(mSelfActivity, getResources().getString(R.string.qq_prompt));
                    mShareDialog.dismiss();
                    return;
                }
                qq.shareToQQ("http://www.sleepapp.example/", getResources().getString(R.string.app_name), getResources().getString(R.string.set_share), saveImageUrl, getResources().getString(R.string.app_name));
                mShareDialog.dismiss();
                break;
            case R.id.cancel_share:// 取消操作
                mShareDialog.dismiss();
                break;
            default:
                break;
        }

        // Reached by every case except the two QQ early returns, handing the click on to
        // BaseActivity.
        super.onClick(v);
    }

    /**
     * 　保存Bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        // Creates CSleep/Download under external storage if needed; the result of mkdirs is not
        // checked, so a folder that could not be made surfaces as FileNotFoundException below.
        File file = new File(Environment.getExternalStorageDirectory() + "/CSleep/Download/");
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // The path is assigned before the stream opens, so saveImageUrl holds it even when
            // opening or writing the file fails.
            saveImageUrl = file.getPath() + "/logo.jpg";

            fos = new FileOutputStream(saveImageUrl);
            // Quality 100 is the top of the 0 to 100 range that compress accepts for JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            // The finally block recycles the bitmap on every path, including the early returns, so
            // the caller must not use it afterwards; startToShare decodes its bitmap only for this
            // call.
            if (bitmap != null && !bitmap.isRecycled()) {
                // Bitmap 回收
                bitmap.recycle();
            }
            System.gc();
        }
    }

    /**
     * 自定义对话框
     **/
    private void showLogoutDailog(Context context) {
        // Builds a centered confirm dialog from common_dialog_layout. setContentView is called
        // after show() because AlertDialog installs its own layout when first shown, which would
        // replace a view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setView(new EditText(context));
        dialog.show();
        dialog.setContentView(view);
        TextView tvView = (TextView) view.findViewById(R.id.tv_message);
        Button cancel = (Button) view.findViewById(R.id.btn_negative);
        Button confirm = (Button) view.findViewById(R.id.btn_positive);
        tvView.setText("确认退出当前账号？");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // pushUnBind runs before logout() because it reads the current user's id from
                // CAppContext; after logout every activity is finished and the welcome screen is
                // started.
                pushUnBind();
                CAppContext.getInstance().logout();
                mSelfActivity.finishAllActivities();
                startActivity(WelcomeActivity.class);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Width is four fifths of the screen, multiplied before dividing so integer math keeps
        // precision: a 1080 px screen gives 4320 / 5 = 864 px.
        lp.width = ScreenUtils.getScreenWidth(context) * 4 / 5;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    private void startToShare() {
        // Saves the logo first so the QQ cases have a file path, then builds the bottom share
        // sheet anew on each call and points all six items at this activity's onClick.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        saveBitmap(bitmap);
        mShareDialog = new CustomBottomDialog(mSelfActivity);
        LayoutInflater inflater = LayoutInflater.from(mSelfActivity);
        View view = inflater.inflate(R.layout.dialog_share, null);
        mItemWechatMoments = (HeTImageTextView) view.findViewById(R.id.wechatmoments);
        mItemWechat = (HeTImageTextView) view.findViewById(R.id.wechat);
        mItemQQ = (HeTImageTextView) view.findViewById(R.id.qq);
        mItemQQZone = (HeTImageTextView) view.findViewById(R.id.qqzone);
        mItemSinaWeibo = (HeTImageTextView) view.findViewById(R.id.sinaweibo);
        mBtnCancelShare = (Button) view.findViewById(R.id.cancel_share);
        mItemWechatMoments.setOnClickListener(this);
        mItemWechat.setOnClickListener(this);
        mItemQQ.setOnClickListener(this);
        mItemQQZone.setOnClickListener(this);
        mItemSinaWeibo.setOnClickListener(this);
        mBtnCancelShare.setOnClickListener(this);
        mShareDialog.setViewContent(view);
        // mShareDialog was just replaced by a new dialog, so this check always finds it not yet
        // showing.
        if ((mShareDialog != null) && (!mShareDialog.isShowing())) {
            mShareDialog.show();
        }
    }

    // 微信第三方

    // IWXAPI 是第三方app和微信通信的openapi接口
    // 微信发送的请求将回调到onReq方法，微信发送的消息将回调到onResp方法


    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are only logged.
        Log.d("", req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Maps the WeChat result code to a string resource: success, cancel and auth denied each
        // get their own message, and any other code falls to the unknown one, so ERR_USER_CANCEL
        // shows errcode_cancel. makeText receives the resource id, not the text.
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

    /**
     * 向服务器发送解除推送绑定请求
     */

    public void pushUnBind() {
        // Sends the logged-in user id with the push user and channel ids stored by SPMng; both
        // callbacks are empty, and logout does not wait for or depend on the server's answer.
        new MessageApi().pushUnBind(new ICallback<String>() {
            @Override
            public void onSuccess(String t, int id) {
            }
            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, CAppContext.getInstance().user().getUserId(), SPMng.getPushUserId(), SPMng.getPushChannelId());
    }

    /**
     * 判断QQ是否安装
     */
    public static final boolean isApkInstalled(Context context) {
        // Checks for the QQ package by asking PackageManager for its ApplicationInfo, where
        // NameNotFoundException means it is absent; the GET_UNINSTALLED_PACKAGES flag also matches
        // a package that was removed but kept its data.
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }


}
