/*
 * Polls the download state of every registered download id every 200 ms on a background pool and
 * posts the result as a Message to the Handler registered for that id. Callers register with add
 * and unregister with remove. The polling task reads the same map and drops an id by itself once
 * the download succeeds, fails or pauses, but keeps it while it is pending or running. Each
 * message carries the status in what, the download id in obj, and either a reason code or the
 * first entries of getBytesAndStatus in arg1 and arg2.
 */
package com.calsalio.clife.network.file;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.calsalio.UdpCore.Utils.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 下载进度通知
 * 定时查询各下载任务的进度和状态，通过对应的Handler通知界面
 */
public class ExecuteDownHandler {
    private ScheduledExecutorService mDownloadSES;
    /** Changed on the UI thread while the poll thread walks it, so a concurrent map. */
    private Map<Long, Handler> map = new ConcurrentHashMap<>();

    /**
     * Creating an instance starts polling at once, with no initial delay, and the given
     * FileDownManager is used for every lookup.
     */
    public ExecuteDownHandler(final FileDownManager downManager) {
        if (mDownloadSES == null) {
            synchronized (ExecuteDownHandler.class) {
                if (mDownloadSES == null) {
                    mDownloadSES = Executors.newScheduledThreadPool(3);
                    executeDownloadExcutor(downManager);
                }
            }
        }
    }
    /**
     * This stops further polls. Only the constructor creates the pool, so this instance cannot
     * poll again afterwards.
     */
    public void shutdown() {
        mDownloadSES.shutdown();
    }
    /**
     * A second add for the same id replaces the earlier handler. A null handler is rejected by the
     * concurrent map with a NullPointerException.
     */
    public void add(long downloadId, Handler handler) {
        map.put(downloadId, handler);
        LogUtils.d(downloadId + "!!!!!!!!!!!!!!! add  handler     " + handler.toString());
    }
    /**
     * A poll that is already walking the map may still hold this entry and post one last message
     * to its handler.
     */
    public void remove(long downloadId) {
        map.remove(downloadId);
        LogUtils.d("!!!!!!!!!!!!!!! remove  downloadId     " + downloadId);
    }
    public void executeDownloadExcutor(final FileDownManager downManager){
        // Under the executor's fixed-rate rules, an exception thrown by any run, for example from
        // a lookup or a send, cancels all later polls for every download.
        mDownloadSES.scheduleAtFixedRate(new Thread() {
            @Override
            public void run() {
                Iterator<Map.Entry<Long, Handler>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, Handler> entry = iter.next();
                    int[] bytesAndStatus = downManager.getBytesAndStatus(entry.getKey());
                    Message msg = Message.obtain();
                    switch (bytesAndStatus[2]) {
                        case DownloadManager.STATUS_FAILED:
                            msg.what = DownloadManager.STATUS_FAILED;
                            msg.arg1 = FileDownManager.getReason(entry.getKey());
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            // Terminal states drop the id through the iterator; that handler gets
                            // no further updates.
                            iter.remove();
                            break;
                        case DownloadManager.STATUS_PAUSED:
                            // 暂停按失败通知
                            msg.what = DownloadManager.STATUS_FAILED;
                            msg.arg1 = FileDownManager.getReason(entry.getKey());
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            iter.remove();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            msg.what = DownloadManager.STATUS_SUCCESSFUL;
                            msg.arg1 = bytesAndStatus[0];
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            iter.remove();
                            break;
                        // Pending is reported as running, so the handler sees a single in-progress
                        // state, and the id stays registered for the next poll.
                        case DownloadManager.STATUS_PENDING:
                            msg.what = DownloadManager.STATUS_RUNNING;
                            msg.arg1 = bytesAndStatus[0];
                            msg.arg2 = bytesAndStatus[1];
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            msg.what = DownloadManager.STATUS_RUNNING;
                            msg.arg1 = bytesAndStatus[0];
                            msg.arg2 = bytesAndStatus[1];
                            msg.obj = entry.getKey();
                            entry.getValue().sendMessage(msg);
                            break;
                    }
                }
            }
        }, 0, 200, TimeUnit.MILLISECONDS);
    }



}
