/*
 * Builds the requests for account creation, login and token refresh, each as a NetworkBuilder over
 * a new BaseNetwork that is committed at once, with results going only to the passed listeners.
 * create sends an empty parameter map, login sends account and password, and refresh sends the
 * refresh token read from TokenFactory's current auth model. login and refresh both chain
 * setNoAccessToken(); create and login chain setSign() and refresh does not.
 */
package com.calsalio.clife.network.api.user;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.clife.model.user.LoginModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 用户登录
 */
public class LoginApi {

    /**
     * 注册
     * @param listener
     * @param errorListener
     * @param id
     */
    public static void create(Response.Listener<?> listener,
            Response.ErrorListener errorListener, int id) {
        // The map is left empty but is still handed to setParams, so the builder receives a
        // non-null map.
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // 请求
        new NetworkBuilder(new BaseNetwork()).setParams(t).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/user/create").setId(id).setSign().commit();
    }

    /**
     * 登陆
     * 
     */
    public static void login(Response.Listener<?> listener,
            Response.ErrorListener errorListener, String account,
            String password, int id) {
        // The response is parsed against RetModel<LoginModel>; the anonymous TypeToken subclass
        // keeps the generic argument that erasure would otherwise drop.
        Type type = new TypeToken<RetModel<LoginModel>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        t.put("account", account);
        t.put("password", password);
        // 请求
        new NetworkBuilder(new BaseNetwork()).setParams(t).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/user/login").setId(id).setSign()
                .setNoAccessToken().commit();
    }

    /**
     * 刷新
     * 
     * @param listener
     * @param errorListener
     * @param id
     */
    public static void refresh(Response.Listener<?> listener,
            Response.ErrorListener errorListener, int id) {
        Type type = new TypeToken<RetModel<AuthModel>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // The token is read when the call is made; if getAuthModel() returned null, this chain
        // would throw NullPointerException before any request is built.
        t.put("refreshToken", TokenFactory.getInstance().getAuthModel().getRefreshToken());
        // 请求
        new NetworkBuilder(new BaseNetwork()).setParams(t).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/user/token/refresh").setId(id)
                .setNoAccessToken().commit();
    }

}
