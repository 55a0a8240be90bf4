/*
 * Finds the name of the running process with a given pid by scanning ActivityManager's list of
 * running app processes.
 */
package com.calsalio.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils
{

    public static String getProcessName(Context cxt, int pid)
    {
        String processName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // Returns null when the list is unavailable, and the loop also yields null when no entry
        // has the pid.
        if (runningApps == null)
        {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps)
        {
            if (procInfo.pid == pid)
            {
                processName = procInfo.processName;
                return processName;
            }
        }
        return processName;
    }
}
