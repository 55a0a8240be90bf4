/*
 * Bridges plugin requests to the host network layer. submit flattens a model to string parameters
 * and caches it on success. startDataUpdate runs a self-rescheduling task on the main looper that
 * requests config and run data every 3 s and caches each non-null config. stopDataUpdate cancels
 * that task. getDeviceConfData rebuilds a config from the cache by class. mConfs and mUpdate are
 * the shared state, and only one polling task exists at a time.
 */
package com.calsalio.csleep.app.business;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.calsalio.clife.business.biz.plug.PlugManagerBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.plug.PlugUpgradeModel;
import com.calsalio.csleep.app.api.DeviceBaseApi;
import com.calsalio.dlplug.sdk.inter.DeviceInterface;
import com.calsalio.dynamicload.DLPlugin;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 插件设备接口：宿主用自己的网络层（DeviceBaseApi）为设备插件取数据、提交配置、检查插件升级。
 * CAppContext.init 把它交给 InterfaceManager。插件在宿主的 DLProxyActivity 里运行，其 intent
 * 带着 deviceTypeId。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PluginDevice implements DeviceInterface {

    /** 轮询配置和运行数据的间隔 */
    private static final long UPDATE_PERIOD = 3000;

    private final Context mContext;
    // Bound to the main looper, so every repeat of the poll runs on the main thread, whichever
    // thread started it.
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    /** 每种配置类型最后从服务器拿到（或提交成功）的配置，存为 JSON，取出的是副本 */
    private final Map<Class<?>, String> mConfs = new HashMap<Class<?>, String>();
    // The running poll task, or null when none runs.
    private Runnable mUpdate;

    public PluginDevice(Context context) {
        mContext = context;
    }

    @Override
    public void submit(final DLPlugin callback, String url, Type type, final Object model, final int tag) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        // Null values are dropped. Primitives go in as plain text without JSON quotes, and nested
        // objects or arrays as JSON text: {"mist":1,"c":[1,2]} gives mist="1", c="[1,2]".
        JsonObject json = mGson.toJsonTree(model).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                map.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        new DeviceBaseApi().submit(new ICallback<Object>() {
            @Override
            public void onSuccess(Object result, int id) {
                // Cached under the model's runtime class, so getDeviceConfData with that class
                // returns what was submitted. The JSON is taken at reply time.
                mConfs.put(model.getClass(), mGson.toJson(model));
                callback.onSuccessResponse(result, tag);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                callback.onErrorResponse(code, msg, tag);
            }
        }, type, url, map);
    }

    @Override
    public void startDataUpdate(final DLPlugin callback, final String confUrl, final String runUrl, final Type confType,
            final Type runType, final TreeMap params, final Class confClass, Class runClass) {
        // Cancels any earlier task first, so two repeating chains never run together.
        stopDataUpdate();
        mUpdate = new Runnable() {
            @Override
            public void run() {
                // The config and run requests are sent independently, and each gets its own copy
                // of params. Failures are ignored, and polling goes on.
                new DeviceBaseApi().submit(new ICallback<Object>() {
                    @Override
                    public void onSuccess(Object conf, int id) {
                        // A null config is not cached but is still passed on. Config and run
                        // arrive in separate onDBUpdate calls, in whichever order the replies
                        // come.
                        if (conf != null) {
                            mConfs.put(confClass, mGson.toJson(conf));
                        }
                        callback.onDBUpdate(conf, null);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                    }
                }, confType, confUrl, new TreeMap<String, String>(params));
                new DeviceBaseApi().submit(new ICallback<Object>() {
                    @Override
                    public void onSuccess(Object run, int id) {
                        callback.onDBUpdate(null, run);
                    }

                    @Override
                    public void onFailure(int code, String msg, int id) {
                    }
                }, runType, runUrl, new TreeMap<String, String>(params));
                // Rescheduled right after sending, not after replies, so ticks are about 3 s apart
                // however slow the server is. Replies to requests already sent still reach
                // callback after stopDataUpdate.
                mHandler.postDelayed(this, UPDATE_PERIOD);
            }
        };
        // The first tick runs at once on the calling thread; later ticks run on the main thread.
        mUpdate.run();
    }

    @Override
    public void checkUpdate(final DLPlugin callback, String deviceSubtypeId) {
        // callback must be the Activity hosting the plugin, or the cast throws ClassCastException.
        // getStringExtra gives null if the extra is absent.
        String deviceTypeId = ((Activity) callback).getIntent().getStringExtra("deviceTypeId");
        // The host versionCode is sent as text, falling back to "0" if the package lookup fails.
        String appMainVersion = "0";
        try {
            appMainVersion = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new PlugManagerBiz().upgrade(new ICallback<PlugUpgradeModel>() {
            @Override
            public void onSuccess(PlugUpgradeModel model, int id) {
                // Status 0 means nothing to do. Any other status is passed to the plugin, and
                // failures are ignored.
                if (model != null && model.getStatus() != 0) {
                    callback.onApkForceUpgrade(model.getStatus());
                }
            }

            @Override
            public void onFailure(int code, String msg, int id) {
            }
        }, deviceTypeId, deviceSubtypeId, appMainVersion, -1);
    }

    @Override
    public void stopDataUpdate() {
        if (mUpdate != null) {
            // Drops the pending post. Clearing mUpdate lets the next start begin cleanly.
            mHandler.removeCallbacks(mUpdate);
            mUpdate = null;
        }
    }

    @Override
    public Object getDeviceConfData(DLPlugin callback, Class confClass) {
        // Each call parses a fresh object. The result is null when no config is cached for
        // confClass, because Gson returns null for null input.
        return mGson.fromJson(mConfs.get(confClass), confClass);
    }
}
