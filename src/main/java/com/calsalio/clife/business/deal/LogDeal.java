/*
 * On success, marks the given file for deletion when the JVM exits without calling the callback;
 * errors use BaseDeal's handling.
 */
package com.calsalio.clife.business.deal;

import com.calsalio.clife.business.callback.ICallback;

import java.io.File;

public class LogDeal extends BaseDeal<String> {
    private File mFile;

    public LogDeal(ICallback<String> callback, File file) {
        super(callback);
        mFile = file;
    }

    @Override
    protected void dealBusiness(String msg, int requestCode) {
        mFile.deleteOnExit();
    }
}
