/*
 * Sends log streams to the server through LogApi and keeps a local copy when the device has no
 * network. Offline, the stream is first written as a file under the external-storage log
 * directory. Online, any files already saved there are sent first, one request each. Both branches
 * then send the stream itself, and all of these requests report to one shared static callback.
 */
package com.calsalio.clife.business.biz.log;

import android.os.Environment;

import com.calsalio.clife.AppContext;
import com.calsalio.clife.business.biz.BaseBiz;
import com.calsalio.clife.business.callback.ICallback;
import com.calsalio.clife.business.deal.BaseDeal;
import com.calsalio.clife.business.deal.LogDeal;
import com.calsalio.clife.network.api.log.LogApi;
import com.calsalio.common.utils.FileUtils;
import com.calsalio.common.utils.NetworkUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Uploads log data; while offline each stream is also written under the SD card's log directory as
 * one file named by the current time in milliseconds.
 */
public class LogBiz extends BaseBiz {
    /**
     * Path relative to the external storage root; it is used both to build File objects and as the
     * FileUtils path, so changing it moves both where logs are saved and where they are read back
     * from.
     */
    private static String      mFilePath = "Het/clife/log/";
    /**
     * Shared by every upload that uploadLog(InputStream) starts; both methods are empty, so the
     * caller gets no result or error from any of them.
     */
    private static ICallback<String> mCallback = new ICallback<String>() {
        @Override
        public void onSuccess(String result, int actionId) {

        }

        @Override
        public void onFailure(int code, String message, int actionId) {

        }
    };

    public static void uploadLog(InputStream inputStream) {
        // Offline branch: create the log directory if it is absent, then store the stream in it as
        // a new file.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getApplication())) {
            File mFile = new File(Environment.getExternalStorageDirectory(), mFilePath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            // The file name is the current System.currentTimeMillis() value written as a decimal
            // string.
            FileUtils.write2SDFromInput(mFilePath, String.valueOf(System.currentTimeMillis()), inputStream);
        } else {
            // Online branch: every file found in the log directory gets its own request with its
            // own LogDeal, and the stream upload below still follows.
            if (FileUtils.isFileExist(mFilePath)) {
                File mFile = new File(Environment.getExternalStorageDirectory(), mFilePath);
                File[] mfilesFiles = mFile.listFiles();
                for (File f : mfilesFiles) {
                    uploadLog(mCallback, f);
                }
            }
        }
        // Reached from both branches, so the stream is also sent while offline, after it has been
        // written to disk.
        uploadLog(mCallback, inputStream);
    }

    /**
     * The LogDeal receives the file as well as the callback, whereas the stream upload below uses
     * a plain BaseDeal.
     */
    public static void uploadLog(ICallback<String> callback, File file) {
        BaseDeal<String> deal = new LogDeal(callback, file);
        LogApi.uploadLog(deal.getmListener(), deal.getmErrorListener(),file,-1);
    }

    public static void uploadLog(ICallback<String> callback, InputStream file) {
        BaseDeal<String> deal = new BaseDeal<String>(callback);
        // The stream is sent under the current time in milliseconds, the same naming scheme that
        // the saved files use.
        LogApi.uploadLog(deal.getmListener(), deal.getmErrorListener(),file, String.valueOf(System.currentTimeMillis()),-1);
    }
}
