/*
 * Loads typefaces from the app's fonts asset folder and caches them by file name in a synchronized
 * Hashtable, so the background preload thread and later callers share one copy of each font. Once
 * preloading fails, loadFailed makes every later loadTypeface call return null.
 */
package com.telnero.hajiubaidraza.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class FontLoader
{
    private static final String TAG = FontLoader.class.getSimpleName();

    private static Map<String, Typeface> typefaceCache = new Hashtable<>();
    private static boolean loadFailed = false;

    public static Typeface loadTypeface(Context context, String name)
    {
        // Checked before the cache, so even fonts loaded earlier are no longer returned after a
        // failed preload.
        if (loadFailed) return null;

        Typeface result = typefaceCache.get(name);
        if (result == null)
        {
            try
            {
                result = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            }
            catch (Exception ex)
            {
                Log.e(TAG, "", ex);
            }
            typefaceCache.put(name, result);
        }

        return result;
    }

    public static void preloadFonts(Context context)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // An exception from any of the four loads skips the remaining ones and sets
                // loadFailed.
                try
                {
                    loadTypeface(context, "nafees_web.ttf");
                    loadTypeface(context, "aslam.ttf");
                    loadTypeface(context, "al_mushaf.ttf");
                    loadTypeface(context, "al_qalam_quran_majeed_web2_b.ttf");
                } catch (Exception ex)
                {
                    Log.e(TAG, "", ex);
                    loadFailed = true;
                }
            }
        }).start();
    }
}
