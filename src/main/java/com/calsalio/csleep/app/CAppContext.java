/*
 * Holds app-wide state as a lazily created singleton: config, current user, network receiver,
 * Wi-Fi device helper, shortcuts, location and the service manager. init must run first, with the
 * application Context. It reads a debug flag from external storage, builds the components, unzips
 * themes on a background thread, configures the image loader and calls updateSetting when an
 * access token exists. updateSetting is also reached through localLogin and cloundLogin, and it
 * loads the user and bound server, sets up the Wi-Fi helper and starts the service keyed by the
 * user id's MD5.
 */
package com.calsalio.csleep.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.ble.HetBleSupporter;
import com.calsalio.clife.business.biz.user.LoginBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.business.factory.UserFactory;
import com.calsalio.clife.constant.Urls;
import com.calsalio.clife.model.device.BindConfigModel;
import com.calsalio.clife.model.user.LoginModel;
import com.calsalio.common.utils.SecurityUtils;
import com.calsalio.csleep.R;
import com.calsalio.csleep.app.business.device.WifiDeviceHelper;
import com.calsalio.csleep.app.business.shortcut.ShortcutManager;
import com.calsalio.csleep.app.business.user.User;
import com.calsalio.csleep.app.config.Config;
import com.calsalio.csleep.app.manager.LocationManager;
import com.calsalio.csleep.app.reciever.NetChangeReceiver;
import com.calsalio.csleep.app.util.PromptUtil;
import com.calsalio.csleep.app.util.StringUtil;
import com.calsalio.csleep.app.util.file.UnzipAssests;
import com.calsalio.csleep.app.business.PluginDevice;
import com.calsalio.dao.common.BaseDAO;
import com.calsalio.dlplug.sdk.InterfaceManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class CAppContext {
	/**
	 * 本地账号登陆
	 */
	private boolean isExperience=false;
	public void setExperience(boolean isExperience) {
		this.isExperience = isExperience;
	}

	/*
	 * 手机系统中提供的功能
	 */
	private NetChangeReceiver mNetChangeReceiver;

	/*
	 * 当前用户
	 */
	private User mUser;

	/*
	 * 配置信息
	 */
	private Config mConfig;

	private WifiDeviceHelper mWifiDevHelper;

	private ShortcutManager mShortcutManager;

	/**
	 * Starts true and changes only through setDeviceChange.
	 */
	private boolean bDevChange = true;

	/**
	 * 环境主题存放路径
	 */
	private String mBaseUrl;
	
	/**用于做调试*/
	private String debug="";
	
	/**
	 * Created on the first getInstance call, and the second null check inside the lock stops two
	 * threads from each creating one.
	 */
	private static CAppContext instance;

	private CAppContext() {
	}

	public static CAppContext getInstance() {
		if (instance == null) {
			synchronized (CAppContext.class) {
				if (instance == null) {
					instance = new CAppContext();
				}
			}
		}
		return instance;
	}

	private ServiceManager serviceManager;

	public ServiceManager getServiceManager() {
		return serviceManager;
	}

	public void setServiceManager(ServiceManager serviceManager) {
		this.serviceManager = serviceManager;
	}

	/**
	 * Set by init and null until then, so most other methods need init to have run.
	 */
	private Context appContext;

	public Context context() {
		return appContext;
	}

	/*
	 * initial
	 */
	public void init(Context context) {
		appContext = context;
		debug = saveDebugFile();
		// Debug turns on only when the file text with spaces removed equals "true". So " tr ue "
		// gives true, but "true" plus a newline stays false because only spaces are stripped. A
		// missing or unreadable file gives null and so false.
		if (StringUtil.isNull(debug) || !("true".equals(debug.replaceAll(" ", "")))) {
			debug = "false";
		}
		Urls.setDebug(Boolean.parseBoolean(debug.replaceAll(" ", "")));
		// init components
		mConfig = new Config(appContext);

		mNetChangeReceiver = new NetChangeReceiver();
		mNetChangeReceiver.init(appContext);

		mWifiDevHelper = new WifiDeviceHelper();
		InterfaceManager.setDeviceInterface(new PluginDevice(appContext));

		mShortcutManager = new ShortcutManager();
		
		locationManager = new LocationManager(appContext);
		// unzip theme
		unZipTheme();
		// init ImageLoader
		initImageLoader();
		// A saved token makes init restore the user, bound server and service at start without a
		// new login.
		if (TokenFactory.getInstance().getAuthModel() != null && !(TokenFactory.getInstance().getAuthModel().getAccessToken().isEmpty())) {
			updateSetting();
		}
		// The version string is parsed as a double, so "4.4" gives 4.4 and enables Bluetooth LE
		// support. Anything below 4.3 shows a toast instead.
		double sys_version=Double.parseDouble(PromptUtil.getCurSysVersion());
		if(sys_version>=4.3){
			HetBleSupporter.supporter().init(appContext);
		}else{
			PromptUtil.showToast(appContext, "您的手机不支持蓝牙4.0！");
		}
	}
	
	/**
	 * Makes sure CSleep/Download/debugFile.txt exists on external storage, creating folders and an
	 * empty file if needed, and returns its text. Returns null when storage is not mounted or any
	 * step throws.
	 */
	private String saveDebugFile() {
		try {
			// 获得SD卡状态
			String sdState = Environment.getExternalStorageState();

			// 判断SD卡是否存在
			if (sdState.equals(Environment.MEDIA_MOUNTED)) {
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				// 设定路径
				String savePath = sdpath + "CSleep/Download/";
				// 判断路径是否存在
				File filePath = new File(savePath);
				if (!filePath.exists()) {
					// 创建路径
					filePath.mkdirs();
				}

				// 在指定路径下创建文件
				File file = new File(savePath, "debugFile.txt");
				// 判断文件是否存在
				if (!file.exists()) {
					// 创建文件

					file.createNewFile();

				}
				return readSDFile(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The buffer is sized from available() and filled by a single read, then decoded as UTF-8, so
	 * an empty file gives an empty string.
	 */
	public String readSDFile(File file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		int length = fis.available();
		byte[] buffer = new byte[length];
		fis.read(buffer);
		String res = EncodingUtils.getString(buffer, "UTF-8");
		fis.close();
		return res;
	}

	/**
	 * Set only by updateSetting, so it is null before the first call and "-1" when the user has no
	 * default house.
	 */
	private String houseId;

	public String getHouseId() {
		return houseId;
	}

	/**
	 * Uses appContext, mConfig and mWifiDevHelper, so init must come first. Only the first bind
	 * config row is used, and with no rows the server IP and port keep the values Config already
	 * held.
	 */
	public void updateSetting() {
		mUser = new User(UserFactory.getInstance().getUserModel());
		mUser.init();

		BaseDAO<BindConfigModel, String> bindConfigDao = new BaseDAO<BindConfigModel, String>(appContext, BindConfigModel.class, UserFactory.getInstance().getUserModel().getUserId());
		List<BindConfigModel> bindConfigList = bindConfigDao.queryAll("SERVER_IP");
		if (bindConfigList.size() > 0) {
			BindConfigModel curBindConfig = bindConfigList.get(0);
			mConfig.setBindServerIp(curBindConfig.getServerIp());
			mConfig.setBindServerPort(curBindConfig.getServerPort());
		}

		houseId = mUser.getDefaultHouse() == null ? "-1" : mUser.getDefaultHouse().getHouseId();

		// The helper must be set up after the bind config is applied above, or it would get the
		// old server address.
		mWifiDevHelper.init(mUser.getUserId(), mConfig.getBindServerIp(), mConfig.getBindServerPort(), houseId);
		String mUserID = mUser.getUserId();
		if (!TextUtils.isEmpty(mUserID)) {
			// The service key is the bytes of the 32-char lowercase hex MD5 of the user id.
			startService(SecurityUtils.string2MD5(mUserID).getBytes());
		}
	}

	public void releaseResource() {
		unBind();
	}

	/**
	 * Exceptions are printed and swallowed, so callers get no failure signal. serviceManager may
	 * already hold the instance even when init failed.
	 */
	public void startService(byte[] userkey) {
		try {
			serviceManager = ServiceManager.getInstance();
			serviceManager.init(appContext, userkey);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解绑服务
	 */
	public void unBind() {
		try {
			// Skipped when startService never ran or init never set the context.
			if (serviceManager != null && appContext != null) {
				serviceManager.unBind(appContext);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public interface ILoginListener {
		public void onSucc();

		public void onFail(int errorCode, String errorMsg);
	}

	/**
	 * 本地登录
	 * 
	 * @param cb
	 */
	public void localLogin(final ILoginListener cb) {
		// With a null callback nothing happens, not even updateSetting.
		if (TokenFactory.getInstance().getAuthModel() != null && !(TokenFactory.getInstance().getAuthModel().getAccessToken().isEmpty())) {
			if (cb != null) {
				updateSetting();
				cb.onSucc();
			}
		} else {
			if (cb != null) {
				cb.onFail(-1, "Tokon不存在或者已经失效！");
			}
		}
	}

	/**
	 * 用户登陆
	 * 
	 * @param account
	 * @param pwd
	 * @param cb
	 */
	public void cloundLogin(String account, String pwd, final ILoginListener cb) {
		LoginBiz loginBiz = new LoginBiz();
		loginBiz.login(new ICallback<LoginModel>() {

			@Override
			public void onSuccess(LoginModel authModel, int arg1) {
				// updateSetting runs before onSucc, so listeners see the loaded user and settings.
				if (cb != null) {
					updateSetting();
					cb.onSucc();
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMsg, int arg1) {
				if (cb != null) {
					cb.onFail(errorCode, errorMsg);
				}
			}
		}, account, pwd, -1);
	}

	/**
	 * Only the token and user models are cleared, while mUser, houseId and the service binding
	 * stay until updateSetting or unBind run.
	 */
	public void logout() {
		TokenFactory.getInstance().setAuthModel(null);
		UserFactory.getInstance().setUserModel(null);
	}

	private void unZipTheme() {
		// 获得SD卡状态
		String sdState = Environment.getExternalStorageState();
		// 判断SD卡是否存在
		if (sdState.equals(Environment.MEDIA_MOUNTED)) {
			// Themes go under CSleep/ThemeTest, and when storage is not mounted nothing is
			// unzipped and mBaseUrl stays null.
			mBaseUrl = Environment.getExternalStorageDirectory() + "/CSleep/ThemeTest";
			// Unzipping runs on its own thread so init does not wait. An IOException skips the
			// remaining archives and is only logged.
			new Thread() {

				@Override
				public void run() {
					try {
						UnzipAssests.unZip(appContext, "environment.zip", mBaseUrl, true);
						UnzipAssests.unZip(appContext, "food.zip", mBaseUrl, true);
						UnzipAssests.unZip(appContext, "forest.zip", mBaseUrl, true);
						UnzipAssests.unZip(appContext, "ocean.zip", mBaseUrl, true);
					} catch (IOException e) {
						Log.e("install theme", "Can not install theme!!");
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public void initImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();

		// One placeholder serves while loading, for empty URIs and on failure. RGB_565 stores two
		// bytes per pixel instead of four.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_default_icon).showImageForEmptyUri(R.drawable.personal_default_icon).showImageOnFail(R.drawable.personal_default_icon).cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();

		// maxMemory is in bytes, so a 64 MB heap gives a cache of 8388608 bytes.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 8);

		// Use 1/8th of the available memory for this memory cache.
		final int memCacheSize = memClass;

		// 实例化图像载入器配置对象
		MemoryCacheAware<String, Bitmap> memoryCache = new LRULimitedMemoryCache(memCacheSize);

		// Keeps one size of each image in memory, names disk files by the MD5 of the image URI and
		// runs tasks first-in first-out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).memoryCache(memoryCache).defaultDisplayImageOptions(mOptions).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO).build();

		// 初始化图像载入器
		imageLoader.init(config);
	}

	public User user() {
		return mUser;
	}

	public Config config() {
		return mConfig;
	}

	public boolean isExperience() {
		return isExperience;
	}

	public NetChangeReceiver netChangeReceiver() {
		return mNetChangeReceiver;
	}

	public WifiDeviceHelper wifiDevHelper() {
		return mWifiDevHelper;
	}

	public ShortcutManager shortcutManager() {
		return mShortcutManager;
	}

	public boolean hasDeviceChange() {
		return bDevChange;
	}

	public void setDeviceChange(boolean bChange) {
		this.bDevChange = bChange;
	}
	
	private LocationManager locationManager;

	/**
	 * 获取定位数据
	 */
	public LocationManager getLocationManager() {
		return locationManager;
	}

}
