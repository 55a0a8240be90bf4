package com.calsalio.dlplug.sdk.inter;

import com.calsalio.dynamicload.DLPlugin;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * What the host does for a device plug-in. T is the plug-in's config model and R its run model;
 * every answer goes back to the plug-in screen given as callback through its DLPlugin methods.
 */
public interface DeviceInterface<T, R> {

    /**
     * Posts the config model to url; the answer, parsed as type, comes back through
     * onSuccessResponse(model, tag) or onErrorResponse.
     */
    void submit(DLPlugin<T, R> callback, String url, Type type, T model, int tag);

    /**
     * Keeps fetching the config from confUrl and the run data from runUrl with params, and hands
     * each new pair to onDBUpdate, until stopDataUpdate.
     */
    void startDataUpdate(DLPlugin<T, R> callback, String confUrl, String runUrl, Type confType, Type runType,
            TreeMap<String, String> params, Class<?> confClass, Class<?> runClass);

    /**
     * Asks whether the plug-in of deviceSubtypeId must be upgraded; a forced upgrade is told
     * through onApkForceUpgrade.
     */
    void checkUpdate(DLPlugin<T, R> callback, String deviceSubtypeId);

    void stopDataUpdate();

    /**
     * The config last stored for the device.
     */
    T getDeviceConfData(DLPlugin<T, R> callback, Class<?> confClass);
}
