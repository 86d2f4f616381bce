package com.renrimex.family.sd.ps.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import http.GetRequest;
import http.HttpClient;

import imagecache.ImageCache;

import java.io.IOException;
import java.net.HttpURLConnection;

import utils.CommonUtils;

/**
 * An ImageView that loads its picture from a URL through ImageCache (memory, then disk, then the
 * network into the disk cache) off the UI thread, and tells its listener on the UI thread.
 */
public class CompactImageView extends ImageView {

    /** Told on the UI thread whether the picture came. */
    public interface ImageLoadListener {
        void show();

        void loadFail();
    }

    public ImageLoadListener listener;
    /**
     * A main-looper handler: results reach the UI thread whatever thread load is called on.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public CompactImageView(Context context) {
        super(context);
    }

    public void setImageLoadListener(ImageLoadListener listener) {
        this.listener = listener;
    }

    /** Loads the picture at url, decoded at w x h (0 x 0: its own size), and shows it. */
    public void load(final String url, final int w, final int h) {
        HttpClient.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the HttpClient executor, since fetch may block on disk and network.
                final Bitmap bitmap = fetch(url, w, h);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load leaves the current image as it is.
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                        // The listener is read when the result arrives, so one cleared by then is
                        // not told.
                        if (listener != null) {
                            if (bitmap != null) {
                                listener.show();
                            } else {
                                listener.loadFail();
                            }
                        }
                    }
                });
            }
        });
    }

    public static Bitmap fetch(String url, int w, int h) {
        ImageCache cache = ImageCache.getInstance();
        Bitmap bitmap = cache.getBitmapFromMemCache(url, w, h);
        if (bitmap == null) {
            bitmap = cache.getBitmapFromDiskCache(url, w, h);
        }
        if (bitmap == null) {
            try {
                HttpURLConnection conn = CommonUtils.openConnection(null, new GetRequest(url));
                // Only statuses below 300 count as success; any other gives a null bitmap.
                if (conn.getResponseCode() < 300) {
                    if (cache.isDiskCacheReady()) {
                        // With a disk cache the stream is stored first and decoded from disk, so
                        // the next call is a disk hit.
                        cache.addStreamToDiskCache(url, conn.getInputStream());
                        bitmap = cache.getBitmapFromDiskCache(url, w, h);
                    } else {
                        bitmap = CommonUtils.decodeImageStream(conn.getInputStream(), w, h);
                    }
                }
                conn.disconnect();
            } catch (IOException e) {
                // An IOException is logged and ends as a null bitmap, which the listener gets as
                // loadFail().
                CommonUtils.logThrowable(e);
            }
        }
        if (bitmap != null) {
            // Every hit, a memory hit too, is put into the memory cache under url, w and h.
            cache.addBitmapToMemCache(bitmap, url, w, h);
        }
        return bitmap;
    }
}
