/*
 * Caches decoded bitmaps in memory and raw image bytes on disk, as one process-wide instance.
 * Memory entries are keyed by URL plus requested width and height, while disk entries are keyed by
 * the MD5 hex of the URL alone and decoded to the requested size when read. The constructor opens
 * the disk cache on a background thread; every disk read or write holds lock and waits until
 * initialized is set, so calls made earlier block instead of failing. Once initialization ends
 * without a disk cache, disk reads return null and writes are skipped.
 */
package imagecache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;

import utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
    public static volatile ImageCache instance;
    /**
     * Disk cache directory under the external storage root; isDiskCacheReady also checks its
     * permissions.
     */
    public static String cacheDir = Environment.getExternalStorageDirectory()
            .toString() + "/sampleapp/picture/pic/";
    public LruCache<String, Bitmap> memCache;
    public DiskLruCache diskCache;
    /**
     * Guards diskCache and initialized; disk readers and writers wait on it until initDiskCache
     * calls notifyAll.
     */
    public final Object lock = new Object();
    /**
     * Set true when initDiskCache finishes, whether or not a disk cache was opened, and never
     * reset in this class.
     */
    public boolean initialized = false;

    public ImageCache() {
        CommonUtils.logImageDebug("initMemCache");
        // One eighth of the heap in KB, capped at 32 MB. With a 256 MB heap that is 32768 KB, the
        // cap itself.
        final float percent = 0.125f;
        final float f = Runtime.getRuntime().maxMemory() * percent;
        // maxMemory is in bytes, so dividing by 1024 yields the KB unit BitmapMemCache counts in.
        int memSize = Math.round(f / 1024);
        int MAX_MEM = 32 * 1024;
        if (memSize > MAX_MEM) {
            memSize = MAX_MEM;
        }
        memCache = new BitmapMemCache(this, memSize);
        // Opening the disk cache touches storage, so it runs off the calling thread while disk
        // calls wait on lock.
        new Thread(new Runnable() {

            @Override
            public void run() {
                initDiskCache(false);
            }
        }).start();
    }

    /**
     * Static bridge through which BitmapMemCache measures a bitmap with its owning cache.
     */
    public static int sizeOfBitmap(final ImageCache cache, final Bitmap bitmap) {
        return cache.getBitmapSize(bitmap);
    }

    public Bitmap getBitmapFromDiskCache(final String url, final int w,
                                         final int h) {
        CommonUtils.logImageDebug("getBitmapFromDiskCache url = " + url
                + " width = " + w + " height = " + h);
        final String key = hashKeyForDisk(url);
        synchronized (lock) {
            // The loop repeats the wait after a spurious wakeup; an interrupt is logged and the
            // wait resumes.
            while (!initialized) {
                try {
                    lock.wait();
                } catch (final InterruptedException e) {
                    CommonUtils.logThrowable(e);
                }
            }
            // Initialization can end without a cache, after low space or a failed open, so null
            // here means a miss.
            if (diskCache == null) {
                return null;
            }
            DiskLruCache.Snapshot snapshot = null;
            InputStream iss = null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot != null) {
                    // The cache is opened with one value per entry, so stream 0 holds the stored
                    // bytes, decoded here with w and h.
                    iss = snapshot.getInputStream(0);
                    if (iss != null) {
                        return CommonUtils.decodeImageStream(iss, w, h);
                    } else {
                        return null;
                    }
                }
            } catch (final IOException e) {
            } finally {
                if (iss != null) {
                    try {
                        iss.close();
                    } catch (final IOException e) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when a disk cache exists and its directory exists and is readable and
     * writable. If the cache exists but the directory fails these checks, a forced reopen starts
     * on a new thread and false is returned at once, so callers see false until a later call finds
     * the directory usable.
     */
    public boolean isDiskCacheReady() {
        if (diskCache == null) {
            return false;
        }
        final File dir = new File(cacheDir);
        if (dir.exists() && dir.canRead() && dir.canWrite()) {
            return true;
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    initDiskCache(true);
                }
            }).start();
            return false;
        }
    }

    /**
     * For url "a.png" at 100x50 this gives "a.png#W100#H50", so each requested size of one image
     * is a separate entry.
     */
    public final String buildMemKey(final String url, final int w, final int h) {
        return url + "#W" + w + "#H" + h;
    }

    @SuppressLint({"NewApi"})
    public final int getBitmapSize(final Bitmap bitmap) {
        // From KitKat on, and below Honeycomb MR1, rowBytes * height is used; in between,
        // getByteCount. A 100x50 ARGB_8888 bitmap has 400 row bytes, so 400 * 50 = 20000 bytes,
        // about 19 KB in BitmapMemCache.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {
            return bitmap.getByteCount();
        }
    }

    /**
     * Reads the disk entry as a zip archive and decodes its "preview.png" entry; w and h are used
     * only for logging.
     */
    public Bitmap getBitmapFromZipDiskCache(final String url, final int w,
                                            final int h) {
        CommonUtils.logImageDebug("getBitmapFromZipDiskCache url = " + url
                + " width = " + w + " height = " + h);
        final String key = hashKeyForDisk(url);
        synchronized (lock) {
            while (!initialized) {
                try {
                    lock.wait();
                } catch (final InterruptedException e) {
                    CommonUtils.logThrowable(e);
                }
            }
            if (diskCache != null) {
                DiskLruCache.Snapshot snapshot = null;
                InputStream iss = null;
                try {
                    snapshot = diskCache.get(key);
                    if (snapshot != null) {
                        iss = snapshot.getInputStream(0);
                        if (iss != null) {
                            try {
                                // The snapshot stream is cast to FileInputStream before the zip
                                // entry is extracted.
                                return CommonUtils.decodeZipEntryBitmap((FileInputStream) iss, "preview.png");
                            } catch (IOException e) {
                                // A decode failure is logged and ends in null, like a missing
                                // entry.
                                CommonUtils.logThrowable(e);
                            }
                        }
                    }
                } catch (final IOException e) {
                    CommonUtils.logThrowable(e);
                } finally {
                    if (iss != null) {
                        try {
                            iss.close();
                        } catch (IOException e) {
                            CommonUtils.logThrowable(e);
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Double-checked singleton; the field is volatile, so no thread sees a half-built instance.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    // Only the first construction starts the disk-cache thread, so later calls
                    // share one memory and one disk cache.
                    instance = new ImageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Opens or reopens the disk cache under lock, then marks initialization done and wakes every
     * waiter whether or not a cache was opened.
     */
    public void initDiskCache(final boolean force) {
        CommonUtils.logImageDebug("initDiskCache");
        synchronized (lock) {
            // Reopens when there is no cache yet, when forced, or when the cache is closed.
            if (diskCache == null || force
                    || diskCache.isClosed()) {
                try {
                    // An open cache is closed first only when forced; a cache that is already
                    // closed is simply replaced by the new open.
                    if (diskCache != null && force) {
                        diskCache.close();
                        diskCache = null;
                    }
                } catch (final IOException e) {
                    CommonUtils.logImageDebug("mDiskLruCache delete=" + e);
                }
                final File dir = new File(cacheDir);
                if (!dir.exists()) {
                    CommonUtils.logImageDebug("mkdirs for diskcache");
                    dir.mkdirs();
                }
                final long space = CommonUtils.getUsableSpace(dir);
                final int MB = 1024 * 1024;
                long diskCacheSize = 0;
                // With under 10 MB free no cache is opened; otherwise start at 400 MB and halve
                // until it fits, so with 150 MB free the size goes 400, 200, then 100 MB.
                if (space < 10 * MB) {
                    diskCacheSize = -1;
                } else {
                    diskCacheSize = 400 * MB;
                    while (diskCacheSize > space) {
                        diskCacheSize /= 2;
                    }
                }
                CommonUtils.logImageDebug("initDiskCache diskCacheSize ＝ "
                        + diskCacheSize);
                if (diskCacheSize > 0) {
                    try {
                        // Opened with version 2 and one value per entry; the last argument is the
                        // size limit in bytes.
                        diskCache = DiskLruCache.open(dir, 2, 1, diskCacheSize);
                    } catch (final IOException e) {
                        // After a failed open diskCache stays null, so later reads return null and
                        // writes are skipped.
                        diskCache = null;
                        CommonUtils.logThrowable(e);
                    }
                } else {
                    CommonUtils.logImageWarn("disk space not enough! space = "
                            + CommonUtils.getUsableSpace(dir));
                }
            }
            // Reached whenever the method returns normally, so waiters are released even when no
            // disk cache could be opened.
            initialized = true;
            lock.notifyAll();
        }
    }

    public void addBitmapToMemCache(final Bitmap bitmap, final String url,
                                    final int w, final int h) {
        CommonUtils.logImageDebug("addBitmapToMemCache url = " + url
                + " width = " + w + " height = " + h);
        // Does nothing for an empty URL, a null bitmap or a missing memory cache; a repeated key
        // replaces the earlier bitmap.
        if (!TextUtils.isEmpty(url) && bitmap != null && memCache != null) {
            memCache.put(buildMemKey(url, w, h), bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(final String url, final int w,
                                        final int h) {
        CommonUtils.logImageDebug("getBitmapFromMemCache url = " + url
                + " width = " + w + " height = " + h);
        final String key = buildMemKey(url, w, h);
        // Hits only for the exact URL and size; the same image stored at another size is a miss.
        return (memCache != null) ? memCache.get(key) : null;
    }

    public void addStreamToDiskCache(final String url,
                                     final InputStream inputStream) {
        CommonUtils.logImageDebug("addStreamToDiskCache url = " + url);
        synchronized (lock) {
            while (!initialized) {
                try {
                    lock.wait();
                } catch (final InterruptedException e) {
                    CommonUtils.logThrowable(e);
                }
            }
            DiskLruCache.Editor editor = null;
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            // Without a disk cache the caller's stream is not read.
            if (diskCache == null) {
                return;
            }
            final String key = hashKeyForDisk(url);
            try {
                // edit(key) opens the entry whatever its sequence number. A null editor means the
                // entry is being edited elsewhere, and the write is skipped.
                editor = diskCache.edit(key);
                if (editor != null) {
                    in = new BufferedInputStream(inputStream);
                    out = new BufferedOutputStream(editor.newOutputStream(0));
                    int temp = 0;
                    // Copies one byte per call through the buffered streams until end of stream.
                    while ((temp = in.read()) != -1) {
                        out.write(temp);
                    }
                    // Commit happens only after a full copy, flushed; an exception aborts the edit.
                    out.flush();
                    editor.commit();
                }
            } catch (final Exception e) {
                CommonUtils.logThrowable(e);
                if (editor != null) {
                    // Discards the partial entry so a later edit of the same key can write it
                    // again.
                    editor.abortUnlessCommitted();
                }
            } finally {
                try {
                    if (in != null) {
                        // Closing the buffered stream also closes the caller's stream it wraps.
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                } catch (final IOException e) {
                    CommonUtils.logThrowable(e);
                }
            }
        }
    }

    /**
     * Returns the MD5 of the key's default-charset bytes as 32 lowercase hex digits, padding each
     * byte to two digits so 0x0A becomes "0a". If MD5 is unavailable, the decimal hashCode of the
     * key is used instead.
     */
    public final String hashKeyForDisk(final String key) {
        String cacheKey;
        try {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            final byte[] bytes = mDigest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int m = 0; m < bytes.length; m++) {
                final String hex = Integer.toHexString(0xFF & bytes[m]);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            cacheKey = sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }
}
