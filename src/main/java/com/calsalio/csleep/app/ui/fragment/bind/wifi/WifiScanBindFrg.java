/*
 * Runs the Wi-Fi device discovery and binding screen. initData reads the wanted device type from
 * the fragment arguments, shows the scanning panel and starts a scan through the shared
 * WifiDeviceHelper. Scan progress, discovery and bind results are posted as messages to mHandler.
 * The handler refreshes the progress ring, swaps the four included panels through switchUI, and
 * after a successful bind passes the first bound device to WifiEditDevFrg. Only the first found
 * device whose type id equals the requested one is kept, and finding it stops the scan.
 * onDestroyView removes the network listener and stops both the scan and the bind.
 */
package com.calsalio.csleep.app.ui.fragment.bind.wifi;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.IDeviceListener;
import com.calsalio.csleep.app.business.device.WifiDeviceHelper;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.reciever.NetChangeReceiver;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.widget.LauncherAnimation;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiScanBindFrg extends BaseFragment implements View.OnClickListener {
    static final String TAG = "WifiScanBindFrg";
    /**
     * Panel ids given to switchUI; each known id makes one of the four included layouts visible
     * and hides the rest.
     */
    static final int PANEL_SCANING = 0;
    static final int PANEL_SCANSUC = 1;
    static final int PANEL_SCANFAIL = 2;
    static final int PANEL_BINDFAIL = 3;
    static final int SHOW_RESTCAN = 4;
    /**
     * Message codes handled by mHandler. For MSG_SCAN_PROGRESS, arg1 carries the scan percent; for
     * MSG_BIND_FAIL, arg1 set to 1 shows the server-failure toast.
     */
    static final int MSG_SCAN_PROGRESS = 0x01;
    static final int MSG_SCAN_FOUND = 0x02;
    static final int MSG_BIND_SUC = 0x03;
    static final int MSG_BIND_FAIL = 0x04;


    int mPanelType = PANEL_SCANING;

    /**
     * Roots of the four included panels; switchUI toggles their visibility.
     */
    View include_wifi_scan_progess, include_wifi_scan_fail, include_wifi_bind_fail, include_wifi_scan_list;
    Button btn_bind;
    TextView txt_rescan, txt_rebind, txt_cancle, txt_not_want_device;
    ListView lv_scan_dev_list;
    CommonAdapter<BaseWifiDevice> mScanOutAdapter;
    Handler mHandler;
    /**
     * Shared helper taken from the app context, used here to scan, stop scanning, bind and stop
     * binding.
     */
    WifiDeviceHelper mDevMng = CAppContext.getInstance().wifiDevHelper();
    int mCurTime;
    LauncherAnimation progress;
    /**
     * Backs the list adapter. Because onFindDevice only adds while this list is empty, it holds at
     * most one device per scan.
     */
    List<BaseWifiDevice> mScanOutList = new ArrayList<BaseWifiDevice>();
    /**
     * Devices handed to bindDevice; filled at discovery and then kept in step with the row
     * checkboxes.
     */
    List<BaseWifiDevice> mReadyBindList = new ArrayList<BaseWifiDevice>();
    /**
     * Devices confirmed by the bind callback. next() reads its first entry, so it must be
     * non-empty before MSG_BIND_SUC is handled.
     */
    List<BaseWifiDevice> mBindSucList = new ArrayList<BaseWifiDevice>();
    /**
     * MACs recorded when a device was accepted; bind results whose MAC is not here are ignored.
     */
    List<String> mReadyBindMacList = new ArrayList<String>();
    /**
     * Last accepted device, read only by the log line in onFinishBind.
     */
    BaseWifiDevice mDev = null;
    /**
     * Value of the "dev_type" argument; switchUI uses it to choose the scanning animation.
     */
    String devTypeId;
    /**
     * Shown while a bind runs and dismissed by either bind result message.
     */
    HetLoadingDialog mLoadingDlg;
    private LinearLayout humidifierLl;
    private LinearLayout aromaLl;
    private LinearLayout ledLl;
    private LinearLayout otherLl;
    private ImageView led_bind_ainimal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the widgets must be found before events are wired and before
        // initData, because initData switches panels and starts the scan.
        View mRootView = inflater.inflate(R.layout.frg_wifi_scan_bind, container, false);
        attachWidget(mRootView);
        initWidgetEvent();
        initData();
        // The listener is keyed by toString(), and onDestroyView removes it by that same key. When
        // the network drops it only shows a toast and leaves the panel as it is.
        CAppContext.getInstance().netChangeReceiver().addListener(toString(), new NetChangeReceiver.NetChangeListener() {
            @Override
            public void onStatusChange() {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    PromptUtil.showToast(getActivity(), "Wifi已关闭，请开启！");
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // The scan and bind are stopped while the views still exist, because their callbacks post
        // to mHandler, whose cases update these views.
        CAppContext.getInstance().netChangeReceiver().removeListener(toString());
        getBaseActivity().getCustomTitle().removeRightAreaText1();
        mDevMng.stopScanWifiDevice();
        mDevMng.stopBind();
        super.onDestroyView();
    }

    /**
     * 获取页面UI资源
     */
    @Override
    protected void attachWidget(View mRootView) {
        include_wifi_scan_progess = mRootView.findViewById(R.id.include_wifi_scan_progess);
        include_wifi_scan_fail = mRootView.findViewById(R.id.include_wifi_scan_fail);
        include_wifi_bind_fail = mRootView.findViewById(R.id.include_wifi_bind_fail);
        include_wifi_scan_list = mRootView.findViewById(R.id.include_wifi_scan_list);

        lv_scan_dev_list = (ListView) mRootView.findViewById(R.id.can_bind_device_list);
        btn_bind = (Button) mRootView.findViewById(R.id.btn_bind);
        txt_rescan = (TextView) mRootView.findViewById(R.id.txt_rescan);
        txt_rebind = (TextView) mRootView.findViewById(R.id.txt_rebind);
        txt_cancle = (TextView) mRootView.findViewById(R.id.txt_cancle_bind);
        txt_not_want_device = (TextView) mRootView.findViewById(R.id.txt_not_want_device);
        progress = (LauncherAnimation) mRootView.findViewById(R.id.progress);
        // Created here so the dialog already exists when startBind shows it.
        mLoadingDlg = new HetLoadingDialog(getActivity());
        // 设备动画类型
        humidifierLl = (LinearLayout) include_wifi_scan_progess.findViewById(R.id.humidifierLl);//加湿器
        aromaLl = (LinearLayout) include_wifi_scan_progess.findViewById(R.id.aromaLl);//香薰机
        ledLl = (LinearLayout) include_wifi_scan_progess.findViewById(R.id.ledLl);//情境灯
        otherLl = (LinearLayout) include_wifi_scan_progess.findViewById(R.id.otherLl);//其他智能设备
        led_bind_ainimal = (ImageView) include_wifi_scan_progess.findViewById(R.id.led_bind_ainimal);//情景灯动画绑定
    }

    /**
     * Widget事件绑定
     */
    @Override
    protected void initWidgetEvent() {
        txt_rescan.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        txt_rebind.setOnClickListener(this);
        txt_cancle.setOnClickListener(this);
        txt_not_want_device.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            devTypeId = bundle.getString("dev_type");
        }
        // devTypeId is read first because switchUI(PANEL_SCANING) picks the animation from it.
        mPanelType = PANEL_SCANING;
        switchUI(mPanelType);
        // Each row shows the type title and icon when DeviceType knows the row's type id, and
        // always shows the MAC.
        mScanOutAdapter = new CommonAdapter<BaseWifiDevice>(getActivity(), mScanOutList, R.layout.adp_item_dev_ready_bind) {
            @Override
            public void convert(ViewHolder helper, BaseWifiDevice item, final int position) {
                DeviceType.BaseDeviceTypeInfo devType = DeviceType.getDeviceTypeMap().get(item.getDeviceTypeID());
                if (devType != null) {
                    helper.setText(R.id.txt_title, devType.title);
                    helper.setImageResource(R.id.img_icon, devType.icon);
                }
                helper.setText(R.id.txt_mac, item.getDeviceMac());
                final CheckBox chb = helper.getView(R.id.chb_select_device);
                // Rows start checked, matching onFindDevice, which puts every accepted device into
                // mReadyBindList at once.
                chb.setChecked(true);
                chb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Keeps mReadyBindList in step with the box, keyed by MAC so a device is
                        // never added twice. The bind button stays enabled only while at least one
                        // device is selected.
                        BaseWifiDevice dev = mScanOutList.get(position);
                        if (isChecked) {
                            if (!containMac(mReadyBindList, dev.getDeviceMac())) {
                                mReadyBindList.add(dev);
                            }
                        } else {
                            if (containMac(mReadyBindList, dev.getDeviceMac())) {
                                mReadyBindList.remove(dev);
                            }
                        }
                        btn_bind.setEnabled(mReadyBindList.size() > 0);
                    }
                });
                // A row click does not toggle the box. It re-applies the box's current state to
                // mReadyBindList and the bind button.
                helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseWifiDevice dev = mScanOutList.get(position);
                        boolean b = chb.isChecked();
                        if (b) {
                            if (!containMac(mReadyBindList, dev.getDeviceMac())) {
                                mReadyBindList.add(dev);
                            }
                        } else {
                            if (containMac(mReadyBindList, dev.getDeviceMac())) {
                                mReadyBindList.remove(dev);
                            }
                        }
                        btn_bind.setEnabled(mReadyBindList.size() > 0);
                    }
                });
            }
        };
        lv_scan_dev_list.setAdapter(mScanOutAdapter);
        // Handler created with no explicit Looper, so it binds to the looper of the thread running
        // initData.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SCAN_PROGRESS:
                        progress.reFreshUI(msg.arg1);
                        // An arg1 of exactly 100 stops the scan and shows the scan-fail panel; any
                        // other value only moves the ring.
                        if (msg.arg1 == 100) {
                            mDevMng.stopScanWifiDevice();
                            switchUI(PANEL_SCANFAIL);
                        }
                        break;
                    case MSG_SCAN_FOUND:
                        // The list panel is shown first, then the adapter redraws from
                        // mScanOutList, which onFindDevice has already filled.
                        switchUI(PANEL_SCANSUC);
                        mScanOutAdapter.notifyDataSetChanged();
                        break;
                    case MSG_BIND_SUC:
                        mLoadingDlg.dismiss();
                        // Marks the device set as changed on the app context before leaving for
                        // the edit screen.
                        CAppContext.getInstance().setDeviceChange(true);
                        next();
                        break;
                    case MSG_BIND_FAIL:
                        mLoadingDlg.dismiss();
                        // onFinishBind sends 1 for every code except DEV_BIND_ERR; the "not want
                        // device" link sends 0. Both cases end on the scan-fail panel.
                        if (msg.arg1 == 1) {
                            PromptUtil.showToast(getActivity(), "绑定服务器失败！");
                        }
                        switchUI(PANEL_SCANFAIL);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // Runs last because startScan uses mScanOutAdapter and sends through mHandler, and both
        // are created above.
        startScan();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_rebind: {
                startBind();
                break;
            }
            case R.id.txt_cancle_bind: {
                // Shows the scanning panel and resets the ring to 0 without calling startScan.
                switchUI(PANEL_SCANING);
                break;
            }
            case R.id.txt_rescan: {
                startScan();
                break;
            }
            case R.id.txt_not_want_device: {
                // Goes through the bind-fail path with arg 0: the dialog is dismissed, no toast is
                // shown and the scan-fail panel appears.
                sendMessage(MSG_BIND_FAIL, 0);
                break;
            }
            case R.id.btn_bind: {
                // The button is normally disabled when nothing is selected; this check adds a
                // prompt in case it is still clicked.
                if (mReadyBindList.size() == 0) {
                    PromptUtil.showShortToast(getActivity(), "请选定需要绑定的设备！");
                } else {
                    startBind();
                }
                break;
            }
        }
    }


    private void switchUI(int panelType) {
        switch (panelType) {
            // The scanning panel shows one of four animation containers, chosen by comparing
            // devTypeId with fixed ids. A null id falls to the last branch.
            case PANEL_SCANING: {
                include_wifi_scan_progess.setVisibility(View.VISIBLE);
                //根据不同的设备类型显示不同的动画
                if ("5".equals(devTypeId)) {//加湿器
                    humidifierLl.setVisibility(View.VISIBLE);
                    aromaLl.setVisibility(View.GONE);
                    ledLl.setVisibility(View.GONE);
                    otherLl.setVisibility(View.GONE);
                } else if ("11".equals(devTypeId)) {//香薰机
                    aromaLl.setVisibility(View.VISIBLE);
                    humidifierLl.setVisibility(View.GONE);
                    ledLl.setVisibility(View.GONE);
                    otherLl.setVisibility(View.GONE);
                } else if ("14".equals(devTypeId)) {//情境灯
                    ledLl.setVisibility(View.VISIBLE);
                    humidifierLl.setVisibility(View.GONE);
                    aromaLl.setVisibility(View.GONE);
                    otherLl.setVisibility(View.GONE);
                    // The cast assumes the image's drawable is an AnimationDrawable; only this
                    // branch starts an animation.
                    AnimationDrawable animationDrawable1=(AnimationDrawable)led_bind_ainimal.getDrawable();
                    animationDrawable1.start();
                } else {//其他智能設備
                    otherLl.setVisibility(View.VISIBLE);
                    humidifierLl.setVisibility(View.GONE);
                    aromaLl.setVisibility(View.GONE);
                    ledLl.setVisibility(View.GONE);
                }
                include_wifi_scan_list.setVisibility(View.GONE);
                include_wifi_scan_fail.setVisibility(View.GONE);
                include_wifi_bind_fail.setVisibility(View.GONE);
                // Clears the title's right-area text and resets the ring to 0 each time scanning
                // is shown.
                getBaseActivity().getCustomTitle().removeRightAreaText1();
                progress.reFreshUI(0);
                break;
            }
            case PANEL_SCANSUC: {
                include_wifi_scan_list.setVisibility(View.VISIBLE);
                include_wifi_scan_progess.setVisibility(View.GONE);
                include_wifi_scan_fail.setVisibility(View.GONE);
                include_wifi_bind_fail.setVisibility(View.GONE);
                break;
            }
            case PANEL_SCANFAIL: {
                include_wifi_scan_list.setVisibility(View.GONE);
                include_wifi_scan_progess.setVisibility(View.GONE);
                include_wifi_scan_fail.setVisibility(View.VISIBLE);
                include_wifi_bind_fail.setVisibility(View.GONE);
                break;
            }
            case PANEL_BINDFAIL: {
                include_wifi_scan_progess.setVisibility(View.GONE);
                include_wifi_scan_list.setVisibility(View.GONE);
                include_wifi_scan_fail.setVisibility(View.GONE);
                include_wifi_bind_fail.setVisibility(View.VISIBLE);
                // Only this branch null-checks the activity and its title before clearing the
                // text.
                if (getBaseActivity() != null) {
                    if (getBaseActivity().getCustomTitle() != null) {
                        getBaseActivity().getCustomTitle().removeRightAreaText1();
                    }
                }
                break;
            }
            default:
                break;
        }
    }


    private void startScan() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A local copy re-read from the arguments, shadowing the field; the scan callback
            // compares against this copy.
            final String devTypeId = bundle.getString("dev_type");
            String ssidPwd = bundle.getString("ssid_pwd");
            // All four lists are cleared and the bind button is disabled, so a rescan never
            // carries selections or results from an earlier run.
            mScanOutList.clear();
            mReadyBindList.clear();
            mReadyBindMacList.clear();
            mBindSucList.clear();
            mScanOutAdapter.notifyDataSetChanged();
            btn_bind.setEnabled(false);
            switchUI(PANEL_SCANING);
            // Queues a 0 percent update so the ring restarts before the helper reports progress.
            sendMessage(MSG_SCAN_PROGRESS, 0);
            mDevMng.scanWifiDevice(ssidPwd, new IDeviceListener.WifiScanListener() {
                @Override
                public void onFindDevice(final BaseWifiDevice dev) {
                    String newDevTypeId = dev.getDeviceTypeID();
                    // When the type id is null or empty (per StringUtil.isNull), no found device
                    // is ever accepted, and the scan can only end on the scan-fail panel.
                    if (!StringUtil.isNull(devTypeId)) {
                        if (devTypeId.equals(newDevTypeId)) {
                            // Only the first match is taken. If devices A and B of the wanted type
                            // are both reported, A fills the list and B is ignored because the
                            // size is no longer 0.
                            if (mScanOutList.size() == 0 && !containMac(mScanOutList, dev.getDeviceMac())) {
                                mDev = dev;
                                mScanOutList.add(dev);
                                mReadyBindList.add(dev);
                                mReadyBindMacList.add(dev.getDeviceMac());
                                btn_bind.setEnabled(true);
                                // Scanning stops as soon as a device is accepted, then the list
                                // panel is requested through the handler.
                                mDevMng.stopScanWifiDevice();
                                sendMessage(MSG_SCAN_FOUND, 0);
                            }
                        }
                    }
                }

                @Override
                public void onProgress(float persent) {
                    // The float is truncated. 99.7 becomes 99 and only moves the ring, while 100.0
                    // or 100.4 becomes 100 and triggers the scan-fail panel.
                    sendMessage(MSG_SCAN_PROGRESS, (int) persent);
                }
            });
        } else {
            // Without arguments nothing is cleared or scanned, and the panel stays as it was.
            PromptUtil.showShortToast(getActivity(), "未知错误！");
        }

    }

    private void startBind() {
        progress.getImg_LoadBack().setFlag(false);
        // The scan is stopped before binding, and mBindSucList is cleared so a rebind starts with
        // no results from the last attempt.
        mDevMng.stopScanWifiDevice();
        mLoadingDlg.show();
        mBindSucList.clear();
        // Binds whatever mReadyBindList holds; txt_rebind calls this without the empty check the
        // bind button uses.
        mDevMng.bindDevice(mReadyBindList, new IDeviceListener.WifiBindListener() {
            @Override
            public void onFinishBind(List<BaseWifiDevice> sucDevs, int errCode) {
                Log.i(TAG, "===========mdev : mac[" + mDev.getDeviceMac() + "], typeId [" + mDev.getDeviceTypeID() + "]");
                // The only success path is DEV_BIND_OK with a non-empty list. Only devices whose MAC
                // was recorded when found are counted, each MAC once. If none match, this falls
                // through to the failure message.
                if (errCode == IDeviceListener.DEV_BIND_OK && sucDevs != null && sucDevs.size() > 0) {
                    for (BaseWifiDevice d : sucDevs) {
                        if (d != null && d.getDeviceMac() != null) {
                            if (mReadyBindMacList.contains(d.getDeviceMac())) {
                                if (!containMac(mBindSucList, d.getDeviceMac())) {
                                    Log.i(TAG, "bind mac suc : id[" + d.getDeviceID() + "], typeId [" + d.getDeviceTypeID() + "]");
                                    mBindSucList.add(d);
                                }
                            }
                        }
                    }
                    if (mBindSucList.size() > 0) {
                        sendMessage(MSG_BIND_SUC, 0);
                        return;
                    }
                }
                // DEV_BIND_ERR sends arg 0, so no server-failure toast is shown. Any other code sends
                // 1, which shows it. Both paths end on the scan-fail panel.
                int resultCode = errCode == IDeviceListener.DEV_BIND_ERR ? 0 : 1;
                sendMessage(MSG_BIND_FAIL, resultCode);
            }
        });
    }


    private void next() {
        WifiEditDevFrg frg = new WifiEditDevFrg();
        Bundle bundle = new Bundle();
        // Safe to index 0 only because MSG_BIND_SUC is sent only after mBindSucList gains an
        // entry.
        Log.i(TAG, "next to edit suc : id[" + mBindSucList.get(0).getDeviceID() + "], typeId [" + mBindSucList.get(0).getDeviceTypeID() + "]");
        // Only the first confirmed device is passed on, as a Serializable under "bind_dev".
        bundle.putSerializable("bind_dev", mBindSucList.get(0));
        frg.setArguments(bundle);
        jumpToFragment(R.id.flayout_wifi, mSelfFragment, frg, false);
    }


    private void sendMessage(int what, int arg) {
        // A delay of -1 makes the overload below send at once rather than delayed.
        sendMessage(what, arg, -1);
    }

    private void sendMessage(int what, int arg, int delay) {
        // arg becomes msg.arg1, which the handler cases read; arg2 is always 0.
        Message msg = mHandler.obtainMessage(what, arg, 0);
        if (delay > 0) {
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A linear search by MAC string that skips null entries and entries with a null MAC. A null
     * mac argument never matches, because equals(null) returns false.
     */
    private boolean containMac(List<BaseWifiDevice> list, String mac) {
        boolean isContain = false;
        for (BaseWifiDevice d : list) {
            if (d != null) {
                if (d.getDeviceMac() != null && d.getDeviceMac().equals(mac)) {
                    isContain = true;
                    break;
                }
            }
        }
        return isContain;
    }
}
