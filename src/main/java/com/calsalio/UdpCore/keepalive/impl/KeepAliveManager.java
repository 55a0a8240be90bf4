/*
 * Runs one background loop that, while at least one listener is registered, checks each listener's
 * MAC addresses against the two maps in DeviceBindMap and reports each device as online or offline
 * from the age of its last heartbeat. Register and unregister calls each start their own thread.
 * These threads are chained so they run in call order, and each changes the listener vector under
 * its monitor and then wakes the loop. The loop holds that monitor except while it is inside
 * wait(), so list changes land only during those waits. init starts the loop on the shared
 * instance, and close stops it and empties the vector.
 */
package com.calsalio.UdpCore.keepalive.impl;

import android.text.TextUtils;

import com.calsalio.UdpCore.Utils.DeviceBindMap;
import com.calsalio.UdpCore.Utils.LogUtils;
import com.calsalio.UdpCore.keepalive.OnDeviceOnlineListener;
import com.calsalio.wifi.common.model.DeviceModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * keepalive 监听器管理单元(包括调度器)
 */
public class KeepAliveManager implements Runnable {


    // 每轮检查后等待的时间
    private static final long keepalivetime = 20000;
    // 超过该时间没有心跳就认为设备离线
    private static final long keepaliveTimeout = 15000;

    //以下为线程同步机制保障并发安全
    private static Vector<OnDeviceOnlineListener> onDeviceOnlineVector = new Vector<OnDeviceOnlineListener>(); //在线监听器列表
    private static boolean working = true; //调度器工作状态
    /**
     * Only used to number the names of register/unregister threads.
     */
    static int index = 0;
    // 最近启动的注册/注销线程，后启动的线程等它结束后再执行，保持调用顺序
    private static Thread lastListenerThread = null;

    /**
     * Being a static synchronized method, it reads and replaces lastListenerThread as one step,
     * and each new thread joins the one started before it, so tasks run in call order while
     * callers return at once. If the join is interrupted, the task runs without waiting.
     */
    private static synchronized void startInOrder(final Runnable task, String name) {
        final Thread previous = lastListenerThread;
        lastListenerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                task.run();
            }
        }, name);
        lastListenerThread.start();
    }

    /**
     * 注册设备上下线监听器
     *
     * @param onDeviceOnlineListener
     */
    public void resgisterDeviceOnlineListener(final OnDeviceOnlineListener onDeviceOnlineListener) {
        startInOrder(new Runnable() {//这里创建新的线程执行这个方法
            @Override
            public void run() {
                if (onDeviceOnlineListener != null) {
                    synchronized (onDeviceOnlineVector) {
                        // A duplicate registration is ignored, but waiters are still woken.
                        if (!onDeviceOnlineVector.contains(onDeviceOnlineListener)) {
                            onDeviceOnlineVector.add(onDeviceOnlineListener);
                            LogUtils.d("keepalive" + " 注册监听器=" + onDeviceOnlineListener.getClass().getName());
                        }
                        onDeviceOnlineVector.notifyAll(); //唤醒所有等待此对象监视器的线程
                    }
                }
            }
        }, "注册监听器-" + (index++));
    }

    /**
     * 注销设备上下线监听器
     *
     * @param onDeviceOnlineListener
     */
    public void unresgisterDeviceOnlineListener(final OnDeviceOnlineListener onDeviceOnlineListener) {
        startInOrder(new Runnable() {//这里创建新的线程执行这个方法
            @Override
            public void run() {
                if (onDeviceOnlineListener != null) {
                    synchronized (onDeviceOnlineVector) {
                        if (onDeviceOnlineVector.contains(onDeviceOnlineListener)) {//如果有这个监听器
                            // relese is called only for a listener that is in the list, and before
                            // it is removed.
                            onDeviceOnlineListener.relese();//就把这个监听器释放
                            onDeviceOnlineVector.remove(onDeviceOnlineListener);
                            LogUtils.d("keepalive" + " 注销监听器=" + onDeviceOnlineListener.getClass().getName());
                        }
                        onDeviceOnlineVector.notifyAll();
                    }
                }
            }
        }, "注销监听器-" + (index++));
    }


    /**
     * 向所有注册设备上下线监听器分发设备数据
     */

    private void trigger() {
        // trigger is only called from run while it holds the vector's monitor, so register and
        // unregister threads cannot change the list during this loop.
        for (OnDeviceOnlineListener mgr : onDeviceOnlineVector) {


            OnDeviceOnlineListener onDeviceOnlineListener = mgr;
            HashSet<String> macList = onDeviceOnlineListener.getVectorMacAddr();
            for (String mac : macList) {
                if (!TextUtils.isEmpty(mac)) {
                    // Map keys are upper-cased, but callbacks receive the MAC exactly as the
                    // listener supplied it.
                    DeviceModel business = DeviceBindMap.bindDeviceMap.get(mac.toUpperCase());
                    // With no bound device, the listener is told offline and no model is changed.
                    if (business == null) {
                        onDeviceOnlineListener.onLine(false, mac);
                    } else {
                        DeviceModel run = DeviceBindMap.runJudgeBindStatus.get(mac.toUpperCase());
                        if (run == null) {
                            onDeviceOnlineListener.onLine(false, mac);
                            continue;
                        }
                        LogUtils.d("keepalive" + " 10s"
                                + " heartBeat=" + (System.currentTimeMillis() - run.getKeepaliveTime()) + "ms run=" + run.toString());
                        // For example, a heartbeat 16000 ms old exceeds 15000 and marks the device
                        // offline, while one exactly 15000 ms old still counts as online.
                        if (System.currentTimeMillis() - run.getKeepaliveTime() > keepaliveTimeout) {
                            business.setOnLine(false);//如果当前时间减去获取数据的时间大于超时的时间就设置设备不在线
                            onDeviceOnlineListener.onLine(false, mac);
                        } else {
                            business.setOnLine(true);//否则设备设置为在线
                            onDeviceOnlineListener.onLine(true, mac);
                        }

                    }
                }
            }

        }

        // This is legal only because the caller holds the vector's monitor; called elsewhere it
        // would throw IllegalMonitorStateException.
        onDeviceOnlineVector.notifyAll();
    }


    public void init() {

        //这个方法把当前类作为一个线程交给线程调度
        working = true;
        // The thread runs the shared instance rather than necessarily this one, and each call to
        // init starts another loop thread.
        new Thread(KeepAliveManager.getInstnce(), "KeepAliveManager-心跳包管理").start();


    }


    public static KeepAliveManager instance = null;//通过这个静态变量和静态方法获取共享实例

    /**
     * 获得一个实例
     *
     * @return
     */
    public static KeepAliveManager getInstnce() {
        if (instance == null) {
            instance = new KeepAliveManager();
        }
        return instance;
    }

    /**
     * 关闭keepalive模块及回收资源
     */
    public void close() {
        // The loop checks working at the top of each round and while waiting for a listener; a
        // round's current wait and sleep still run to their end.
        working = false;
        // Clearing must take the monitor, so it waits until the loop is inside a wait(); the loop
        // still holds the monitor during its sleep.
        new Thread(new Runnable() {
            @Override
            public void run() {

                synchronized (onDeviceOnlineVector) {
                    onDeviceOnlineVector.clear();
                    onDeviceOnlineVector.notifyAll();
                }

            }
        }, "keepalive.close").start();

    }

    @Override
    public void run() {
        /**
         * wait() ----- 一个对象等待另外一个对象触发、
         * notify()----- 将wait()中释放的对象继续触发
         */

        synchronized (onDeviceOnlineVector) {
            while (working) //工作中
            {
                /**
                 * 此处保证所有的对象在分发数据的时候一定有已经初始化完成的对象
                 */
                while (working && onDeviceOnlineVector.size() == 0) {//如果注册监听器的列表是0
                    try {
                        // wait() releases the monitor so a register thread can add a listener and
                        // call notifyAll.
                        onDeviceOnlineVector.wait();//没有监听器时一直等待，直到有监听器注册
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        onDeviceOnlineVector.notifyAll();
                    }
                }

                // close may clear working during the wait above, so the loop exits before
                // dispatching.
                if (!working) {
                    break;
                }
                this.trigger();

                try {
                    // The wait releases the monitor for up to 20 s, and any notifyAll from
                    // register, unregister or close ends it early. The sleep after it keeps the
                    // monitor, so rounds start at least 10 s and about 30 s at most apart, plus
                    // the time trigger takes.
                    onDeviceOnlineVector.wait(keepalivetime);//就是等待 wait()住20秒
                    /**
                     * 检查间隔时间
                     */
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    onDeviceOnlineVector.notifyAll();
                }
            }
        }
    }


}
