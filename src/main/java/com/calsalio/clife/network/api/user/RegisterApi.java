/*
 * Covers registration in three requests: getVeriCode for an account, checkVeriCode with that
 * account and its code, and setAccount with the account, a password and a random string. Each
 * method fills a TreeMap and configures a NetworkBuilder over a new BaseNetwork with the
 * listeners, the response type, an endpoint under user/v3/user/register/ and the request id. It
 * then chains setNoAccessToken() and commits. Only setAccount's response is typed with something
 * other than a String.
 */
package com.calsalio.clife.network.api.user;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 注册
 *
 */
public class RegisterApi {

    /**
     * 获取注册验证码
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
        // The builder is finished in one chain and kept in a local, so commit() is a separate,
        // final statement.
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork()).setParams(t)
                .setListener(listener).setErrorListener(errorListener)
                .setType(type).setUrl("user/v3/user/register/getVeriCode")
                .setId(id).setNoAccessToken();

        builder.commit();
    }

    /**
     * 验证注册验证码
     *
     * @param listener
     * @param errorListener
     * @param account       账号
     * @param code          验证码
     * @param id
     */
    public static void checkVeriCode(Response.Listener<?> listener,
                                     Response.ErrorListener errorListener, String account,
                                     String code, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // The account is sent again together with the code, and the TreeMap iterates account
        // before code.
        t.put("account", account);
        t.put("code", code);
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork())
                .setParams(t).setListener(listener)
                .setErrorListener(errorListener)
                .setType(type).setUrl("user/v3/user/register/checkVeriCode")
                .setId(id).setNoAccessToken();

        builder.commit();
    }

    /**
     * 设置注册账号
     *
     * @param listener
     * @param errorListener
     * @param account       账号
     * @param password      密码
     * @param random        随机串
     * @param id
     */
    public static void setAccount(Response.Listener<?> listener,
                                  Response.ErrorListener errorListener, String account,
                                  String password, String random, int id) {
        // Unlike the other two steps, the type here is RetModel<AuthModel>, so the response's data
        // is typed as AuthModel rather than as a String.
        Type type = new TypeToken<RetModel<AuthModel>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // The keys sort as account, password, random; TreeMap accepts null values, so a null
        // argument is stored rather than rejected here.
        t.put("account", account);
        t.put("password", password);
        t.put("random", random);
        final NetworkBuilder builder = new NetworkBuilder(new BaseNetwork())
                .setParams(t).setListener(listener)
                .setErrorListener(errorListener)
                .setType(type).setUrl("user/v3/user/register/setAccount")
                .setId(id).setNoAccessToken();

        builder.commit();
    }

}
