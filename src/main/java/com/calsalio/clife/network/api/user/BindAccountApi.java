package com.calsalio.clife.network.api.user;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 账号绑定
 */
public class BindAccountApi {


    /**
     * 旧密码验证
     *
     * 表单	请求	
     * POST	
     * 
     * 请求参数(data)	
     * password	md5后的旧密码
     * 
     * 响应参数	
     * {"code": 200, "data": "", "msg": ""}
     * 
     * 响应参数说明
     * code	响应状态码
     * data	响应数据
     * msg	错误提示
     * 
     */
    public static void checkPassword(Response.Listener<?> listener, Response.ErrorListener errorListener,
    		String password,int id) {
        // Gson reads the reply into RetModel<String>. The anonymous TypeToken subclass keeps that
        // generic argument available at runtime.
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // The password is sent exactly as given. Per the doc above, the caller must pass it
        // already md5-hashed.
        t.put("password",password);
        
        
        BaseNetwork basenetwork = new BaseNetwork();
        // Unlike getVeriCode and setAccount below, this request is built without setSign.
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/bindAccount/checkPassword")
        .setId(id)
        .commit();
    }

    
    /**
     *检测账号
     *表单
     *POST
     *
     * 请求参数(data)
     * account	md5后的账号
     * 
     * 响应参数
     * {"code": 200, "data": false, "msg": ""}
     * 
     * 响应参数说明
     * code	响应状态码
     * data	true已存在/false可用
     * msg	错误提示
     *
     */
    public static void checkAccount(Response.Listener<?> listener, Response.ErrorListener errorListener,
    		String account,int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // The account is sent as given, with no hashing here. The caller supplies the md5 form
        // described above.
        t.put("account",account);
        
        
        BaseNetwork basenetwork = new BaseNetwork();
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/bindAccount/checkAccount")
        .setId(id)
        .commit();
    }
    
    
    /**
     * 获取验证码
     *表单
     *POST
     *
     * 请求参数(data)
     * account	md5后的账号
     * 
     * 响应参数
     * {"code": 200, "data": "", "msg": ""}
     * 
     * 响应参数说明
     * code	响应状态码
     * data	响应数据
     * msg	错误提示
     *
     */
    public static void getVeriCode(Response.Listener<?> listener, Response.ErrorListener errorListener,
    		String account,int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        t.put("account",account);
        
        
        BaseNetwork basenetwork = new BaseNetwork();
        // This call and setAccount are the two requests in this class that call setSign.
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/bindAccount/getVeriCode")
        .setId(id)
        .setSign()//签名
        .commit();
    }
    
    
    
    /**
     * 
     *绑定账号
     *表单	请求
	 *POST	
	 *
	 *请求参数(data)
	 *code	验证码
	 *account	md5后的账号
	 *
	 *响应参数	
	 *{"code": 200, "data": "", "msg": ""}
	 */
    public static void setAccount(Response.Listener<?> listener, Response.ErrorListener errorListener,
    		String account,String code,int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // TreeMap orders its keys, so "account" always precedes "code", whatever the put order or
        // the parameter order.
        t.put("account",account);
        t.put("code", code);
        
        BaseNetwork basenetwork = new BaseNetwork();
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/bindAccount/setAccount")
        .setId(id)
        .setSign()//签名
        .commit();
    }
    
    
    
}
