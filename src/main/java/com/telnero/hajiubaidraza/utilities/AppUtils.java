/*
 * Stores and reads a few app settings as key-value pairs in a private SharedPreferences file named
 * after the package, which every method here opens through getPreferences. Writers use apply, so
 * the write to disk is queued, while a read right after already sees the new value in memory.
 */
package com.telnero.hajiubaidraza.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUtils
{

    private static final String FIRST_RUN = "first_run";
    private static final String APPLICATION_LANGUAGE = "application_language";
    private static final String LOAD = "LOAD";


    public static void saveLoadValue(Context context, String load)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOAD, load);
        editor.apply();
    }

    public static void setFirstRun(Context context, boolean firstRun)
    {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FIRST_RUN, firstRun);
        editor.apply();
    }

    /**
     * Returns true until setFirstRun has stored false, because an absent key falls back to true.
     */
    public static boolean isFirstRun(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getBoolean(FIRST_RUN, true);
    }

    /**
     * Gives null when no language was ever stored under this key.
     */
    public static String getApplicationLanguage(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(APPLICATION_LANGUAGE, null);
    }


    /**
     * Gives an empty string when saveLoadValue has never been called.
     */
    public static String getLoadValue(Context context)
    {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(LOAD, "");
    }

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

}
