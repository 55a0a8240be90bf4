/*
 * Static helper pair: execute queues work on a fixed-size thread pool that init creates, and
 * deliver posts runnables to the main looper so results reach the UI thread.
 */
package com.android.volley.toolbox.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求管理：请求在线程池中执行，结果回到主线程分发。
 */
public class RequestManager {

    private static ExecutorService sExecutor;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化
     *
     * @param context       上下文
     * @param threadPoolNum 请求线程数
     */
    public static void init(Context context, int threadPoolNum) {
        sExecutor = Executors.newFixedThreadPool(threadPoolNum);
    }

    /** 在线程池中执行请求 */
    public static void execute(Runnable request) {
        // init must have run first; otherwise sExecutor is null and this throws
        // NullPointerException.
        sExecutor.execute(request);
    }

    /** 在主线程分发结果 */
    public static void deliver(Runnable result) {
        sMainHandler.post(result);
    }
}
