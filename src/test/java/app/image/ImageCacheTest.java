/*
 * Exercises ImageCache under Robolectric: each test gets a fresh cache on the application context,
 * stores 32x32 bitmaps, and checks lookup, recycling on removal and clear, and the logged usage.
 */
package app.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private final ImageCache	cache	= new ImageCache(RuntimeEnvironment.getApplication());

	/**
	 * ARGB_8888 takes 4 bytes per pixel, so each bitmap is 32*32*4 = 4096 bytes, logged as 4K.
	 */
	private static Bitmap bitmap() {
		return Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void placeholderIsDecodedFromResource() {
		assertEquals(48, cache.placeholder.getWidth());
	}

	@Test
	public void putKeepsFirstBitmapUnderKey() {
		Bitmap a = bitmap(), b = bitmap(), c = bitmap();
		cache.putBitmap("a", a);
		cache.putBitmap("b", b);
		// A duplicate key is ignored rather than replacing the entry, and the rejected bitmap is
		// not recycled.
		cache.putBitmap("a", c);
		assertSame(a, cache.getBitmap("a"));
		assertSame(b, cache.getBitmap("b"));
		assertNull(cache.getBitmap("x"));
		assertFalse(a.isRecycled() || c.isRecycled());
	}

	@Test
	public void removeRecyclesBitmap() {
		Bitmap a = bitmap();
		cache.putBitmap("a", a);
		cache.removeBitmap("a");
		assertNull(cache.getBitmap("a"));
		assertTrue(a.isRecycled());
	}

	@Test
	public void clearRecyclesBitmapsAndPlaceholder() {
		Bitmap a = bitmap(), placeholder = cache.placeholder;
		cache.putBitmap("a", a);
		cache.clear();
		assertTrue(a.isRecycled() && placeholder.isRecycled());
		assertNull(cache.placeholder);
		// A second clear, with the placeholder already null, must not throw.
		cache.clear();
	}

	@Test
	public void usageIsCountedInKilobytesAgainstTwelfthOfHeap() {
		cache.putBitmap("a", bitmap());
		// Heap bytes become kilobytes, then a twelfth; the usage line is the second message logged
		// under the tag.
		long max = Runtime.getRuntime().maxMemory() / 1024 / 12;
		assertEquals("Image Cache Usages: 4K/" + max + "K", ShadowLog.getLogsForTag("ImageCache").get(1).msg);
	}
}
