/*
 * LRU memory cache of bitmaps whose entries are sized in kilobytes, matching the KB limit
 * ImageCache passes to the constructor.
 */
package imagecache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapMemCache extends LruCache<String, Bitmap> {
    public final ImageCache owner;

    public BitmapMemCache(final ImageCache owner, final int maxSizeKB) {
        super(maxSizeKB);
        this.owner = owner;
    }

    @Override
    public int sizeOf(String key, Bitmap value) {
        int bitmapSizeKB = ImageCache.sizeOfBitmap(owner, value) / 1024;
        // A bitmap under 1024 bytes counts as 1 KB, so every entry uses some of the budget.
        if (bitmapSizeKB == 0) {
            return 1;
        }
        return bitmapSizeKB;
    }
}
