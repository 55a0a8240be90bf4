/*
 * Hosts the home content fragment beside a side menu in a DrawerLayout, and on start asks the
 * server for the newest app version. When the server's main version is higher than both the
 * installed versionCode and the version the user last postponed, a dialog offers the update.
 * Accepting it downloads the package through FileDownManager, which reports back to handler:
 * message 0x08 opens the installer and 0x10 shows a failure toast. The handler is attached to the
 * download while the activity is resumed and detached on pause. The istop flag, set by
 * setMenuEnable, decides whether the drawer locks again after it closes.
 */
package com.calsalio.csleep.app.ui.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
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
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.ui.base.BaseActivity;
import com.calsalio.csleep.app.ui.fragment.HomeContentFrg;
import com.calsalio.csleep.app.ui.widget.dialog.HetDialog;
import com.calsalio.csleep.app.util.NetStatusUtil;
import com.calsalio.csleep.app.util.PromptUtil;

import java.io.File;

/**
 * <p/>
 * 介绍功能:首页显示内容界面
 */

public class HomeActivity extends BaseActivity {

    public DrawerLayout mDrawerLayout;
    Fragment mFrgContent;
    View mContent;
    View mMenu;
    /**
     * Main version from the server, parsed as an int; it is 0 when the server sends none.
     */
    private int mNewVersion;
    /**
     * Holds the installed package's versionCode as an int.
     */
    private int mStrCurVersion;

    private AppVersionModel mAppVersion;
    private String appSign = "";//应用名称
    /**
     * Sent as the platform argument of the version query.
     */
    private String appType = 1 + "";//应用平台
    private FileDownManager fdm = FileDownManager.getInstance();
    LinearLayout ibnt_toggle;
    /**
     * Created while the activity is built, so download results posted here run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 安装下载好的安装包
                case 0x08:
                    String fileName = FileUtils
                            .getFileNameFromUrl(mAppVersion.getLinkUrl());
                    // Builds the same path that freshUI checks, with the file name taken from the
                    // link URL.
                    File f = new File("/mnt/sdcard/");
                    File file = new File(f.getAbsolutePath() + File.separator
                            + fileName);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    // Starts the installer only when some activity can handle the package type, so
                    // a missing handler does nothing instead of throwing
                    // ActivityNotFoundException.
                    if (intent1.resolveActivity(getPackageManager()) != null) {
                        mSelfActivity.startActivity(intent1);
                    }
                    break;
                // 下载失败
                case 0x10:
                    PromptUtil.showToast(mSelfActivity, "下载失败");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        // Detaches this activity's handler from the download for the current link while paused. A
        // getId result of -1 is treated as no download to detach from.
        if (mAppVersion != null && mAppVersion.getLinkUrl() != null) {
            if (fdm.getId(mAppVersion.getLinkUrl()) != -1) {
                fdm.getExecuteDownHandler().remove(fdm.getId(mAppVersion.getLinkUrl()));
            }
        }
        super.onPause();
    }

    /**
     * Reattaches handler to a download already known for the update link, if there is one. It is
     * called from onResume and after the update dialog is shown.
     */
    private void resume() {
        if (mAppVersion != null && mAppVersion.getLinkUrl() != null) {
            if (fdm.getId(mAppVersion.getLinkUrl()) != -1) {
                fdm.getExecuteDownHandler().add(fdm.getId(mAppVersion.getLinkUrl()),
                        handler);
            }
        }

    }

    @Override
    protected void attachWidget() {
        FragmentManager fragmentManager = getFragmentManager();
        mFrgContent = fragmentManager.findFragmentById(R.id.flayout_content);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mContent = (View) findViewById(R.id.flayout_content);
        mMenu = (View) findViewById(R.id.flayout_menu);
        ibnt_toggle = (LinearLayout) findViewById(R.id.layout_toggle_menu);


        // Starts with the drawer locked closed, so it opens only through the toggle button until a
        // drawer event unlocks it.
        mDrawerLayout
                .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

    }

    @Override
    protected void initWidgetEvent() {

        ibnt_toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(mMenu)) {
                    mDrawerLayout.closeDrawer(mMenu);
                } else {
                    mDrawerLayout.openDrawer(mMenu);
                }
            }
        });


        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int arg0) {

            }

            @Override
            public void onDrawerSlide(View arg0, float arg1) {


            }

            @Override
            public void onDrawerOpened(View arg0) {
                // Unlocks while open so the menu can also be closed by swiping.
                mDrawerLayout
                        .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View arg0) {
                // After closing, the drawer locks again only while istop is true.
                if (istop) {
                    mDrawerLayout
                            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    mDrawerLayout
                            .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });


    }

    @Override
    protected void initData() {
        appSign = getPackageName() + "";

        PackageManager pm = mSelfActivity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(
                    mSelfActivity.getPackageName(), 0);
            String versionName = pi.versionName;
            // If the package lookup fails, this stays 0, so any positive server version counts as
            // newer.
            mStrCurVersion = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (NetStatusUtil.isNetworkAvailable(mSelfActivity)) {
            AppVersionBiz biz = new AppVersionBiz();
            biz.getAppLastVersionInfo(new ICallback<AppVersionModel>() {

                @Override
                public void onSuccess(AppVersionModel response, int id) {
                    if (response != null) {
                        // A missing main version is read as 0, which never passes the check below.
                        mNewVersion = Integer
                                .valueOf(response.getAppMainVersion() == null ? "0"
                                        : response.getAppMainVersion());
                        // Stored even when no dialog is shown, so onPause and resume still look up
                        // a download for its link.
                        mAppVersion = response;
                        // For example, installed 5 and server 7 with 7 postponed gives no dialog,
                        // but with 6 postponed the dialog is shown.
                        if (mStrCurVersion < mNewVersion
                                && mNewVersion > SPMng
                                .getUpdateApk(mSelfActivity,
                                        "versionNum")) {//判断当前版本
                            freshUI(response);
                        }

                    }
                }

                @Override
                public void onFailure(int errorcode, String msg, int id) {

                }
            }, appSign, appType, -1);
        }

    }

    private void update() {
        // Starts the download of the current link, with handler receiving the result messages.
        fdm.downloadFile(mAppVersion.getLinkUrl(), handler);
    }

    private void freshUI(Object data) {
        AppVersionModel model = (AppVersionModel) data;
        HetDialog.Builder b = new HetDialog.Builder(mSelfActivity);
        b.setTitle(getResources().getString(R.string.update));
        b.setMessage(getString(R.string.about_have_new_version1)
                + model.getAppExternalVersion()
                + getString(R.string.about_have_new_version2));
        b.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String fileName = FileUtils
                        .getFileNameFromUrl(mAppVersion.getLinkUrl());


                File f = new File("/mnt/sdcard/");
                File file = new File(f.getAbsolutePath() + File.separator
                        + fileName);
                // If a file already exists at the target path, the download starts whatever the
                // network. Otherwise it starts directly on wifi, and on other networks the user is
                // asked first.
                if (file.exists()) {
                    update();
                } else {
                    if (NetStatusUtil.isWifiAvailable(mSelfActivity)) {
                        update();
                    } else {
                        showWifiDailog(mSelfActivity);
                    }

                }
                dialog.dismiss();
            }
        });
        b.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Stores the offered version as postponed, so initData offers an update again only
                // when a higher version appears.
                SPMng.setUpdateApk(mSelfActivity, "versionNum", mNewVersion);
                dialog.dismiss();
            }
        });
        b.create().show();
        // Attaches handler to a download already known for this link.
        resume();
    }

    /**
     * wifi网络提示框
     *
     * @param context
     */
    private void showWifiDailog(Context context) {

        // Shows a custom layout in an AlertDialog. The content view is set after show(), and the
        // window is then sized to four fifths of the screen width and centred.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);

        dialog.setCanceledOnTouchOutside(true);// 点击空白退出Dialog
        dialog.setView(new EditText(context));

        dialog.show();


        dialog.setContentView(view);
        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_dialog_title);
        llTitle.setVisibility(View.GONE);

        TextView tvView = (TextView) view.findViewById(R.id.tv_message);
        Button cancel = (Button) view.findViewById(R.id.btn_negative);
        Button confirm = (Button) view.findViewById(R.id.btn_positive);

        tvView.setText("现在不是WiFi网络，建议使用WiFi网络进行下载！");
        // Cancel only closes the dialog, while the confirm button closes it and starts the
        // download on the current network.
        cancel.setText("取消");
        confirm.setText("继续使用");

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                update();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1080 px wide screen gives an 864 px dialog.
        lp.width = (int) (outMetrics.widthPixels * 4 / 5);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
    }


    /**
     * Holds the last value passed to setMenuEnable; while it is true, onDrawerClosed locks the
     * drawer closed.
     */
    private boolean istop = false;

    /**
     * Locks the drawer closed when enabling while it is shut, and otherwise unlocks it. Either way
     * istop records the flag and onDrawerClosed applies it later, so enabling while the menu is
     * open locks the drawer only once it closes.
     */
    public void setMenuEnable(boolean bEnable) {

        if (!mDrawerLayout.isDrawerOpen(mMenu) && bEnable) {
            //关闭菜单功能
            mDrawerLayout
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            //打开菜单功能
            mDrawerLayout
                    .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        istop = bEnable;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first. Otherwise it is passed to the content fragment, which
        // must be a HomeContentFrg for the cast to succeed.
        if (mDrawerLayout.isDrawerOpen(mMenu)) {
            mDrawerLayout.closeDrawer(mMenu);
        } else {
            ((HomeContentFrg) mFrgContent).onBackDown();
        }
    }
}
