/*
 * Issues two requests: citys with an empty parameter map and feedback with contact and content.
 * Both are parsed as RetModel<String> and built on a new BaseNetwork without setSign() or
 * setNoAccessToken(). Each method configures the builder in one chain, holds it in a local and
 * calls commit() as its last step.
 */
package com.calsalio.clife.network.api.user;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 其他
 *
 */
public class OtherApi {


    /**
     * 获取城市列表
     *
     * @param listener
     * @param errorListener
     * @param id
     */
    public static void citys(Response.Listener<?> listener,
                             Response.ErrorListener errorListener, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // The citys request carries no keys, yet the empty map is still passed so that setParams
        // receives a non-null map.
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork())
                .setParams(t).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/area/citys").setId(id);
        builder.commit();
    }

    /**
     * 意见反馈
     *
     * @param listener
     * @param errorListener
     * @param contact       联系方式
     * @param content       问题描述
     * @param id
     */
    public static void feedback(Response.Listener<?> listener, Response.ErrorListener errorListener,
                                String contact, String content, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // TreeMap orders these keys as contact then content, whatever order they are put in.
        t.put("contact", contact);
        t.put("content", content);
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork())
                .setParams(t).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/feedback/add").setId(id);
        builder.commit();
    }

}
