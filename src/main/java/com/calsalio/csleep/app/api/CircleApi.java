/*
 * Client for the community topic service: listing, posting, commenting on and praising topics,
 * plus local caching of topic lists. Each request method fills a sorted map using the key
 * constants and builds a Gson type token for its RetModel payload. It then goes through this
 * class's own submit, which turns the envelope into onSuccess or onFailure on the caller's
 * ICallback. The cache methods use BaseDAO on CircleListModel. Those for the user's own topics
 * pass the current user id to the DAO, and the others do not.
 */
package com.calsalio.csleep.app.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.network.BaseNetwork;
import com.calsalio.clife.network.NetworkBuilder;
import com.calsalio.csleep.app.CAppContext;
import com.calsalio.csleep.app.model.circle.CircleListModel;
import com.calsalio.csleep.app.model.circle.CircleTopicCommentListModel;
import com.calsalio.dao.common.BaseDAO;
import com.calsalio.dlplug.sdk.model.RetModel;

import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

public class CircleApi {


    /**
     * Wire names of the request fields; every request method takes its keys from these, so a
     * renamed field changes in one place.
     */
    private static final String CIRCLE_WECHATID = "wechatId";
    private static final String CIRCLE_TOPIC_ID = "topicId";
    private static final String CIRCLE_REFERENCEID = "referenceId";
    private static final String CIRCLE_TYPE = "type";
    private static final String CIRCLE_SECTIONID = "sectionId";
    private static final String CIRCLE_CONTENT = "content";
    private static final String CIRCLE_RELEASE_TIME = "release_time";
    private static final String CIRCLE_PICTURE = "picture";
    private static final String CIRCLE_SOURCEID = "sourceId";
    private static final String CIRCLE_SOURCE = "source";
    private static final String CIRCLE_LIKES = "likes";
    private static final String CIRCLE_REPLY_TYPE = "replyType";
    private static final String CIRCLE_IS_PAGE = "paged";
    private static final String CIRCLE_PAGEINDEX = "pageIndex";
    private static final String CIRCLE_PAGEROWS = "pageRows";

    /**
     * @param callback 数据回调
     * @param params   参数
     * @param <T>      回调数据
     * @param type     数据的类型
     * @param url      请求地址
     * @Description: 提交请求
     */
    public <T> void submit(final ICallback<T> callback, final Type type, String url, TreeMap<String, String> params) {
        // A response with code 0 counts as success and passes its data on. Any other code goes to
        // onFailure with the server's code and message, so code 3 gives onFailure(3, msg, id).
        Response.Listener<RetModel<T>> listener = new Response.Listener<RetModel<T>>() {

            @Override
            public void onResponse(RetModel<T> response, int id) {
                if (response.getCode() == 0) {
                    callback.onSuccess(response.getData(), id);
                } else {
                    callback.onFailure(response.getCode(), response.getMsg(), id);
                }
            }
        };

        // Transport errors are mapped to local codes. An error with id -2 keeps -2 as its failure
        // code and every other id yields -100, so a caller can tell the two apart by code alone;
        // the message is taken from the VolleyError.
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error, int id) {
                if (id == -2) {
                    callback.onFailure(-2, error.getMessage(), id);
                } else {
                    callback.onFailure(-100, error.getMessage(), id);
                }
            }
        };

        // A new builder and BaseNetwork are made for each call. The listeners, params, type token
        // and url are all set before commit, and the request id is fixed at -1.
        NetworkBuilder<RetModel<T>> b = new NetworkBuilder<>(new BaseNetwork<RetModel<T>>());
        b.setListener(listener).setErrorListener(errListener).setParams(params).setType(type).setUrl(url).setId(-1).commit();

    }

    /**
     * @param callback  数据回调
     * @param pageIndex 页数
     * @param pageRows  每页显示数
     * @param source    来源渠道
     * @param paged     是否显示分页
     * @Description: 获取首页圈子列表
     */
    public void getCircleList(ICallback<List<CircleListModel>> callback, String pageIndex, String pageRows, String source, String paged) {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put(CIRCLE_PAGEINDEX, pageIndex);
        requestParams.put(CIRCLE_PAGEROWS, pageRows);
        requestParams.put(CIRCLE_SOURCE, source);
        // paged is sent as given; nothing here checks it against pageIndex or pageRows.
        requestParams.put(CIRCLE_IS_PAGE, paged);
        Type type = new TypeToken<RetModel<List<CircleListModel>>>() {
        }.getType();

        submit(callback, type, "ws-share/topic/list", requestParams);
    }


    /**
     * @param callback  数据回调
     * @param wechatId  微信id
     * @param pageIndex 页数
     * @param pageRows  每页显示数
     * @param source    来源渠道
     * @param paged     是否显示分页
     * @Description: 获取我的帖子列表
     */
    public void getMyTopicList(ICallback<List<CircleListModel>> callback, String wechatId, String pageIndex, String pageRows, String source, String paged) {
        TreeMap<String, String> requestParams = new TreeMap<>();
        // Same path as getCircleList; the added wechatId field is the only difference between the
        // two requests.
        requestParams.put(CIRCLE_WECHATID, wechatId);
        requestParams.put(CIRCLE_PAGEINDEX, pageIndex);
        requestParams.put(CIRCLE_PAGEROWS, pageRows);
        requestParams.put(CIRCLE_SOURCE, source);
        requestParams.put(CIRCLE_IS_PAGE, paged);
        Type type = new TypeToken<RetModel<List<CircleListModel>>>() {
        }.getType();

        submit(callback, type, "ws-share/topic/list", requestParams);
    }

    /**
     * @param callback     数据回调
     * @param wechatId     微信id
     * @param sectionId    版块id
     * @param content      帖子描述内容
     * @param release_time 发帖时间
     * @param picture      图片地址
     * @param sourceId     来源对象ID
     * @param source       来源渠道
     * @Description: 发表帖子
     */
    public void publishCircle(ICallback<String> callback, String wechatId, String sectionId, String content, String release_time, String picture, String sourceId, String source) {
        // All seven fields are sent as strings without checks; picture is passed as a string
        // value, not uploaded as file data.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put(CIRCLE_WECHATID, wechatId);
        requestParams.put(CIRCLE_SECTIONID, sectionId);
        requestParams.put(CIRCLE_CONTENT, content);
        requestParams.put(CIRCLE_RELEASE_TIME, release_time);
        requestParams.put(CIRCLE_PICTURE, picture);
        requestParams.put(CIRCLE_SOURCEID, sourceId);
        requestParams.put(CIRCLE_SOURCE, source);

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();

        submit(callback, type, "ws-share/topic/add", requestParams);
    }

    /**
     * @param callback    数据回调
     * @param wechatId    微信id
     * @param referenceId 回复对象的ID
     * @param replyType   回复的类型
     * @param content     内容
     * @param likes       喜欢的数目
     * @param source      渠道
     * @param sourceId    来源对象id
     * @Description: 发表评论
     */
    public void commentCircle(ICallback<String> callback, String wechatId, String referenceId, String replyType, String content, String likes, String source, String sourceId) {
        // Insertion order has no effect, because the TreeMap keeps keys in natural string order,
        // so content comes before likes, referenceId and the rest.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put(CIRCLE_WECHATID, wechatId);
        requestParams.put(CIRCLE_REFERENCEID, referenceId);
        requestParams.put(CIRCLE_CONTENT, content);
        requestParams.put(CIRCLE_REPLY_TYPE, replyType);
        requestParams.put(CIRCLE_LIKES, likes);
        requestParams.put(CIRCLE_SOURCEID, sourceId);
        requestParams.put(CIRCLE_SOURCE, source);

        Type type = new TypeToken<RetModel<String>>() {
        }.getType();

        submit(callback, type, "ws-share/reply/add", requestParams);
    }


    /**
     * @param callback    数据回调
     * @param referenceId 回复对象的ID
     * @param replyType   回复的类型
     * @param source      来源渠道
     * @param paged       是否显示分页
     * @Description: 获取帖子的评论列表
     */
    public void getTopicCommentList(ICallback<List<CircleTopicCommentListModel>> callback, String referenceId, String replyType, String source, String paged) {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put(CIRCLE_REFERENCEID, referenceId);
        requestParams.put(CIRCLE_REPLY_TYPE, replyType);
        requestParams.put(CIRCLE_SOURCE, source);
        requestParams.put(CIRCLE_IS_PAGE, paged);
        // Unlike the topic lists, no page index or row count is sent here, only the paged flag.
        Type type = new TypeToken<RetModel<List<CircleTopicCommentListModel>>>() {
        }.getType();

        submit(callback, type, "ws-share/reply/list", requestParams);
    }

    /**
     * @param callback    数据回调
     * @param wechatId    微信id
     * @param referenceId 帖子id
     * @param typeId      赞的类型
     * @Description: 喜欢或赞帖子
     */
    public void praiseCircle(ICallback<String> callback, String wechatId, String referenceId, String typeId) {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put(CIRCLE_WECHATID, wechatId);
        requestParams.put(CIRCLE_REFERENCEID, referenceId);
        requestParams.put(CIRCLE_TYPE, typeId);
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();

        submit(callback, type, "ws-share/praise/add", requestParams);
    }


    /**
     * @param callback    数据回调
     * @param wechatId    微信id
     * @param referenceId 帖子id
     * @param typeId      赞的类型
     * @Description: 查询是否已赞帖子
     */
    public void isPraiseCircle(ICallback<String> callback, String wechatId, String referenceId, String typeId) {
        // Sends the same three fields as praiseCircle; the two differ only in path,
        // praise/ispraise against praise/add.
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put(CIRCLE_WECHATID, wechatId);
        requestParams.put(CIRCLE_REFERENCEID, referenceId);
        requestParams.put(CIRCLE_TYPE, typeId);
        Type type = new TypeToken<RetModel<String>>() {
        }.getType();

        submit(callback, type, "ws-share/praise/ispraise", requestParams);
    }

    /**
     * @param callback  数据回调
     * @param topicId 帖子id
     * @Description: 获取帖子详情
     */
    public void getTopicDetails(ICallback<CircleListModel> callback, String topicId) {
        TreeMap<String, String> requestParams = new TreeMap<>();
        requestParams.put(CIRCLE_TOPIC_ID, topicId);
        // A single CircleListModel token rather than a list, so the payload is parsed as one
        // object.
        Type type = new TypeToken<RetModel<CircleListModel>>() {
        }.getType();

        submit(callback, type, "ws-share/topic/get", requestParams);
    }

    public List<CircleListModel> getMyTopicData() {
        // The user id is passed to the DAO constructor alongside the model class, unlike
        // getTopicData below, and "TOPIC_ID desc" is given as the ordering clause.
        BaseDAO<CircleListModel, String> dao = new BaseDAO<CircleListModel, String>(CAppContext.getInstance().context(), CircleListModel.class, CAppContext.getInstance().user().getUserId());

        return dao.queryAll("TOPIC_ID desc");
    }

    public void saveMyTopicData(List<CircleListModel> myTopicList) {
        BaseDAO<CircleListModel, String> dao = new BaseDAO<CircleListModel, String>(CAppContext.getInstance().context(), CircleListModel.class, CAppContext.getInstance().user().getUserId());

        try {
            // The table is emptied before the new list is inserted, replacing the cache wholesale.
            // Any exception from either step is printed and swallowed, so the caller gets no
            // signal, and a failure during insert comes after the earlier rows are already
            // deleted.
            dao.deleteAll();
            dao.insert(myTopicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<CircleListModel> getTopicData() {
        // Built without a user id, unlike getMyTopicData, with the same TOPIC_ID desc ordering.
        BaseDAO<CircleListModel, String> dao = new BaseDAO<CircleListModel, String>(CAppContext.getInstance().context(), CircleListModel.class);

        return dao.queryAll("TOPIC_ID desc");
    }

    public void saveTopicData(List<CircleListModel> myTopicList) {
        BaseDAO<CircleListModel, String> dao = new BaseDAO<CircleListModel, String>(CAppContext.getInstance().context(), CircleListModel.class);

        try {
            // Same delete-then-insert replacement as saveMyTopicData, on the DAO built without a
            // user id.
            dao.deleteAll();
            dao.insert(myTopicList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
