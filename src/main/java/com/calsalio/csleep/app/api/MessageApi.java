/*
 * Sends the app's message and push-binding requests: each public method packs its arguments into a
 * sorted string map, builds a Gson type for the RetModel reply it expects, and passes both with an
 * endpoint path to submit. submit wraps the caller's ICallback in a Volley success listener and an
 * error listener. A reply with code 0 yields its data through onSuccess. Any other code, and any
 * transport error, reaches onFailure with a numeric code and a message.
 */
package com.calsalio.csleep.app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.csleep.app.model.MessageBaseModel;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class MessageApi {
	/**
	 * These are parameter keys shared by the methods below. The paging keys are sent as flat map
	 * keys that contain a dot.
	 */
	public static final String PAGEINDEX = "pager.pageIndex";
	public static final String PAGECOUNT = "pager.pageRows";
	public static final String STAUTS = "status";
	public static final String MESSAGEID = "messageId";
	public static final String USER_ID = "userId";
	
	public void getMessgeList(ICallback<MessageBaseModel> listener,String userId,int pageIndex,int pageCount){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put(USER_ID, userId);
		// Numbers are sent as decimal strings: page 2 with 20 rows becomes pager.pageIndex=2 and
		// pager.pageRows=20.
		params.put(PAGEINDEX, pageIndex+"");
		params.put(PAGECOUNT, pageCount+"");
		// The anonymous TypeToken subclass keeps the full generic type RetModel<MessageBaseModel>,
		// which erasure would otherwise lose, so the reply's data can be parsed into a
		// MessageBaseModel.
		Type type = new TypeToken<RetModel<MessageBaseModel>>() {}.getType();
		submit(listener, type, "cms/systemMessage/getList", params);
	}
	public void setMessageStauts(ICallback<String> listener,String userId,int messageid,int stauts){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put(USER_ID, userId);
		params.put(MESSAGEID, messageid+"");
		params.put(STAUTS, stauts+"");
		Type type = new TypeToken<RetModel<String>>() {}.getType();
		submit(listener, type, "cms/userMsg/update", params);
	}
	public void updateUnReadNum(ICallback<String> listener,String userId){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put(USER_ID, userId);
		Type type = new TypeToken<RetModel<String>>() {}.getType();
		submit(listener, type, "cms/userMsg/updateAll", params);
	}
	
	public void pushBind(ICallback<String> listener,String userId,String deviceId,String channelId,String deviceType){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		params.put("channelId", channelId);
		params.put("deviceType", deviceType);
		Type type = new TypeToken<RetModel<String>>() {}.getType();
		submit(listener, type, "push/push/bind", params);
	}
	
	public void pushUnBind(ICallback<String> listener,String userId,String deviceId,String channelId){
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		params.put("channelId", channelId);
		Type type = new TypeToken<RetModel<String>>() {}.getType();
		submit(listener, type, "push/push/unbind", params);
	}
	public <T> void submit(final ICallback<T> callback, final Type type, final String url, TreeMap<String, String> params) {
        Response.Listener<RetModel<T>> listener = new Response.Listener<RetModel<T>>() {
            @Override
            public void onResponse(RetModel<T> object, int id) {
                // Code 0 is the only success case; the request id is passed through unchanged in
                // both branches.
                if (object.getCode() == 0) {
                    callback.onSuccess(object.getData(), id);
                } else {
                    callback.onFailure(object.getCode(), object.getMsg(), id);
                }
            }
        };

        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, int id) {
                // An error whose request id is -2 keeps -2 as its code, and every other transport
                // error becomes -100, so callers can tell the two apart by code alone.
                if (id == -2) {
                    callback.onFailure(-2, error.getMessage(), id);
                } else {
                    callback.onFailure(-100, error.getMessage(), id);
                }
            }
        };
        NetworkBuilder<RetModel<T>> builder = new NetworkBuilder<RetModel<T>>(new BaseNetwork<RetModel<T>>());
        // The request id is fixed at -1 for every call, and commit runs last, after the listeners,
        // params, type and url are set.
        builder.setListener(listener).setErrorListener(errListener).setParams(params).setType(type).setUrl(url).setId(-1).commit();
    }
}
