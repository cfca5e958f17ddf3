package com.telnero.hajiubaidraza.i;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.b.e;

import com.a.a.a.k;
import com.a.a.a.n;
import com.a.a.o;

public class NetworkManager {
    private static NetworkManager instance;
    private o requestQueue;
    public static final String CACHE_TAG = "d";
    private k imageLoader;

    private NetworkManager(Context context) {
        requestQueue = n.a(context);
        imageLoader = new k(requestQueue,
                new k.b() {
                    private final e<String, Bitmap> cache =
                            new e<>(20);

                    @Override
                    public Bitmap a(String url) {
                        return cache.a(url);
                    }

                    @Override
                    public void a(String url, Bitmap bitmap) {
                        cache.a(url, bitmap);
                    }
                }
                );
    }

    public static NetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkManager(context);
        }
        return instance;
    }

    public o getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(com.a.a.n<T> request) {
        request.a((Object) CACHE_TAG);
        getRequestQueue().a(request);
    }

    public k getImageLoader() {
        return imageLoader;
    }
}
