package com.drabetro.net.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the application's one Volley request queue and the image loader on top of it; init must
 * run (DrabeTro.onCreate) before either is read.
 */
public class DrabeTroVolley {

    private static RequestQueue mRequestQueue;

    private static ImageLoader mImageLoader;

    /**
     * Calling this again replaces both objects; code still holding the old queue keeps using it.
     */
    public static void init(Context context) {
        // HttpURLConnection stack, so the JVM's proxy and host settings apply.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
        // An eighth of the heap, counted in kilobytes, for decoded images.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // For example, a 256 MB heap gives 262144 KB / 8 = 32768 KB of bitmaps.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(cacheSize));
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("DrabeTroVolley.init has not been called");
        }
        return mRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            throw new IllegalStateException("DrabeTroVolley.init has not been called");
        }
        return mImageLoader;
    }

    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        BitmapCache(int maxKilobytes) {
            super(maxKilobytes);
        }

        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Kilobytes, to match maxKilobytes; a bitmap under 1 KB counts as 0 and takes no room
            // from the limit.
            return bitmap.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            // The key is the one ImageLoader builds, so one address can be cached at several
            // sizes.
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
