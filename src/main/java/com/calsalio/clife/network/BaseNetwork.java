/*
 * Builds and sends a form POST request. Callers set the URL, params, response type and listeners,
 * then commit() adds appId, accessToken, timestamp and sign to the params, checks app and network
 * state, refreshes the login token when needed, and hands off to execCommit. Subclasses replace
 * execCommit to send through other request types while keeping the same checks and token refresh.
 * mParams is shared state: completeParam, params2sign and the refresh callback all read and
 * rewrite it, so sign has to be computed after every other key is in place.
 */
package com.calsalio.clife.network;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.manager.api.BaseApi;
import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.factory.TokenFactory;
import com.calsalio.clife.constant.Urls;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.UdpCore.Utils.LogUtils;
import com.calsalio.common.utils.MD5;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.SystemInfoUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 网络请求
 *
 */
public class BaseNetwork<T> implements IBaseNetwork<T> {

    /**
     * 网络监听器
     **/
    protected Response.Listener<?> mListener;
    /**
     * 错误监听器
     **/
    protected Response.ErrorListener mErrorListener;
    /**
     * 网络请求类型
     **/
    protected Type mType;
    /**
     * 网络请求参数
     **/
    protected Map<String, String> mParams;
    /**
     * 请求URL
     **/
    protected String mUrl;
    /**
     * 请求标识
     **/
    protected int mId = -1;
    /**
     * 是否带签名
     **/
    protected boolean mSign = false;
    /**
     * 是否带Token
     **/
    protected boolean mNoAccessToken = false;
    /**
     * Header
     **/
    private Map<String, String> mHeader;
    /**
     * Method
     **/
    private int methodType;
    /**
     * Tag
     **/
    private Object mTag= null;


    private boolean mCache;

    /**
     * Defaults to true, so every request carries a timestamp unless setNoTimestamp(false) clears
     * it; the flag means the opposite of that setter's name.
     */
    protected boolean mTimestamp = true;

    @Override
    public void setmHeader(Map<String, String> mHeader) {
        this.mHeader = mHeader;
    }
    @Override
    public void setMethod(int method){
        this.methodType = method;
    }

    @Override
    public void setTag(Object tag) {
        this.mTag = tag;
    }

    @Override
    public void setmCache(boolean cache){
        mCache = cache;
    }
    @Override
    public void setmErrorListener(Response.ErrorListener mErrorListener) {
        this.mErrorListener = mErrorListener;
    }

    @Override
    public void setmListener(Response.Listener<?> mListener) {
        this.mListener = mListener;
    }

    @Override
    public void setmParams(Map<String, String> mParams) {
        this.mParams = mParams;
    }

    @Override
    public void setmUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public void setmType(Type mType) {
        this.mType = mType;
    }

    @Override
    public void setmId(int id) {
        this.mId = id;
    }

    @Override
    public void setmSign(boolean sign) {
        this.mSign = sign;
    }

    @Override
    public void setNoTimestamp(boolean mTimestamp) {
        this.mTimestamp = mTimestamp;
    }


    @Override
    public void setmNoAccessToken(boolean accessToken) {
        this.mNoAccessToken = accessToken;
    }

    /**
     * Writes into mParams in place, so a map the caller passed gains these keys. A null map is
     * replaced by a TreeMap, whose sorted key order fixes the order params2sign hashes. Sign is
     * put last: it is computed before the "sign" key exists, so it does not hash itself.
     */
    private Map<String, String> completeParam() {

        if (mParams == null) {
            mParams = new TreeMap<String, String>();
        }
        mParams.put("appId", AppContext.getAppId());
        if (!mNoAccessToken) {
            // Reads the token as stored at this moment; commit may swap it after a refresh.
            mParams.put("accessToken", TokenFactory.getInstance().getAuthModel().getAccessToken());
        }
        if (mTimestamp) {
            mParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        if (mSign) {
            mParams.put("sign", params2sign());
        }

        Log.d("BaseNetwork", Url2Uri(mUrl) + " the params is " + mParams.keySet().toString());
        return mParams;
    }


    /**
     * Hash input is "POST", then the URL from its first '/', then each param as key=value&, then
     * the app secret. Example: mUrl "oms/app/share" with appId=A, accessToken=K, timestamp=T gives
     * "POST/app/share" + "appId=A&accessToken=K&timestamp=T&" + secret, then MD5.
     */
    public String params2sign() {

        String requestMethod = "POST";
        StringBuilder sb = new StringBuilder(requestMethod);


        // mUrl must contain '/', since indexOf returns -1 otherwise and substring(-1) throws.
        int subSoure = mUrl.indexOf('/');
        String str = mUrl.substring(subSoure);

        sb.append(str);

        // Pairs are hashed in the map's own iteration order, which is sorted key order for the
        // TreeMap created in completeParam.
        Iterator<String> iterator = mParams.keySet().iterator();

        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            sb.append(key).append("=").append(mParams.get(key)).append("&");
        }

        Log.d("sign param", sb.toString());

        // The secret follows the trailing '&' of the last pair with no separator.
        sb.append(AppContext.getAppSecret());

        return MD5.getMD5(sb.toString());
    }

    /**
     * A url starting with "http:" is used as it is; any other is appended straight to SERVER_HOST
     * with no slash added, and the result is round-tripped through android.net.Uri.
     */
    public String Url2Uri(String url) {

        String mUrl = Urls.SERVER_HOST + url;

        // 如果是http开头
        if (url.startsWith("http:")) {
            mUrl = url;
        }
        Uri.Builder builder = Uri.parse(mUrl).buildUpon();
        String uri = builder.build().toString();


        return uri;
    }


    /**
     * 是否UDP请求
     */
    public boolean isUdp() {
        return false;
    }

    /**
     * 发送请求
     * 接口请求逻辑操作
     * 统一流程
     * 无网络、无Token、签名....
     */
    @Override
    public void commit() {


        // Params are filled before the checks below, so accessToken holds the token read now. On
        // refresh it is replaced and the sign is computed again.
        completeParam();

        // Both early failures go straight to mErrorListener, with code -3 when the app is not
        // initialised and -2 when there is no network, so an error listener must be set before
        // commit.
        if (AppContext.getInstance().getApplication() == null) {
            LogUtils.d("Volley", "Volley not init!");
            mErrorListener.onErrorResponse(new VolleyError("Volley not init!"), -3);
        } else {
            if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getApplication())) {
                // 检查网络连接情况
                LogUtils.d("Volley", "NO NetWork Connected!");
                mErrorListener.onErrorResponse(new VolleyError("亲，当前网络不可用，请检查您的网络!"), -2);
            } else {

                if (mNoAccessToken) {
                    realCommit();
                } else {

                    // When not logged in, the request goes out with whatever token completeParam
                    // read, without a refresh.
                    boolean login = BaseBiz.isLogin();
                    if (login) {
                        // The boolean from updateAuthModel decides whether to send right away; the
                        // callback path sends separately, after the token is replaced.
                        boolean result = TokenFactory.getInstance()
                                .updateAuthModel(new ICallback<AuthModel>() {
                                    @Override
                                    public void onSuccess(AuthModel bean, int msgId) {
                                        // 更新参数Token
                                        mParams.remove("accessToken");
                                        mParams.put("accessToken", TokenFactory.getInstance().getAuthModel().getAccessToken());
                                        if (mSign) {
                                            // The old sign is removed first so it is not hashed
                                            // into the new one; it no longer matches once the
                                            // token has changed.
                                            mParams.remove("sign");
                                            mParams.put("sign", params2sign());
                                        }
                                        realCommit();

                                    }

                                    @Override
                                    public void onFailure(int errorCode, String errorMsg, int msgId) {

                                        // A failed refresh reports code 100010102 and logs the
                                        // user out with the same message; the request is not sent.
                                        mErrorListener.onErrorResponse(new VolleyError(errorMsg), 100010102);
                                        AppContext.getInstance().getmLogout().logout(errorMsg);
                                    }
                                });

                        if (result) {
                            realCommit();
                        }

                    } else {
                        realCommit();
                    }

                }

            }
        }
    }

    /**
     * Builds a fresh header map that holds only User-Agent; since isUdp returns false here, each
     * call reaches execCommit.
     */
    private void realCommit() {
        // HTTP请求
        if (!isUdp()) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("User-Agent", SystemInfoUtils.getUserAgent(AppContext.getInstance().getApplication(), AppContext.getAppId()));
            execCommit(header);
            return;
        }


    }

    /**
     * 执行请求
     */
    public void execCommit(Map<String, String> header) {
        // Sends the completed mParams to the resolved URL, decoding into mType, and passes the
        // caller's tag, listeners and mId through to submit with method 1.
        BaseApi api = new BaseApi(mParams, Url2Uri(mUrl), mType);
        api.setTag(mTag);
        // POST
        api.submit(1, header, mListener, mErrorListener, mId);
    }
}
