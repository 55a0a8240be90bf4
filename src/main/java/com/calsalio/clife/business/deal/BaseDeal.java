/*
 * Base response handler that turns a network reply into ICallback calls. A caller builds a deal
 * around its callback and hands getmListener and getmErrorListener to the API layer. Replies with
 * code 0 go to dealBusiness, and other server codes and transport errors go to dealErrorBusiness.
 * Subclasses override these two hooks to store results or chain further requests, and they reach
 * the caller through the shared mCallback.
 */
package com.calsalio.clife.business.deal;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.biz.user.LoginBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.model.user.AuthModel;
import com.calsalio.dlplug.sdk.model.RetModel;

public class BaseDeal<T> {
    protected ICallback<T> mCallback;

    /**
     * Takes any ICallback and casts it unchecked to ICallback<T>, so the callback's type must
     * match T or a ClassCastException appears when data reaches it.
     */
    public BaseDeal(ICallback<?> callback) {
        mCallback = (ICallback<T>) callback;
    }

    protected Response.Listener<RetModel<T>> mListener = new Response.Listener<RetModel<T>>() {
        @Override
        public void onResponse(final RetModel<T> response, final int requestCode) {
            // Code 0 means success, and only then is getData used; any other code carries the
            // server's message to dealErrorBusiness with the same request code.
            if (response.getCode() == 0) {
                dealBusiness(response.getData(), requestCode);
            } else {
                dealErrorBusiness(response.getCode(), response.getMsg(), requestCode);
            }
        }
    };

    public Response.Listener<RetModel<T>> getmListener() {
        return mListener;
    }

    protected Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error, int requestCode) {
            // The requestCode picks the code. -2 and plain transport errors (-100) pass through
            // dealErrorBusiness once; in the base class -100 shows a toast and reports -100.
            if (requestCode == -2) {
                dealErrorBusiness(-2, error.getMessage(), requestCode);
            } else if (requestCode == 100010102) {
                mCallback.onFailure(100010102, error.getMessage(), requestCode);
            } else if (requestCode == 100010100) {
                mCallback.onFailure(100010100, error.getMessage(), requestCode);
            } else if (requestCode == 100021006) {
                mCallback.onFailure(100021006, error.getMessage(), requestCode);
            } else {
                dealErrorBusiness(-100, error.getMessage(), requestCode);
            }
        }
    };

    public Response.ErrorListener getmErrorListener() {
        return mErrorListener;
    }


    /**
     * 处理正常返回业务数据
     *
     * @param msg 根据提供的BaseBiz的api接口处理相应结果，自定义处理逻辑
     */
    protected void dealBusiness(T msg, int requestCode) {
        mCallback.onSuccess(msg, requestCode);
    }

    /**
     * 处理异常返回，这里统一处理默认情况下登录过期
     */
    protected void dealErrorBusiness(int errorCode, String errorMsg, int requestCode) {
        // These three codes end the session through the app's logout hook, and the callback is not
        // told. When the error listener picks them by request code, it calls the callback directly
        // instead, so no logout happens on that path.
        if (errorCode == 100010102 || errorCode == 100010100 || errorCode == 100021006) {
            AppContext.getInstance().getmLogout().logout(errorMsg);
        } else if (errorCode == 100010101) {
            LoginBiz loginBiz = new LoginBiz();
            final int originalRequestCode = requestCode;
            loginBiz.refresh(new ICallback<AuthModel>() {
                @Override
                public void onSuccess(AuthModel authModel, int requestCode) {
                    // The original request's code is reported here, not the one the refresh
                    // call reports.
                    mCallback.onFailure(100010101, "AccessToken Refreshes Success ,please retry!", originalRequestCode);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, int requestCode) {
                    mCallback.onFailure(errorCode, errorMsg, requestCode);
                }
            }, -1);
        } else if (errorCode == -100) {
            Toast.makeText(AppContext.getInstance().getApplication(), "网络服务器错误", Toast.LENGTH_SHORT).show();
            mCallback.onFailure(-100, "网络服务器错误", requestCode);
        } else {
            mCallback.onFailure(errorCode, errorMsg, requestCode);
        }
    }
}
