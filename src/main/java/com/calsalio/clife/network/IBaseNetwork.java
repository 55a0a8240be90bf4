/*
 * A request that is set up through setters for URL, params, flags, headers and listeners, then
 * sent by commit().
 */
package com.calsalio.clife.network;

import com.android.volley.Response;

import java.lang.reflect.Type;
import java.util.Map;

public interface IBaseNetwork<T> {


    void setmParams(Map<String, String> mParams);

    void setTag(Object tag);

    void setMethod(int method);

    void setmUrl(String url);

    void setmType(Type mType);

    void setmErrorListener(Response.ErrorListener mListener);

    void setmListener(Response.Listener<?> mListener);

    void setmId(int id);

    void setmSign(boolean mSign);

    /**
     * The flag is stored as mTimestamp in BaseNetwork: true adds a timestamp, false leaves it out.
     */
    void setNoTimestamp(boolean mTimestamp);

    void setmNoAccessToken(boolean mNoAccessToken);

    void setmHeader(Map<String, String> mHeader);

    void setmCache(boolean cache);

    void commit();

}
