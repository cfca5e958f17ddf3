/*
 * Two static device checks built on system services: whether the device has a phone radio, and
 * whether a given activity is the base of a running task.
 */
package com.telnero.hajiubaidraza.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.List;

public class ImageLoaderFactory {

    private static Boolean cache;

    public static boolean isTablet(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A device reporting no phone type counts as a tablet.
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isActivityRunning(Context context, Class activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            // Matches the activity's canonical name, ignoring case, against the base activity of
            // each running task.
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }

        return false;
    }

}
