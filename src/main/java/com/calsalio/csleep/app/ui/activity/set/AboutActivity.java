/*
 * Shows the app's about screen: one button opens an introduction web page, and a version button
 * starts an update download. The version button is enabled only after initData asks the server for
 * the latest version and finds one newer than the installed versionCode. The download reports to
 * handler, which shows progress on the button and, when done, offers to install the file saved
 * under /mnt/sdcard/. onResume and onPause add and remove handler from the download manager, so a
 * running download reports to this screen while it is visible.
 */
package com.calsalio.csleep.app.ui.activity.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.clife.business.biz.AppVersionBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.AppVersionModel;
import com.calsalio.clife.network.file.FileDownManager;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.ui.activity.WebViewActivity;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置 about
 */
public class AboutActivity extends BaseActivity
{
    private Button mBtnSoftIntr;// 软件介绍
    private Button mBtnSoftVersion;// 软件版本更新
    private TextView mTViewVersionInfo; // 是否有新版本
    /**
     * Parsed from the server's main version string; a null string counts as 0.
     */
    private int mNewVersion;// 新版本号
    /**
     * Despite the Str prefix, holds the installed package's integer versionCode, compared against
     * mNewVersion.
     */
    private int mStrCurVersion;// 当前版本号
    private String appSign ="";//当前软件包名
    private String appType = "1";//当前软件包应用平台类型
    /**
     * Download manager that maps a URL to a download id; handlers are registered per id.
     */
    private FileDownManager fdm = FileDownManager.getInstance();
    /**
     * Set only by a successful version query; it is still null if the query fails or there is no
     * network.
     */
    private AppVersionModel mAppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
	}
	@Override
	protected void onPause() {
		// A getId of -1 means no download exists for this URL. Otherwise handler is unregistered,
		// so the paused screen stops receiving progress messages.
		if(mAppVersion != null && mAppVersion.getLinkUrl()!=null && fdm.getId( mAppVersion.getLinkUrl()) != -1){
			fdm.getExecuteDownHandler().remove(fdm.getId( mAppVersion.getLinkUrl()));
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		resume();
	}
	private void resume(){
		// Re-registers handler for a download that is already running, so progress resumes on
		// screen. freshUI calls this too, once mAppVersion is first known.
		if(mAppVersion !=null && mAppVersion.getLinkUrl() !=null && fdm.getId(mAppVersion.getLinkUrl())!=-1){
			fdm.getExecuteDownHandler().add(fdm.getId(mAppVersion.getLinkUrl()), handler);
		}
	}
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.about_soft_intr:// 软件介绍
            Bundle mBundle = new Bundle();
            mBundle.putInt("webview", 1);
            jumpToDesWithParamas(mSelfActivity, WebViewActivity.class, mBundle);
            break;
        case R.id.about_soft_version:// 版本更新
        	// Reachable only after freshUI makes the button clickable, and freshUI runs only after
        	// mAppVersion is set.
        	String fileName = FileUtils.getFileNameFromUrl(mAppVersion.getLinkUrl());
    		File f = new File("/mnt/sdcard/");
    		File file = new File(f.getAbsolutePath()+File.separator+fileName);
    		// The Wi-Fi warning appears only when no downloaded file is present yet and Wi-Fi is
    		// off. If the file already exists, or Wi-Fi is on, update() runs directly.
    		if(!file.exists()){
    			if(!NetStatusUtil.isWifiAvailable(mSelfActivity)){
                   showWifiDailog(mSelfActivity);
                   break;
    		 }
    		}
             update();
            break;
        default:
            break;
        }
    }
    
	// 软件更新
	private void update() {
		// Starts the download, or attaches to an existing one. Progress, failure and completion
		// all arrive as messages on handler.
		fdm.downloadFile(mAppVersion.getLinkUrl(), handler);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 下载中
				mBtnSoftVersion.setEnabled(false);
				// arg1 is the downloaded length and arg2 the total length, as passed on to
				// updateProgress.
				updateProgress(msg.arg1, msg.arg2);
				break;

			case 16:// 下载失败
				mBtnSoftVersion.setEnabled(true);
				PromptUtil.showToast(mSelfActivity, "下载失败");
				break;

			case 8:// 下载完成
				mBtnSoftVersion.setEnabled(true);
				// Passing arg1 twice makes the lengths equal, so the button text ends as "点击安装".
				updateProgress(msg.arg1, msg.arg1);
				String fileName = FileUtils
						.getFileNameFromUrl(mAppVersion.getLinkUrl());
				// Rebuilds the same path that onClick checks, so the install dialog points at the
				// file the download wrote.
				File f = new File("/mnt/sdcard/");
				File file = new File(f.getAbsolutePath() + File.separator
						+ fileName);
				PromptUtil.downDialog(mSelfActivity, getResources().getString(R.string.app_name), "是否立即安装",
						Uri.fromFile(file), mBtnSoftVersion);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Example: downLength 512 and totalLength 2048 gives 0.25, which shows as "下载中25.00%". Equal
	 * lengths replace that text with "点击安装".
	 */
	private void updateProgress(int downLength, int totalLength) {
		DecimalFormat df1 = new DecimalFormat("0.00%");
		mBtnSoftVersion.setText("下载中"
				+ df1.format((double) downLength / (double) totalLength));
		if (downLength == totalLength) {
			mBtnSoftVersion.setText("点击安装");
		}
	}




    @Override
    protected void attachWidget()
    {
        mCustomTitle.setTitle(getString(R.string.setactivity_about_csleep));
        mCustomTitle.setBackgroundColor(getResources()
                .getColor(R.color.login_titleblueColor));
        mBtnSoftIntr = (Button) findViewById(R.id.about_soft_intr);
        mBtnSoftIntr.setOnClickListener(this);
        mBtnSoftVersion = (Button) findViewById(R.id.about_soft_version);
        mBtnSoftVersion.setOnClickListener(this);
        // Kept unclickable until freshUI finds a newer version.
        mBtnSoftVersion.setClickable(false);
        mTViewVersionInfo = (TextView) findViewById(R.id.tvVersionInfo);
        mTViewVersionInfo.setText(R.string.about_beta_version);
    }

    @Override
    protected void initWidgetEvent()
    {
    }
    
    /**
     * wifi下载dialog
     * 
     * @param context
     */
    private void showWifiDailog(Context context)
    {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout,null);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog gets a throwaway EditText view, is shown, and only then gets its real content
        // view.
        dialog.setView(new EditText(context));
        dialog.show();
        dialog.setContentView(view);
        LinearLayout mLLayoutDialogTitle = (LinearLayout) view.findViewById(R.id.ll_dialog_title);
        mLLayoutDialogTitle.setVisibility(View.GONE);
        TextView tvView = (TextView) view.findViewById(R.id.tv_message);
        Button confirm = (Button) view.findViewById(R.id.btn_positive);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                update();
            }
        });
        Button cancel = (Button) view.findViewById(R.id.btn_negative);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
        tvView.setText("现在不是WiFi网络，建议使用WiFi网络进行下载！");
        cancel.setText("取消");
        confirm.setText("继续使用");
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The dialog takes four fifths of the screen width; a 1080-pixel-wide screen gives 864.
        lp.width = outMetrics.widthPixels * 4 / 5;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }
    @Override
    protected void initData()
    {
    	appSign=getPackageName();
		PackageManager pm = mSelfActivity.getPackageManager();
		String versionName = "";
		try {
	        PackageInfo pi = pm.getPackageInfo(mSelfActivity.getPackageName(), 0);	        
	         versionName =  pi.versionName;
			// If the package lookup fails, mStrCurVersion stays 0 and the button shows an empty
			// version name.
			mStrCurVersion = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mBtnSoftVersion.setText(versionName);
		// Without a network, no query is made and the button stays disabled showing the version
		// name.
		if(NetStatusUtil.isNetworkAvailable(mSelfActivity)){
			AppVersionBiz biz = new AppVersionBiz();
			biz.getAppLastVersionInfo(new ICallback<AppVersionModel>() {
				@Override
				public void onSuccess(AppVersionModel t, int id) {
					if(t != null){
					mNewVersion=Integer.valueOf((t.getAppMainVersion()==null)?"0":t.getAppMainVersion());
					mAppVersion = t;
					// Example: versionCode 5 and server version "7" refresh the UI. Equal or lower
					// versions leave the button disabled.
					if(mStrCurVersion<mNewVersion){
					   freshUI(t);
					}
					}
				}
				@Override
				public void onFailure(int code, String msg, int id) {
				}
			}, appSign, appType, -1);
        }
    }
     
	/**
	 * Takes an Object and casts it to AppVersionModel. The new external version is shown between
	 * two string resources.
	 */
	public void freshUI(Object obj) {
		AppVersionModel model = (AppVersionModel) obj;
		mBtnSoftVersion.setBackgroundResource(R.drawable.btn_login_red_focused);
		mBtnSoftVersion.setText(R.string.update);
		mBtnSoftVersion.setTextColor(Color.WHITE);
		mTViewVersionInfo.setText(getString(R.string.about_have_new_version1)+ model.getAppExternalVersion()+ getString(R.string.about_have_new_version2));
		mBtnSoftVersion.setClickable(true);
		resume();
	}

}
