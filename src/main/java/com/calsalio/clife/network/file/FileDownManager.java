/*
 * Downloads files through the system DownloadManager into fixed paths under /mnt/sdcard/ and
 * remembers the latest download ID for each URL. If the target file already exists, the caller's
 * Handler is answered at once. Otherwise the download is enqueued, and its ID and Handler are
 * passed to ExecuteDownHandler. getBytesAndStatus and getReason query DownloadManager by ID for
 * progress and for failure details.
 */
package com.calsalio.clife.network.file;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calsalio.clife.AppContext;
import com.calsalio.common.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件下载：用系统 DownloadManager 下载到SD卡，进度和结果由 ExecuteDownHandler 发给各下载的 Handler。
 */
public class FileDownManager {

    /** 下载文件存放的根目录 */
    private static final String SD_DIR = "/mnt/sdcard/";

    private static FileDownManager instance;
    private final DownloadManager mDownloadManager;
    private final ExecuteDownHandler mExecuteDownHandler;
    /** 下载地址 -> 下载ID */
    private final Map<String, Long> mDownloadIds = new HashMap<String, Long>();

    public static synchronized FileDownManager getInstance() {
        if (instance == null) {
            instance = new FileDownManager();
        }
        return instance;
    }

    private FileDownManager() {
        // AppContext's Application must be set before the first getInstance call, or this throws
        // NullPointerException.
        mDownloadManager = (DownloadManager) AppContext.getInstance().getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        mExecuteDownHandler = new ExecuteDownHandler(this);
    }

    public ExecuteDownHandler getExecuteDownHandler() {
        return mExecuteDownHandler;
    }

    /**
     * 该地址的下载ID，没有下载过时为 -1
     */
    public synchronized long getId(String url) {
        Long id = mDownloadIds.get(url);
        // Only the latest enqueue for each URL is kept. A file found already present never records
        // an ID, so its URL stays at -1.
        return id == null ? -1 : id;
    }

    /**
     * 下载到 /mnt/sdcard/ 下，文件名取自URL
     */
    public void downloadFile(String url, Handler handler) {
        download(url, new File(SD_DIR, FileUtils.getFileNameFromUrl(url)), handler);
    }

    /**
     * 下载到 /mnt/sdcard/dir/fileName
     *
     * @return 文件路径
     */
    public String downloadFile1(String url, String dir, String fileName, Handler handler) {
        // dir is joined as plain text: dir "apk" with fileName "a.bin" gives
        // /mnt/sdcard/apk/a.bin.
        File file = new File(SD_DIR + dir, fileName);
        download(url, file, handler);
        // The path is returned even when the file already existed and nothing was enqueued.
        return file.getPath();
    }

    /**
     * 文件已存在时直接通知下载完成，否则加入下载队列
     */
    private synchronized void download(String url, File file, Handler handler) {
        // Any file at the path counts as finished, whatever its size. arg1 carries the file's
        // length cast to int, and no download ID is recorded for it.
        if (file.exists()) {
            Message msg = Message.obtain();
            msg.what = DownloadManager.STATUS_SUCCESSFUL;
            msg.arg1 = (int) file.length();
            handler.sendMessage(msg);
            return;
        }
        // Creates any missing folders before enqueueing; the result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(file));
        long id = mDownloadManager.enqueue(request);
        // Because this runs under the lock, the map update stays consistent with getId.
        mDownloadIds.put(url, id);
        mExecuteDownHandler.add(id, handler);
    }

    /**
     * 下载进度和状态
     *
     * @return {已下载字节数, 总字节数, DownloadManager.STATUS_*}，查不到时为 {-1, -1, 0}
     */
    public int[] getBytesAndStatus(long downloadId) {
        // The defaults stay when the cursor is null or has no row, so {-1, -1, 0} means
        // DownloadManager knows no such ID.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    bytesAndStatus[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    bytesAndStatus[1] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                // Closed in finally, so the cursor is released even if reading a column throws.
                cursor.close();
            }
        }
        return bytesAndStatus;
    }

    /**
     * 下载失败或暂停的原因(DownloadManager.COLUMN_REASON)，查不到时为 -1
     */
    public static int getReason(long downloadId) {
        int reason = -1;
        // This method is static, so it goes through getInstance and shares its precondition on
        // AppContext.
        Cursor cursor = getInstance().mDownloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
            } finally {
                cursor.close();
            }
        }
        return reason;
    }
}
