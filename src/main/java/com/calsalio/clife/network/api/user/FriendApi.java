package com.calsalio.clife.network.api.user;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.model.user.SearchListModel;
import com.calsalio.clife.model.user.UserModel;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 好友设置
 *
 */
public class FriendApi {
    /**
     * 添加好友
     * POST	
     * 请求参数(data)
     * friendId	好友ID
     * 
     * 响应参数	
     * {"code": 200, "data": "", "msg": ""}
     * 
     * @param listener
     * @param errorListener
     * @param friendId
     * @param id
     */
	public static void add(Response.Listener<?> listener, 
			Response.ErrorListener errorListener,
			String friendId,
			int id) {
        // The anonymous TypeToken subclass keeps RetModel<String> as the runtime type that Gson
        // parses the reply into.
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // friendId is stored as given. TreeMap accepts a null value, so a null id is not rejected
        // here.
        t.put("friendId", friendId);
        
        BaseNetwork basenetwork = new BaseNetwork();
        // add, agree, delete and updateName all call setSign. list and eventList do not.
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/add")
        .setId(id)
        .setSign()//签名
        .commit();
    }


	/**
	 * 同意添加
	 * 
	 * POST	
	 * 请求参数(data)	
     * friendId	好友ID
     * 
     * 响应参数	
     * {"code": 200, "data": "", "msg": ""}
     * 
	 * @param listener
	 * @param errorListener
	 * @param friendId
	 * @param id
	 */
	public static void agree(Response.Listener<?> listener, 
			Response.ErrorListener errorListener,
			String friendId,
			int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // This builds the same single-key body as add. Only the URL differs.
        t.put("friendId", friendId);
        
        BaseNetwork basenetwork = new BaseNetwork();
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/agree")
        .setId(id)
        .setSign()//签名
        .commit();
	}


	/**
	 * 删除好友
	 * POST	
     * 请求参数(data)	
     * friendId	好友ID
     * 
     * 响应参数	
     * {"code": 200, "data": "", "msg": ""}
     * 
	 * @param listener
	 * @param errorListener
	 * @param friendId
	 * @param id
	 */
	public static void delete(Response.Listener<?> listener, 
			Response.ErrorListener errorListener,
			String friendId,
			int id) {
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        t.put("friendId", friendId);
        
        BaseNetwork basenetwork = new BaseNetwork();
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/delete")
        .setId(id)
        .setSign()//签名
        .commit();
		
	}


	 /**
     * 好友重命名
     *POST	
     * 请求参数(data)	
     * friendId	好友ID
     * friendName	好友备注名
     * 
     * 响应参数	
     * {"code": 200, "data": "", "msg": ""}
     * @param listener
     * @param errorListener
     * @param friendId
     * @param friendName
     * @param id
     */

	public static void updateName(Response.Listener<?> listener, 
			Response.ErrorListener errorListener, 
			String friendId,
			String friendName,
			int id) {
		
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // TreeMap sorts its keys, so friendId always comes before friendName in the parameter set.
        t.put("friendId", friendId);
        t.put("friendName", friendName);
        
        BaseNetwork basenetwork = new BaseNetwork();
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/updateName")
        .setId(id)
        .setSign()//签名
        .commit();
		
	}

	/**
	 * 查询好友列表
	 * POST	
     *
     *响应参数说明
     *code	响应状态码
     *data	响应数据
     *friendId	好友ID
     *friendName	好友备注名
     *msg	错误提示
	 * 
	 * 
	 * @param listener
	 * @param errorListener
	 * @param id
	 */
	public static void list(Response.Listener<?> listener, 
			Response.ErrorListener errorListener,
			int id) {

        // The reply's data is parsed as a list of UserModel, not as a String like the write calls
        // above.
        Type type = new TypeToken<RetModel<List<UserModel>>>() {}.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        
        // The parameter map stays empty, because this call takes no filter or paging arguments.
        BaseNetwork basenetwork = new BaseNetwork();
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/list")
        .setId(id)
        .commit();
		
	}

	
	/**
	 * 好友消息列表
	 *POST	
     * 请求参数(data)	
     *{"pageIndex":1,"pageRows":10}
     *pageIndex	页码
     *pageRows	每页数量
	 * 
	 * @param listener
	 * @param errorListener
	 * @param pageIndex
	 * @param pageRows
	 * @param id
	 */
	public static void eventList(Response.Listener<?> listener, 
			Response.ErrorListener errorListener,int pageIndex, int pageRows,
			int id) {

        // Paged results are read into SearchListModel, the same type UserApi.search uses.
        Type type = new TypeToken<RetModel<SearchListModel>>() {}.getType();
        // 请求
        TreeMap<String, String> t = new TreeMap<String, String>();
        // Page values become strings without range checks. For example, pageIndex 1 and pageRows
        // 10 become "1" and "10", matching the example above. Zero or negative values pass through
        // unchanged.
        t.put("pageIndex", String.valueOf(pageIndex));
        t.put("pageRows", String.valueOf(pageRows));
        
        BaseNetwork basenetwork = new BaseNetwork();
        new NetworkBuilder(basenetwork).setListener(listener).setErrorListener(errorListener)
        .setParams(t).setType(type)
        .setUrl("user/v3/user/event/list")
        .setId(id)
        .commit();
		
	}
}
