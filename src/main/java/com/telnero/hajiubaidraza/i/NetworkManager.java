/*
 * Process-wide holder of one Volley RequestQueue and an ImageLoader backed by an in-memory bitmap
 * cache. getInstance builds the single instance lazily from the Context given on its first call.
 * addToRequestQueue stamps every request with CACHE_TAG before queuing it, and ThumbnailUtils uses
 * both the loader and the queue's cache.
 */
package com.telnero.hajiubaidraza.i;

import android.content.Context;
import android.graphics.Bitmap;

import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class NetworkManager {
    private static NetworkManager instance;
    private RequestQueue requestQueue;
    /**
     * Shared tag set on every request that goes through addToRequestQueue.
     */
    public static final String CACHE_TAG = "d";
    private ImageLoader imageLoader;

    private NetworkManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {
                    // LruCache counts entries by default, so this holds at most 20 bitmaps
                    // regardless of their byte size.
                    private final LruCache<String, Bitmap> cache =
                            new LruCache<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                }
                );
    }

    public static NetworkManager getInstance(Context context) {
        // Only the first call's Context builds the queue; Contexts passed later are ignored.
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Overwrites any tag the caller set on the request.
        request.setTag(CACHE_TAG);
        getRequestQueue().add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
