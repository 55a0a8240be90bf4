/*
 * Wraps two house endpoints, create and update, as static calls that return nothing. Each one puts
 * its string arguments into a TreeMap and builds a NetworkBuilder over a new BaseNetwork with the
 * listeners, that map, a RetModel<String> response type, the endpoint path and the caller's int
 * id, passed unchanged to setId. It then chains setSign() and ends with commit(). Results reach
 * the caller only through the supplied listeners.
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
* 家庭设置
*
*/
public class HouseApi {

   /**
 * 创建家庭
 * 
 * POST	
 * 请求参数(data)
	houseName	家庭名称
			
	响应参数	
	{"code": 200, "data": "", "msg": ""}
 * 
 * */
 public static void create(Response.Listener<?> listener, 
		 Response.ErrorListener errorListener, 
		 String houseName,
		 int id) {
     Type type = new TypeToken<RetModel<String>>() {
     }.getType();
     // 请求
     TreeMap<String, String> t = new TreeMap<String, String>();
     t.put("houseName", houseName);
     
     BaseNetwork basenetwork = new BaseNetwork();
     new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
     .setParams(t).setType(type)
     .setUrl("user/v3/house/create")
     .setId(id)
     .setSign()//签名
     .commit();
 }

/**
 *  修改家庭
 * POST	
 * 请求参数(data)	
 * houseId	家庭ID
	houseName	家庭名称
	
	
	响应参数	
	{"code": 200, "data": "", "msg": ""}
 * 
 * */
public static void update(Response.Listener<?> listener, 
		 Response.ErrorListener errorListener, 
		 String houseId,
		 String houseName,
		 int id) {
    Type type = new TypeToken<RetModel<String>>() {
    }.getType();
    // 请求
    TreeMap<String, String> t = new TreeMap<String, String>();
    // Keys sit in a TreeMap and iterate sorted, so houseId comes before houseName whatever order
    // they are put in.
    t.put("houseId", houseId);
    t.put("houseName", houseName);
    
    BaseNetwork basenetwork = new BaseNetwork();
    new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
    .setParams(t).setType(type)
    .setUrl("user/v3/house/update")
    .setId(id)
    .setSign()//签名
    .commit();
	
}

}
