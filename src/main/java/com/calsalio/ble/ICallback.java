package com.calsalio.ble;

/**
 * 异步结果回调
 */
public interface ICallback<T> {

    /**
     * @param t  结果
     * @param id 附加参数（如进度），无意义时为-1
     */
    void onSuccess(T t, int id);

    /**
     * @param code 错误码
     * @param msg  错误信息
     * @param id   附加参数，无意义时为-1
     */
    void onFailure(int code, String msg, int id);
}
