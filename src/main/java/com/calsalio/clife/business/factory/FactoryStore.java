/*
 * Persists objects as Gson JSON strings in one private preferences file. The file is reachable
 * only once AppContext holds an Application. The factories read and write login state through it.
 */
package com.calsalio.clife.business.factory;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsalio.clife.AppContext;
import com.google.gson.Gson;

/**
 * 登录信息的本地存储：以 JSON 保存在应用的 SharedPreferences 中，重启后仍可读取。
 */
class FactoryStore {

    private static final String PREFS_NAME = "clife_factory";

    /** AppContext 尚未初始化时返回 null */
    private static SharedPreferences prefs() {
        Context context = AppContext.getInstance().getApplication();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static boolean ready() {
        return prefs() != null;
    }

    static <T> T read(String key, Class<T> cls) {
        // prefs() is null before AppContext is set, so callers must check ready() first. A missing
        // key returns null.
        String json = prefs().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, cls);
    }

    /** value 为 null 时清除 */
    static void write(String key, Object value) {
        // Unlike read, a write made before the Application is available is skipped silently.
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (value == null) {
            // commit() writes synchronously, so the removal is on disk when the call returns.
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().putString(key, new Gson().toJson(value)).commit();
        }
    }
}
