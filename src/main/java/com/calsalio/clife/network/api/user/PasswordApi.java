/*
 * Drives a three-step password reset. getVeriCode sends the account, checkVeriCode sends the
 * account with the received code, and setPassword sends the account, the new password and a random
 * string. All three build a NetworkBuilder on a new BaseNetwork with a RetModel<String> response
 * type, chain setNoAccessToken() rather than setSign(), and commit at once, so outcomes reach the
 * caller only through the listeners. Nothing in this class enforces the order of the steps; that
 * is left to the caller.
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
 * Holds only static methods and no fields, so the calls need no instance and share no state.
 */
public class PasswordApi {

    /**
     * 获取密码验证码
     *
     * @param listener
     * @param errorListener
     * @param account       账号
     * @param id
     */
    public static void getVeriCode(Response.Listener<?> listener, Response.ErrorListener errorListener,
                                   String account, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        t.put("account", account);
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork()).setParams(t)
                .setListener(listener).setErrorListener(errorListener)
                .setType(type).setUrl("user/v3/user/password/getVeriCode")
                .setId(id).setNoAccessToken();

        builder.commit();
    }

    /**
     * 验证密码验证码
     *
     * @param listener
     * @param errorListener
     * @param account       账号
     * @param code          验证码
     * @param id
     */
    public static void checkVeriCode(Response.Listener<?> listener, Response.ErrorListener errorListener,
                                     String account, String code, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        t.put("account", account);
        // "code" sorts after "account", so the map yields account and then code.
        t.put("code", code);
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork())
                .setParams(t).setListener(listener)
                .setErrorListener(errorListener)
                .setType(type).setUrl("user/v3/user/password/checkVeriCode")
                .setId(id).setNoAccessToken();

        builder.commit();
    }

    /**
     * 设置密码
     *
     * @param listener
     * @param errorListener
     * @param account       账号
     * @param password      密码
     * @param random        随机串
     * @param id
     */
    public static void setPassword(Response.Listener<?> listener, Response.ErrorListener errorListener,
                                   String account, String password, String random, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        t.put("account", account);
        t.put("password", password);
        // With three keys the TreeMap iterates account, password, random, which is alphabetical
        // order and also the order of the put calls.
        t.put("random", random);
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork())
                .setParams(t).setListener(listener)
                .setErrorListener(errorListener)
                .setType(type).setUrl("user/v3/user/password/setPassword")
                .setId(id).setNoAccessToken();

        builder.commit();
    }

}
