/*
 * Sends the profile requests: fetching and saving the user model, changing the password, uploading
 * an avatar from a File or a FileInputStream, the deprecated avatar fetch and a paged user search.
 * Plain requests build a NetworkBuilder on a new BaseNetwork with a TreeMap of string parameters.
 * The two uploads instead wrap a MultipartRequestParams in a MultipartNetwork and never call
 * setParams. Only set and setPassword chain setSign(), and every method commits at once and
 * returns nothing.
 */
package com.calsalio.clife.network.api.user;

import com.android.volley.Response;
import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.user.SearchListModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.MultipartNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 个人信息设置
 * 
 */
public class UserApi {

    /**
     * 获取个人信息
     * 
     * @param listener
     * @param errorListener
     * @param id
     */
    public static void get(Response.Listener<?> listener,
            Response.ErrorListener errorListener, int id) {

        // get is the only BaseNetwork request in this class that makes no setParams call; its
        // response is typed as RetModel<UserModel>.
        Type type = new TypeToken<RetModel<UserModel>>() {
        }.getType();
        // 请求
        new NetworkBuilder(new BaseNetwork()).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/user/get").setId(id).commit();
    }

    /**
     * 设置个人信息
     * 
     * @param listener
     * @param errorListener
     * @param user
     * @param id
     */
    public static void set(Response.Listener<?> listener,
            Response.ErrorListener errorListener, UserModel user, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = ModelUtils.Model2Map(user);
        // Model2Map turns the user into a string map, and these five keys are removed so that
        // userId, phone, email, regTime and avatar are not sent with the profile update. Removing
        // a key the map does not hold has no effect on a TreeMap.
        t.remove("userId");
        t.remove("phone");
        t.remove("email");
        t.remove("regTime");
        t.remove("avatar");

        new NetworkBuilder(new BaseNetwork()).setListener(listener)
                .setErrorListener(errorListener).setParams(t).setType(type)
                .setUrl("user/v3/user/set").setId(id).setSign().commit();
    }

    /**
     * 设置密码
     * 
     * @param listener
     * @param errorListener
     * @param oldPassword
     * @param password
     * @param id
     */
    public static void setPassword(Response.Listener<?> listener,
            Response.ErrorListener errorListener, String oldPassword,
            String password, int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // 请求参数
        t.put("oldPassword", oldPassword);
        // The old and new passwords go into the same map; TreeMap orders them oldPassword before
        // password.
        t.put("password", password);

        new NetworkBuilder(new BaseNetwork()).setListener(listener)
                .setErrorListener(errorListener).setParams(t).setType(type)
                .setUrl("user/v3/user/setPassword").setId(id).setSign()
                .commit();
    }

    /**
     * 上传用户头像(文件形式)
     * 
     * @param listener
     * @param errorListener
     * @param file
     * @param id
     */
    public static void uploadAvatar(Response.Listener<?> listener,
            Response.ErrorListener errorListener, File file, int id) {

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        MultipartRequestParams t = new MultipartRequestParams();
        // The File is put under the form field name avatar. The multipart parameters go to the
        // MultipartNetwork constructor, so this chain has no setParams call.
        t.put("avatar", file);
        // 去除签名
        new NetworkBuilder(new MultipartNetwork(t)).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/user/uploadAvatar").setId(id).commit();
    }

    /**
     * 上传用户头像(文件流形式)
     * 
     * @param listener
     * @param errorListener
     * @param input 文件流
     * @param fileName 文件名称 
     * @param id
     */
    public static void uploadAvatar(Response.Listener<?> listener,
            Response.ErrorListener errorListener, FileInputStream input,
            String fileName, int id) {

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        MultipartRequestParams t = new MultipartRequestParams();
        // Uses the same avatar field name as the File overload, with fileName passed explicitly
        // alongside the stream.
        t.put("avatar", input, fileName);
        // 去除签名
        new NetworkBuilder(new MultipartNetwork(t)).setListener(listener)
                .setErrorListener(errorListener).setType(type)
                .setUrl("user/v3/user/uploadAvatar").setId(id).commit();
    }

    /**
     * 获取用户头像
     * 
     * @param listener
     * @param errorListener
     * @param params 请求参数
     * @param id
     */
    @Deprecated
    public static void getAvatar(Response.Listener<?> listener,
            Response.ErrorListener errorListener, TreeMap<String, String> params,
            int id) {

        // The response is typed as RetModel<Byte[]>, a boxed byte array, unlike the String result
        // of the two upload calls.
        Type type = new TypeToken<RetModel<Byte[]>>() {
        }.getType();

        // The caller's map goes straight to setParams without this method adding to or copying it,
        // so its contents alone decide the request parameters.
        new NetworkBuilder(new BaseNetwork()).setListener(listener)
                .setErrorListener(errorListener).setParams(params).setType(type)
                .setUrl("user/v3/user/getAvatar").setId(id).commit();
    }

    /**
     * 查询用户
     * 
     * @param listener
     * @param errorListener
     * @param keyword
     * @param pageIndex
     * @param pageRows
     * @param id
     */
    public static void search(Response.Listener<?> listener,
            Response.ErrorListener errorListener, String keyword, int pageIndex,
            int pageRows, int id) {

        Type type = new TypeToken<RetModel<SearchListModel>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        t.put("keyword", keyword);
        // The ints become decimal strings: pageIndex 1 and pageRows 10 become "1" and "10". The
        // map then iterates keyword, pageIndex, pageRows.
        t.put("pageIndex", String.valueOf(pageIndex));
        t.put("pageRows", String.valueOf(pageRows));

        new NetworkBuilder(new BaseNetwork()).setListener(listener)
                .setErrorListener(errorListener).setParams(t).setType(type)
                .setUrl("user/v3/user/search").setId(id).commit();
    }

}
