/*
 * Runs the app's home screen: a scrollable page with a weather card, a grid of device and scene
 * shortcuts, four entry tiles and a data panel that shows either weather figures or one night's
 * sleep figures. onCreateView inflates the layout and then binds views, wires listeners and fills
 * the adapters, in that order. Every onStart and every pull-down calls reflashData, which always
 * fetches weather; it refetches bound devices, rebuilds the shortcut grid and fetches cloud names
 * for them only when the app context reports a device change. Two row lists back two adapters that
 * take turns on one grid, and needShowWeather decides whether a weather result may put the weather
 * adapter back. Shaking the phone cycles four skins, and the back key closes the panel, resets the
 * scroll, or quits on a second press within two seconds.
 */
package com.calsalio.csleep.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calsalio.bluetoothbind.model.DeviceDetailsModel;
import com.calsalio.clife.business.biz.weather.WeatherBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.weather.AirModel;
import com.calsalio.clife.model.weather.CityModel;
import com.calsalio.clife.model.weather.WeatherAllModel;
import com.calsalio.clife.model.weather.WeatherModel;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.api.MessageApi;
import com.calsalio.csleep.app.baidupush.SPMng;
import com.calsalio.csleep.app.business.device.BaseBleDevice;
import com.calsalio.csleep.app.business.device.BaseWifiDevice;
import com.calsalio.csleep.app.business.device.IBleDevListener;
import com.calsalio.csleep.app.business.device.IDeviceListener;
import com.calsalio.csleep.app.business.device.ble.BleDeviceHelper;
import com.calsalio.csleep.app.business.device.subbluetooth.MattressDev;
import com.calsalio.csleep.app.business.shortcut.ShortcutManager;
import com.calsalio.csleep.app.business.user.User;
import com.calsalio.csleep.app.constant.DeviceType;
import com.calsalio.csleep.app.manager.ShakeManager;
import com.calsalio.csleep.app.manager.SkinManager;
import com.calsalio.csleep.app.model.MessageBaseModel;
import com.calsalio.csleep.app.model.ShortcutModel;
import com.calsalio.csleep.app.model.mattress.SleepDataModel;
import com.calsalio.csleep.app.ui.activity.CircleActivity;
import com.calsalio.csleep.app.ui.activity.DevAddListActivity;
import com.calsalio.csleep.app.ui.activity.DeviceDetectionActivity;
import com.calsalio.csleep.app.ui.activity.DiscoverMainActivity;
import com.calsalio.csleep.app.ui.activity.HomeActivity;
import com.calsalio.csleep.app.ui.activity.MessageActivity;
import com.calsalio.csleep.app.ui.activity.scene.SystemSceneActivity;
import com.calsalio.csleep.app.ui.activity.scene.UserSceneActivity;
import com.calsalio.csleep.app.ui.adapter.CommonAdapter;
import com.calsalio.csleep.app.ui.base.BaseFragment;
import com.calsalio.csleep.app.ui.common.PromptDialog;
import com.calsalio.csleep.app.ui.widget.AutoStretchGridView;
import com.calsalio.csleep.app.ui.widget.HomeServiceArea;
import com.calsalio.csleep.app.ui.widget.PullToRefreshView;
import com.calsalio.csleep.app.ui.widget.TopFixScrollView;
import com.calsalio.csleep.app.ui.widget.WeatherView;
import com.calsalio.csleep.app.ui.widget.dialog.HetLoadingDialog;
import com.calsalio.csleep.app.util.ACache;
import com.calsalio.csleep.app.util.AnimateUtil;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.TimeUtil;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页
 */
public class HomeContentFrg extends BaseFragment implements View.OnClickListener {
    final static String TAG = "HomeContent1Frg";

    PullToRefreshView pullToRefreshView;

    ImageView baikeImageView, circleImageView, msgImageView, deviceImageView;

    LinearLayout llayout_baike, llayout_circle, llayout_msg, llayout_device;
    FrameLayout view_data;
    AutoStretchGridView gv_shortcut, grv_sdata;
    WeatherView cview_weather;
    /**
     * Holds the time in ms of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    long exitTime;// 按两下主界面退出
    TopFixScrollView scroll_root;
    ShakeManager mShakeManager;
    SkinManager skinManager;
    ImageView bgImageView, pointImageView;
    User mCurUser;
    HomeServiceArea mHomeServiceArea;
    FrameLayout flayout_service;
    LinearLayout llayout_buttom;
    View view_color_bg;
    RelativeLayout rlayout_top;
    Handler mHandler;
    boolean isBleEnable = false;

    public void onCreate(Bundle savedInstanceState) {
        // The device-change flag is raised before anything else, so the first reflashData in
        // onStart refetches the bound device list and does not only fetch weather.
        CAppContext.getInstance().setDeviceChange(true);//初始刷新
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
    }


    View include_page_entry;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_home_content, container, false);
        attachWidget(view);
        initWidgetEvent();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, so weather is refreshed each time the page comes back; devices are
        // refetched only when the change flag is set.
        reflashData();//刷新天气、设备及设备名称
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Experience mode never touches the red dot. Otherwise only the locally stored unread
        // count is read here, with no network call; getMessageUnread is the path that asks the
        // server.
        if (!CAppContext.getInstance().isExperience()) {
            int messageUnReadCount = SPMng.getMessageUnReadNum(this.getActivity());
            if (messageUnReadCount > 0) {
                pointImageView.setVisibility(View.VISIBLE);
            } else {
                pointImageView.setVisibility(View.GONE);
            }
        }
        // Shake detection is on only while the fragment is resumed; onPause turns it off again.
        mShakeManager.setIsShake(true);
    }


    /**
     * 获取未读消息数目
     */
    private void getMessageUnread() {

        // A stored count above zero shows the dot without a request. Only a stored count of zero
        // leads to a server call for page 1 of 10 messages. Example: stored 0 and the server
        // reports 3, so 3 is stored and the dot is shown.
        if (!CAppContext.getInstance().isExperience()) {
            int messageUnReadCount = SPMng.getMessageUnReadNum(this.getActivity());
            if (messageUnReadCount > 0) {
                pointImageView.setVisibility(View.VISIBLE);
            } else {
                MessageApi api = new MessageApi();
                api.getMessgeList(new ICallback<MessageBaseModel>() {

                    @Override
                    public void onSuccess(MessageBaseModel t, int id) {
                        // Storing the server count lets onResume show the dot later from local
                        // data alone.
                        SPMng.setMessageUnReadNum(getActivity(), t.getUnreadCount());
                        Log.e("getMessgeList", "getUnreadCount = " + t.getUnreadCount());
                        if (t.getUnreadCount() > 0) {
                            pointImageView.setVisibility(View.VISIBLE);
                        } else {
                            pointImageView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        // A failed request hides the dot rather than keeping the last known state.
                        pointImageView.setVisibility(View.GONE);
                    }
                }, CAppContext.getInstance().user().getUserId(), 1, 10);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mShakeManager is created in initWidgetEvent, so this stop relies on onCreateView having
        // run.
        mShakeManager.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        mShakeManager.setIsShake(false);
    }

    @Override
    protected void attachWidget(View root) {
        // Every later step uses these cached views, so this must run before initWidgetEvent and
        // initData.
        pullToRefreshView = (PullToRefreshView) root.findViewById(R.id.refresh_layout);
        llayout_baike = (LinearLayout) root.findViewById(R.id.llayout_baike);
        llayout_circle = (LinearLayout) root.findViewById(R.id.llayout_circle);
        llayout_msg = (LinearLayout) root.findViewById(R.id.llayout_msg);
        llayout_device = (LinearLayout) root.findViewById(R.id.llayout_device);
        gv_shortcut = (AutoStretchGridView) root.findViewById(R.id.gv_shortcut);
        scroll_root = (TopFixScrollView) root.findViewById(R.id.scroll_root);
        cview_weather = (WeatherView) root.findViewById(R.id.cview_weather);
        msgImageView = (ImageView) root.findViewById(R.id.img_msg);
        bgImageView = (ImageView) root.findViewById(R.id.img_bg);
        baikeImageView = (ImageView) root.findViewById(R.id.img_baike);
        circleImageView = (ImageView) root.findViewById(R.id.img_circle);
        deviceImageView = (ImageView) root.findViewById(R.id.img_device);
        pointImageView = (ImageView) root.findViewById(R.id.iv_red_point);
        view_data = (FrameLayout) root.findViewById(R.id.view_data);
        grv_sdata = (AutoStretchGridView) root.findViewById(R.id.grv_sdata);
        rlayout_top = (RelativeLayout) root.findViewById(R.id.rlayout_top);
        flayout_service = (FrameLayout) root.findViewById(R.id.flayout_service);
        llayout_buttom = (LinearLayout) root.findViewById(R.id.llayout_buttom);
        include_page_entry = root.findViewById(R.id.include_page_entry);
        view_color_bg = root.findViewById(R.id.view_color_bg);

        // The service area is built in code to fill flayout_service. It stays hidden until
        // setService receives a BLE device.
        mHomeServiceArea = new HomeServiceArea(getActivity());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mHomeServiceArea.setLayoutParams(param);
        flayout_service.addView(mHomeServiceArea);

        mHomeServiceArea.setVisibility(View.GONE);
    }

    protected void initWidgetEvent() {
        // After a pull-down, the refresh sets the device-change flag so the device list is
        // refetched as well as the weather.
        pullToRefreshView.setPullDown(false);
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                CAppContext.getInstance().setDeviceChange(true);
                // The header is closed after a fixed 2000 ms, not when the weather or device
                // requests return.
                reflashData();
                // 设置刷新完毕
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshView.onHeaderRefreshComplete();
                    }
                }, 2000);
            }
        });


        // In the pinned top state the activity menu is enabled and the four entry tiles stop
        // taking clicks. Resetting the scroll reverses both, so the tiles and the menu are never
        // active together.
        scroll_root.setOnScrollListener(new TopFixScrollView.ScrollListener() {

            @Override
            public void onScrollToTop() {
                ((HomeActivity) getBaseActivity()).setMenuEnable(true);
                llayout_baike.setClickable(false);
                llayout_circle.setClickable(false);
                llayout_msg.setClickable(false);
                llayout_device.setClickable(false);
            }

            @Override
            public void onScrollToReset() {
                ((HomeActivity) getBaseActivity()).setMenuEnable(false);
                llayout_baike.setClickable(true);
                llayout_circle.setClickable(true);
                llayout_msg.setClickable(true);
                llayout_device.setClickable(true);
            }

            @Override
            public void onScroll(int allY, int curY) {
                // The background fades as the page scrolls. Example: allY 400, curY 100 gives
                // alpha 0.75. At curY 400 the result is 0, which is replaced by 0.0011, so the
                // image is never fully transparent.
                float percent = 1 - ((float) curY / allY);
                if (percent == 0)
                    percent = 0.0011f;
                ViewHelper.setAlpha(bgImageView, percent);
            }
        });

        // Tapping the service area toggles the data panel in the same way as tapping the weather
        // card.
        mHomeServiceArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showHideServiceData();
            }
        });

        cview_weather.setOnClickListener(this);
        llayout_baike.setOnClickListener(this);
        llayout_circle.setOnClickListener(this);
        llayout_msg.setOnClickListener(this);
        llayout_device.setOnClickListener(this);

        // Routes a shortcut tap by its target class. No target shows a toast; DevAddListActivity
        // opens the add dialog; UserSceneActivity gets a MyScene flag; any other target opens as a
        // device page with a detail model.
        gv_shortcut.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShortcutModel item = (ShortcutModel) parent.getItemAtPosition(position);
                final Class<?> toAct = item.getToActivity();
                if (toAct != null) {
                    if (toAct == DevAddListActivity.class) {
                        showAddDlg(toAct, null);
                    } else if (toAct == UserSceneActivity.class) {
                        Intent intent = new Intent(getBaseActivity(), UserSceneActivity.class);
                        // The flag depends on the title matching this exact literal, so a shortcut
                        // whose title differs by any character opens with MyScene false.
                        if (item.getTitle().equals("我的场景")) {
                            intent.putExtra("MyScene", true);
                        } else {
                            intent.putExtra("MyScene", false);
                        }
                        getBaseActivity().startActivity(intent);
                    } else {
                        // The detail model is filled with shared defaults first, then with fields
                        // from whichever device kind the shortcut holds.
                        Intent i = new Intent(getActivity(), toAct);

                        // 设备详情model
                        Object o = item.getDev();
                        DeviceDetailsModel dm = new DeviceDetailsModel();
                        // 设备别名
                        dm.setRemarkName(item.getTitle());
                        // 所在位置
                        if (CAppContext.getInstance().isExperience()) {
                            // Experience mode has no user house to read, so the position is left
                            // empty.
                            dm.setPosition("");
                        } else {
                            dm.setPosition(CAppContext.getInstance().user().getDefaultHouse().getHouseName());
                        }

                        // 额定功率
                        dm.setPower("1.2度");
                        // 版本号
                        dm.setVersion("1.0");

                        // Power and version stay fixed literals for Wi-Fi devices. Only the BLE
                        // branch replaces the version, looking it up by MAC.
                        if (o instanceof BaseWifiDevice) {
                            Log.e("BaseWifiDevice", "  BaseWifiDevice");
                            BaseWifiDevice d = (BaseWifiDevice) item.getDev();
                            i.putExtra("BaseDevice", d);

                            // 设备详情model
                            dm.setName(DeviceType.getDeviceTypeName(d.getDeviceTypeID()));// 设备名称(类别)
                            dm.setDevId(d.getDeviceID());// 设备ID
                            dm.setHouseId(CAppContext.getInstance().user().getHouseID(d.getDeviceID()));// 家ID
                            dm.setDevTypeId(d.getDeviceTypeID());// 设备父类型
                            dm.setDevSubTypeId(d.getDeviceSubType());// 设备子类型
                            dm.setMac(d.getDeviceMac());// MAC地址
                            dm.setBindTime(d.getCloundModel().getBindTime());

                        } else if (o instanceof BaseBleDevice) {
                            Log.e("BaseBleDevice", "  BaseBleDevice");
                            BaseBleDevice d = (BaseBleDevice) item.getDev();
                            i.putExtra("BaseDevice", d);
                            i.putExtra("devId", d.getId());

                            // 设备详情model
                            dm.setVersion(BleDeviceHelper.getBleVersion(d.getMac()));// 版本号
                            dm.setName(DeviceType.getDeviceTypeName(d.getDevTypeId()));// 设备名称(类别)
                            dm.setDevId(d.getId());// 设备ID
                            dm.setHouseId(CAppContext.getInstance().user().getHouseID(d.getId()));// 家ID
                            dm.setDevTypeId(d.getDevTypeId());// 设备父类型
                            dm.setDevSubTypeId(d.getDevSubTypeId());// 设备子类型
                            dm.setMac(d.getMac());// MAC地址
                            dm.setBindTime(d.getDeviceModel().getBindTime());

                        } else {
                            Log.e("Device", "  BaseDevice");
                            // A shortcut holding neither device kind gets its name from the type
                            // map by type id. If the map has no entry, name and type id stay
                            // unset.
                            DeviceType.BaseDeviceTypeInfo b = (DeviceType.BaseDeviceTypeInfo) DeviceType.getDeviceTypeMap()
                                    .get(item.getDeviceTypeId());
                            if (b != null) {
                                dm.setName(b.title);
                                dm.setDevTypeId(item.getDeviceTypeId());
                            }

                        }

                        // The target activity has to read this exact extra key, spelling included.
                        i.putExtra("dev_detials_model", dm);
                        startActivity(i);
                    }
                } else {
                    Toast.makeText(getActivity(), "未实现，请期待!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // When a skin is applied, the background colour and the four tile images are replaced by
        // bitmaps looked up by key. The grid is also redrawn. When isSkin is false nothing is
        // restored here.
        skinManager = new SkinManager();
        skinManager.setChangeSkinListener(new SkinManager.ChangeSkinListener() {
            @Override
            public void changeSkin(boolean isSkin) {
                if (isSkin) {

                    view_color_bg.setBackgroundColor(skinManager.getBgColor(0));
                    bgImageView.setImageBitmap(skinManager.getBgBitmap("50"));

                    baikeImageView.setImageBitmap(skinManager.getBgBitmap("51"));
                    circleImageView.setImageBitmap(skinManager.getBgBitmap("52"));
                    deviceImageView.setImageBitmap(skinManager.getBgBitmap("54"));
                    msgImageView.setImageBitmap(skinManager.getBgBitmap("53"));

                    // Redrawing reruns convert, which then takes each shortcut icon from the skin
                    // by device type id.
                    mShortcutAdapter.notifyDataSetChanged();
                }
            }
        });
        // Each shake moves mTheme through 0, 1, 2, 3 and back to 0. For example, 3 becomes (3 + 1)
        // % 4 = 0, and that value is handed to the skin manager.
        mShakeManager = new ShakeManager(getActivity(), new ShakeManager.OnShakeListener() {

            @Override
            public void onShake() {
                // 摇一摇切换皮肤，共4种
                mTheme = (mTheme + 1) % 4;
                Log.e("aaa", "===" + mTheme);
                skinManager.setType(mTheme);
            }
        });
    }

    /**
     * mShortcutList is only cleared and refilled, never reassigned, because the adapter was built
     * on this exact list object.
     */
    CommonAdapter<ShortcutModel> mShortcutAdapter;
    List<ShortcutModel> mShortcutList = new ArrayList<ShortcutModel>();
    ShortcutManager mShortcutManager;
    private int mTheme = 0;

    protected void initData() {
        mCurUser = CAppContext.getInstance().user();
        mShortcutManager = CAppContext.getInstance().shortcutManager();
        // On its first bind, the shortcut adapter measures one item height and applies it to every
        // cell after that.
        mShortcutAdapter = new CommonAdapter<ShortcutModel>(getActivity(), mShortcutList, R.layout.adp_item_shortcur) {
            @Override
            public void convert(ViewHolder helper, ShortcutModel item, int position) {
                if (!isFirstInitDevices) {
                    isFirstInitDevices = true;
                    // Item height = (measured grid height - (bottom part height - 90)) / 10, using
                    // integer division. Example: grid 1600, bottom part 490 gives (1600 - 400) /
                    // 10 = 120 px. It is computed only once, so later layout changes do not alter
                    // it.
                    mDevListItemHeight = (gv_shortcut.getMeasuredHeight() - (scroll_root.getButtomPartHeight() - 90)) / 10;
                }
                helper.getConvertView().getLayoutParams().height = mDevListItemHeight;
                helper.setText(R.id.txt_name, item.getTitle());
                // With a skin on, the icon comes from the skin by device type id; otherwise the
                // shortcut's own resource is used.
                if (skinManager.isEnableSkin()) {
                    helper.setImageBitmap(R.id.img_icon, skinManager.getBgBitmap(item.getDeviceTypeId()));
                } else
                    helper.setImageResource(R.id.img_icon, item.getImgId());
            }
        };
        gv_shortcut.setAdapter(mShortcutAdapter);

        // Both data adapters share one row layout. The sleep rows show the tip text, and the
        // weather rows hide it.
        mSleepDataAdapter = new CommonAdapter<ServiceItem>(getActivity(), mSleepDatas, R.layout.adp_item_service_area) {
            @Override
            public void convert(ViewHolder helper, ServiceItem item, int position) {
                helper.setText(R.id.txt_title, item.title);
                helper.setText(R.id.txt_data, item.data);
                helper.setText(R.id.txt_tip, item.tip);
            }
        };

        mWeatherAdapter = new CommonAdapter<ServiceItem>(getActivity(), mWeatherDatas, R.layout.adp_item_service_area) {
            @Override
            public void convert(ViewHolder helper, ServiceItem item, int position) {
                helper.setText(R.id.txt_title, item.title);
                helper.setText(R.id.txt_data, item.data);
                //隐藏
                helper.getView(R.id.txt_tip).setVisibility(View.GONE);
            }
        };
        //默认显示气象站
        grv_sdata.setAdapter(mWeatherAdapter);

        // Experience mode gets the fixed experience shortcut list and skips the unread check.
        // Otherwise the list is built from the user's devices, and null is passed when there is no
        // user.
        mShortcutList.clear();
        if (CAppContext.getInstance().isExperience()) {
            mShortcutList.addAll(mShortcutManager.getShortcutListExperience());
        } else {
            mShortcutList.addAll(mShortcutManager.getShortcutList(null == mCurUser ? null : mCurUser.getAllDevices()));
            getMessageUnread();
        }


        // The weather card is given a two-digit month and day, for example March 5 gives "03" and
        // "05". Temperature and PM2.5 keep these literals until a weather result arrives.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM");
        String month = formatter.format(date);
        SimpleDateFormat formatter1 = new SimpleDateFormat("dd");
        String day = formatter1.format(date);
        cview_weather.setDate(month, day);
        cview_weather.setTmp("28");
        cview_weather.setPm25("140");

        // Called with no device, this shows the weather card and keeps the service area hidden.
        setService(null, null);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.cview_weather:
                // Taps closer than 500 ms to the last accepted one are ignored. Example: taps at
                // 10,000 and 10,300 ms toggle the panel once. elapsedRealtime is used because it
                // is not affected by changes to the wall clock.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= 500) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    showHideServiceData();
                }
                break;
            case R.id.llayout_baike:
                Intent discoverIntent = new Intent(getActivity(), DiscoverMainActivity.class);
                startActivity(discoverIntent);
                break;
            case R.id.llayout_circle:
                // In experience mode the circle, message and device tiles show a login prompt; the
                // knowledge tile opens in any mode.
                if (CAppContext.getInstance().isExperience()) {
                    PromptDialog.showLoginDailog(getBaseActivity());
                } else {
                    Intent circleIntent = new Intent(getActivity(), CircleActivity.class);
                    startActivity(circleIntent);
                }
                break;
            case R.id.llayout_msg:
                if (CAppContext.getInstance().isExperience()) {
                    PromptDialog.showLoginDailog(getBaseActivity());
                } else {
                    Intent msgIntent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(msgIntent);
                }
                break;
            case R.id.llayout_device:
                if (CAppContext.getInstance().isExperience()) {
                    PromptDialog.showLoginDailog(getBaseActivity());
                } else {
                    Intent deviceIntent = new Intent(getActivity(), DeviceDetectionActivity.class);
                    // Passes the count from the last successful device fetch, or 0 if no fetch has
                    // succeeded, under the key "isDeviceBind".
                    deviceIntent.putExtra("isDeviceBind", deviceNum);
                    startActivity(deviceIntent);
                }

                break;
            // These two ids only show a toast.
            case R.id.img_leitai:
                Toast.makeText(getActivity(), "进入擂台", Toast.LENGTH_SHORT).show();
                break;
            case R.id.img_qingxu:
                Toast.makeText(getActivity(), "进入情绪发泄", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a full-width centred dialog with two panels that slide in from opposite sides. The
     * device panel opens toDevAct if it is non-null. The scene panel opens SystemSceneActivity.
     */
    private void showAddDlg(final Class<?> toDevAct, final Class<?> toScenAct) {

        final Dialog dialog = new Dialog(getActivity(), R.style.MyDialog);
        dialog.setContentView(R.layout.dlg_adddevorscen);
        dialog.setCancelable(true);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero decor padding together with MATCH_PARENT width lets the dialog span the whole
        // screen width.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);

        LinearLayout llayout_add_dev = (LinearLayout) dialog.findViewById(R.id.llayout_add_dev);
        Animation aDev = AnimationUtils.loadAnimation(getActivity(), R.anim.push_in_left);
        llayout_add_dev.setAnimation(aDev);
        llayout_add_dev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CAppContext.getInstance().isExperience()) {
                    PromptDialog.showLoginDailog(getBaseActivity());
                } else {
                    if (null != toDevAct) {
                        Intent i = new Intent(getActivity(), toDevAct);
                        startActivity(i);
                    }
                    // The dialog is dismissed only outside experience mode; after a login prompt
                    // it stays open behind the prompt.
                    dialog.dismiss();
                }
            }
        });

        LinearLayout llayout_add_scense = (LinearLayout) dialog.findViewById(R.id.llayout_add_scense);
        Animation aScene = AnimationUtils.loadAnimation(getActivity(), R.anim.push_in_right);
        llayout_add_scense.setAnimation(aScene);
        llayout_add_scense.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CAppContext.getInstance().isExperience()) {
                    PromptDialog.showLoginDailog(getBaseActivity());
                } else {
                    Intent i = new Intent(getActivity(), SystemSceneActivity.class);
                    startActivity(i);
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Fade length in ms for every panel toggle.
     */
    private static long DURATION_LONG = 200L;

    private void showHideServiceData() {
        // The current visibility of view_data decides the direction of the toggle. view_data gets
        // the opposite flag to the entry area and the bottom bar, so one group fades one way while
        // the other fades the other way.
        boolean bShow = view_data.getVisibility() == View.VISIBLE;
        AnimateUtil.fadeAnimateView(include_page_entry, DURATION_LONG, bShow);
        AnimateUtil.fadeAnimateView(llayout_buttom, DURATION_LONG, bShow);
        AnimateUtil.fadeAnimateView(view_data, DURATION_LONG, !bShow);
    }

    /**
     * Same fades with the direction given explicitly; passing true matches the toggle's branch
     * taken while the panel is visible.
     */
    private void showHideServiceData(boolean bShow) {
        AnimateUtil.fadeAnimateView(include_page_entry, DURATION_LONG, bShow);
        AnimateUtil.fadeAnimateView(llayout_buttom, DURATION_LONG, bShow);
        AnimateUtil.fadeAnimateView(view_data, DURATION_LONG, !bShow);
    }

    /**
     * Only a BLE device fills the service area; any other value, null included, shows the weather
     * card and hides the area. For type "6" the sleep rows are rebuilt and the grid switches to
     * the sleep adapter. Type "26" shows fixed literal texts.
     */
    void setService(Object o, SleepDataModel data) {

        if ((null != o) && (o instanceof BaseBleDevice)) {
            BaseBleDevice d = (BaseBleDevice) o;
            String devTypeId = d.getDevTypeId();
            // On this path data is dereferenced right away, so callers must pass a non-null record
            // whenever the device type is "6".
            if (devTypeId.equals("6")) {
                String msg = "击败了全国" + data.getBeatPercent() + "%的人";
                mHomeServiceArea.setSenseData(data.getScore(), getResources().getDrawable(R.drawable.sleep_38), getResources().getDrawable(R.drawable.sleep_13), msg);

                mSleepDatas.clear();
                // Minute values are parsed with a fallback of 0 before minToHour converts them.
                // Other values are shown as the model returns them.
                mSleepDatas.add(new ServiceItem("睡眠时长", TimeUtil.minToHour(parseIntOrZero(data.getSleepDuration())), "正常"));
                mSleepDatas.add(new ServiceItem("入睡耗时", data.getFallSleepDuration(), "正常"));
                mSleepDatas.add(new ServiceItem("浅睡时长", TimeUtil.minToHour(parseIntOrZero(data.getLightSleepDuration())), "正常"));
                mSleepDatas.add(new ServiceItem("深睡时长", data.getDeepSleepDuration(), "正常"));
                mSleepDatas.add(new ServiceItem("睡着时长", data.getAsleepDuration(), "正常"));
                mSleepDatas.add(new ServiceItem("觉醒次数", data.getWakeTimes(), "正常"));
                mSleepDatas.add(new ServiceItem("浅睡次数", data.getLightSleepTimes(), "正常"));
                mSleepDatas.add(new ServiceItem("深睡次数", data.getDeepSleepTimes(), "正常"));
                mSleepDatas.add(new ServiceItem("心率", data.getHeartRate(), "正常"));
                mSleepDatas.add(new ServiceItem("呼吸率", data.getBreathRate(), "正常"));
                mSleepDatas.add(new ServiceItem("呼吸暂停次数", data.getApneaTimes(), "正常"));
                mSleepDatas.add(new ServiceItem("打呼次数", data.getSnoreTimes(), "正常"));
                // An unparsable count is left at 0. The compound multiply converts back to int, so
                // 23 becomes 4.6 and is stored as 4.
                int turnTimes = 0;
                try {
                    turnTimes = Integer.parseInt(data.getTurnOverTimes());
                } catch (NumberFormatException e) {
                }
                turnTimes *= 0.2;
                mSleepDatas.add(new ServiceItem("翻身次数", turnTimes + "次", "正常"));
                // The adapter swap is posted to the UI thread so it runs there whichever thread
                // calls setService.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        grv_sdata.setAdapter(mSleepDataAdapter);
                        mSleepDataAdapter.notifyDataSetChanged();
                    }
                });
            } else if (devTypeId.equals("26")) {
                String score = "92";

                mHomeServiceArea.setScrollBodyData(score, getResources().getDrawable(R.drawable.sleep_38), getResources().getDrawable(R.drawable.sleep_17), "身体恢复了90%  击败了全国98%的人");
            }
            cview_weather.setVisibility(View.GONE);
            mHomeServiceArea.setVisibility(View.VISIBLE);
        } else {
            cview_weather.setVisibility(View.VISIBLE);
            mHomeServiceArea.setVisibility(View.GONE);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for bad text, so "420"
     * gives 420 while null, "" or "7.5" give 0.
     */
    private static int parseIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Time of the last accepted weather-card tap, on the elapsedRealtime clock.
     */
    private long mLastClickTime = 0;
    /**
     * Set to false once sleep data fills the grid, after which weather results update their rows
     * without taking the grid back.
     */
    boolean needShowWeather = true;

    /**
     * Loads the panel for the user's first environment device. For a BLE device a loading dialog
     * is shown, and a type "6" device then requests sleep data for the current UTC date. With no
     * BLE device the panel is closed and the weather card shown.
     */
    private void updateServiceData() {
        if (mCurUser == null)
            return;

        Object o = mCurUser.getFirstEnvDev();
        if ((null != o) && (o instanceof BaseBleDevice)) {
            final BaseBleDevice d = (BaseBleDevice) o;

            final HetLoadingDialog loading = new HetLoadingDialog(getActivity());
            loading.show();
            if (d.getDevTypeId().equals("6")) {
                MattressDev.getSleepDataByDay(new IBleDevListener<List<SleepDataModel>>() {

                    @Override
                    public void onSuccess(List<SleepDataModel> t, int id) {
                        // Only the first record is used. An empty list leaves the panel unchanged,
                        // but the loading dialog is still dismissed.
                        if (t.size() > 0) {
                            setService(mCurUser.getFirstEnvDev(), t.get(0));
                            needShowWeather = false;
                        }
                        loading.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                        // On failure the last locally stored record for this device id is shown
                        // instead, if one exists; needShowWeather is left as it was.
                        SleepDataModel data = MattressDev.loadLocalConfigData(d.getId());
                        if (null != data) {
                            setService(mCurUser.getFirstEnvDev(), data);
                        }
                        loading.dismiss();
                    }
                }, d.getId(), "1", TimeUtils.getCurUtcDateString());
            }

        } else {
            showHideServiceData(true);
            cview_weather.setVisibility(View.VISIBLE);
            mHomeServiceArea.setVisibility(View.GONE);
        }
    }

    /**
     * Both adapters are attached in turn to grv_sdata; whichever was set last is the one on
     * screen.
     */
    CommonAdapter<ServiceItem> mSleepDataAdapter, mWeatherAdapter;
    List<ServiceItem> mSleepDatas = new ArrayList<>();
    List<ServiceItem> mWeatherDatas = new ArrayList<>();

    /**
     * Set once by the first shortcut bind and used for every cell after that.
     */
    int mDevListItemHeight;
    boolean isFirstInitDevices;

    /**
     * Starts one cloud name lookup per Wi-Fi or BLE device; other entries are skipped. A non-empty
     * name replaces the title of the shortcut holding that device, and failures change nothing.
     */
    private void updateDevName(final List<Object> devList) {
        for (final Object d : devList) {
            if (d instanceof BaseWifiDevice) {
                CAppContext.getInstance().wifiDevHelper().getNameFromCloud(new ICallback<String>() {
                    @Override
                    public void onSuccess(String t, int id) {
                        if (!StringUtil.isNull(t)) {
                            for (ShortcutModel s : mShortcutList) {
                                // Matching uses reference identity, so a shortcut is renamed only
                                // if it holds the very object from devList. return stops after the
                                // first match.
                                if (s.getDev() == d) {
                                    s.setTitle(t);
                                    mShortcutAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {

                    }
                }, ((BaseWifiDevice) d).getDeviceID(), ((BaseWifiDevice) d).getDeviceTypeID());
            } else if (d instanceof BaseBleDevice) {
                BleDeviceHelper.getNameFromCloud(new ICallback<String>() {
                    @Override
                    public void onSuccess(String t, int id) {
                        if (!StringUtil.isNull(t)) {
                            for (ShortcutModel s : mShortcutList) {
                                if (s.getDev() == d) {
                                    s.setTitle(t);
                                    mShortcutAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {

                    }
                }, ((BaseBleDevice) d).getId(), ((BaseBleDevice) d).getDevTypeId());
            }
        }
    }

    /**
     * Device count from the last successful fetch, passed on when the device tile is tapped.
     */
    int deviceNum;

    /**
     * 更新天气数据
     */
    private void updateWeather() {
        WeatherBiz weatherBiz = new WeatherBiz();
        // On success the view is updated and the result is cached. On failure the cached copy is
        // shown; if none exists, changeWeatherView receives null and changes nothing.
        weatherBiz.weatherAll(new ICallback<WeatherAllModel>() {
            @Override
            public void onSuccess(WeatherAllModel info, int id) {
                changeWeatherView(info);
                cacheWeather(info);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                WeatherAllModel info = getWeatherCache();
                changeWeatherView(info);
            }
        }, "ip", -1);
    }

    /**
     * 缓存天气
     */
    private void cacheWeather(WeatherAllModel info) {
        // Cache name and key are both "WeatherCache", and getWeatherCache reads the same pair
        // back.
        ACache.get(getActivity(), "WeatherCache").put("WeatherCache", info);
    }

    /**
     * 获取天气缓存
     */
    private WeatherAllModel getWeatherCache() {
        Object o = ACache.get(getActivity(), "WeatherCache").getAsObject("WeatherCache");
        // Anything other than a stored WeatherAllModel, including an empty cache, is returned as
        // null.
        if (null != o && o instanceof WeatherAllModel) {
            return (WeatherAllModel) o;
        }
        return null;
    }


    /**
     * 根据新的天气信息，更新界面Item
     */
    private void changeWeatherView(WeatherAllModel info) {
        // A null result leaves the card and the rows untouched. Otherwise the rows are cleared and
        // rebuilt: nine weather rows, then six air rows, so up to 15 in all. With weather absent
        // but air present there are only the six air rows.
        if (null != info) {
            mWeatherDatas.clear();
            WeatherModel weather = info.getWeather();
            CityModel city = info.getCity();
            if (weather != null) {
                cview_weather.setTmp(weather.getTemp());
                // A missing city is shown as an empty name beside the weather text.
                cview_weather.setWeather((city != null) ? city.getCityName() : "", weather.getWtext());

                ServiceItem item = new ServiceItem("最低温度(℃)", weather.getTemp1(), "");
                mWeatherDatas.add(item);

                ServiceItem item1 = new ServiceItem("当前温度(℃)", weather.getTemp(), "");
                mWeatherDatas.add(item1);

                ServiceItem item2 = new ServiceItem("最高温度(℃)", weather.getTemp2(), "");
                mWeatherDatas.add(item2);

                ServiceItem item3 = new ServiceItem("天气", weather.getWtext(), "");
                mWeatherDatas.add(item3);

                ServiceItem item4 = new ServiceItem("湿度 %", weather.getHumidity(), "");
                mWeatherDatas.add(item4);

                ServiceItem item5 = new ServiceItem("气压(hpa)", weather.getPressure(), "");
                mWeatherDatas.add(item5);

                ServiceItem item6 = new ServiceItem("风力", weather.getWindScale(), "");
                mWeatherDatas.add(item6);

                ServiceItem item7 = new ServiceItem("风速(km/h)", weather.getWindSpeed(), "");
                mWeatherDatas.add(item7);

                ServiceItem item8 = new ServiceItem("风向", weather.getWindDirection(), "");
                mWeatherDatas.add(item8);


            }

            AirModel air = info.getAir();
            if (air != null) {
                cview_weather.setPm25(air.getPm25());

                ServiceItem item = new ServiceItem("PM2.5(μg/m3)", air.getPm25(), "");
                mWeatherDatas.add(item);

                ServiceItem item1 = new ServiceItem("PM10(μg/m3)", air.getPm10(), "");
                mWeatherDatas.add(item1);

                ServiceItem item2 = new ServiceItem("SO2(μg/m3)", air.getSo2(), "");
                mWeatherDatas.add(item2);

                ServiceItem item3 = new ServiceItem("CO2(ug/m3)", air.getNo2(), "");
                mWeatherDatas.add(item3);

                ServiceItem item4 = new ServiceItem("CO(μg/m3)", air.getCo(), "");
                mWeatherDatas.add(item4);

                ServiceItem item5 = new ServiceItem("臭氧(μg/m3)", air.getO3(), "");
                mWeatherDatas.add(item5);

            }
            // The adapter is reattached only while sleep data has not taken over the grid;
            // otherwise only the row list changes.
            if (needShowWeather) {
                grv_sdata.setAdapter(mWeatherAdapter);
                mWeatherAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Weather is fetched on every call. Devices are fetched only with a user and a raised change
     * flag. The flag is cleared before the request, so a failed fetch or experience mode leaves it
     * cleared and later refreshes skip devices until something sets it again.
     */
    private void reflashData() {
        updateWeather();
        if (mCurUser != null && CAppContext.getInstance().hasDeviceChange()) {
            CAppContext.getInstance().setDeviceChange(false);
            if (!CAppContext.getInstance().isExperience()) {
                mCurUser.updateBindDev(new IDeviceListener.DevicesFetchListener() {

                    @Override
                    public void onFinishFetch(List<Object> devList, int errCode) {
                        // Only a successful, non-null result updates the count and the grid. The
                        // list rebuild is posted to the UI thread and skipped when the fragment
                        // has no activity; the name lookups start in either case.
                        if ((errCode == IDeviceListener.DEV_FETCH_OK) && (devList != null)) {
                            deviceNum = devList.size();
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mShortcutList.clear();
                                        mShortcutList.addAll(mShortcutManager.getShortcutList(devList));
                                        mShortcutAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            updateDevName(devList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Checks run in a fixed order: an open data panel is closed first, then a pinned scroll is
     * reset, and only then does the exit logic run.
     */
    public void onBackDown() {
        if (view_data.getVisibility() == View.VISIBLE) {
            showHideServiceData();
        } else if (scroll_root.isTopState()) {
            scroll_root.scrollToReset();
        } else {
            // Example: exitTime 0 and a press at 10,000 ms shows the toast and stores 10,000; a
            // press at 11,500 is 1,500 ms later, so resources are released, the activity finishes
            // and System.exit(0) ends the process.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                PromptUtil.showToast(getBaseActivity(), "再按一次退出应用");
                exitTime = System.currentTimeMillis();
            } else {
                CAppContext.getInstance().releaseResource();
                getActivity().finish();
                System.exit(0);
            }
        }
    }

    /**
     * One labelled row of the data panel: a title, a value and a tip. The fields are read directly
     * by the adapters. Weather rows pass an empty tip.
     */
    public static class ServiceItem {
        String title;
        String data;
        String tip;

        public ServiceItem(String title, String data, String tip) {
            super();
            this.title = title;
            this.data = data;
            this.tip = tip;
        }
    }
}
