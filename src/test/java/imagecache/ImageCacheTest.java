package imagecache;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * The static directory is captured before any test changes it, so it can be restored
     * afterwards for other tests.
     */
    private final String dir = ImageCache.cacheDir;
    private ImageCache cache;

    @Before
    public void open() throws IOException {
        // It is set before the cache is built. Each test gets a new folder, so disk entries never
        // carry over between tests.
        ImageCache.cacheDir = folder.newFolder("pic").getPath();
        cache = new ImageCache();
    }

    @After
    public void restore() {
        ImageCache.cacheDir = dir;
    }

    @Test
    public void theMemoryCacheKeepsABitmap() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cache.addBitmapToMemCache(bitmap, "http://img.example/a.png", 0, 0);
        // The lookup uses the same URL and the same two trailing arguments as the add.
        assertSame(bitmap, cache.getBitmapFromMemCache("http://img.example/a.png", 0, 0));
    }

    @Test
    public void aStreamThatBreaksOffLeavesTheEntryFreeForTheNextWrite() {
        cache.addStreamToDiskCache("http://img.example/b.png", new InputStream() {
            int n;

            @Override
            public int read() throws IOException {
                // Ten bytes arrive, then the read fails, as a download that drops partway would.
                if (n++ < 10) {
                    return 1;
                }
                throw new IOException("connection reset");
            }
        });
        cache.addStreamToDiskCache("http://img.example/b.png", new ByteArrayInputStream(new byte[300]));
        // The second write under the same key succeeds, and the size counts only its 300 bytes,
        // none of the 10 from the broken write.
        assertEquals(300, cache.diskCache.size());
    }

    @Test
    public void aReopenWithNoSpaceLeavesNoClosedCache() throws IOException {
        cache.addStreamToDiskCache("http://img.example/c.png", new ByteArrayInputStream(new byte[3]));
        // a folder that cannot be made (its parent is a file) has no usable space
        ImageCache.cacheDir = new File(folder.newFile("full"), "pic").getPath();
        // The reopen fails for lack of space. The later lookup must answer null rather than reach
        // a closed cache.
        cache.initDiskCache(true);
        assertNull(cache.getBitmapFromDiskCache("http://img.example/c.png", 0, 0));
    }
}
