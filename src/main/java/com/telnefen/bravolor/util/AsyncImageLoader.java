/*
 * Loads images off the main thread: Drawables downloaded from URLs and Bitmaps read from local
 * file paths, both through one pool of five threads. Each load first checks a soft-reference cache
 * keyed by the path; a live entry is returned at once. Otherwise the method returns null, and once
 * the task finishes the callback receives the image on the thread that created the loader, through
 * its Handler. Callers must handle both the direct return and the later callback.
 */
package com.telnefen.bravolor.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    // 线程池里写、主线程里读，所以用同步的Map
    public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    public Map<String, SoftReference<Bitmap>> imageCache2 = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    private ExecutorService executorService = Executors.newFixedThreadPool(5); // 固定五个线程来执行任务
    /**
     * A Handler built this way binds to the creating thread's Looper, so the loader must be
     * constructed on a thread that has one, normally the main thread.
     */
    private final Handler handler = new Handler();

    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl); 
            // The collector may have cleared the soft reference; a cleared entry falls through and
            // the image is loaded again.
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        // Concurrent misses for the same URL are not merged; each call starts its own download and
        // overwrites the cache entry.
        executorService.submit(new Runnable() {
            public void run() {
                try {      
                    final Drawable drawable = loadImageFromUrl(imageUrl);
                    Tools.getLog(0, "aaa", "imageUrl ======= "+imageUrl);
                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                    handler.post(new Runnable() {
                        public void run() {
                            callback.imageLoaded(drawable);
                        }
                    });
                } catch (Exception e) { 
                    // Thrown inside a task given to submit, this exception ends up in the
                    // discarded Future, so on failure the callback is never called.
                    throw new RuntimeException(e);
                }
            }
        });  
        return null;
    }

    // 图片下载方法
    protected Drawable loadImageFromUrl(String imageUrl) {
        try {
            InputStream in = new URL(imageUrl).openStream();
            try {
                return Drawable.createFromStream(in, "image");
            } finally {
                // Closing in finally releases the connection even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    public Bitmap loadDrawableSD(final String imageUrl, final BitmapCalllBack callback) {
        if (imageCache2.containsKey(imageUrl)) {
            SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    final Bitmap bitmap = loadImageFromSD(imageUrl);
                  // The result is cached before the callback is posted, so a call made from inside
                  // the callback already finds it.
                  imageCache2.put(imageUrl, new SoftReference<Bitmap>(bitmap));
                    handler.post(new Runnable() {
                        public void run() {
                            callback.imageLoaded(bitmap);
                        }
                    });
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        return null;
    }
    protected Bitmap loadImageFromSD(String imageUrl) {
        try {
        	// Decoding and any down-sizing are left to Tools.FileToBitmapSmall; its exceptions are
        	// wrapped like network errors.
        	return Tools.FileToBitmapSmall(imageUrl); 
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Both callback types run on the loader's Handler thread, not on the pool thread.
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable);
    }
    public interface BitmapCalllBack {
        public void imageLoaded(Bitmap bitmap);
    }
}
