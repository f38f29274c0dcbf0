/*
 * Keeps decoded bitmaps in a string-keyed LRU cache whose budget and entry sizes are counted in
 * kilobytes. Every bitmap that leaves the cache through eviction, removeBitmap or clear is
 * recycled, so callers must not draw it afterwards. The placeholder is decoded once here and freed
 * by clear.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.yodesoft.android.game.yopuzzleJapaneseAnime.R;

public class ImageCache {

	private final LruCache<String, Bitmap>	cache;

	/** 画像が未ロードの時のプレースホルダー画像 */
	public Bitmap							placeholder;

	public ImageCache(Context context) {
		// 使用可能な最大メモリ（KB）
		int maxKBytes = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// With a 256 MB heap limit, maxKBytes is 262144, giving a budget of 21845 KB.
		final int cacheSize = maxKBytes / 12;

		cache = new LruCache<String, Bitmap>(cacheSize) {

			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// サイズはKB単位
				return bitmap.getByteCount() / 1024;
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				// 削除された画像を解放する
				Log.d("ImageCache", "Remove " + key);
				oldValue.recycle();
				logUsage();
			}
		};

		placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_image_placeholder);
	}

	/** キャッシュの使用状況を表示 */
	private void logUsage() {
		Log.d("ImageCache", "Image Cache Usages: " + cache.size() + "K/" + cache.maxSize() + "K");
	}

	/**
	 * Bitmapを追加する。同じkeyのBitmapがすでにキャッシュにあるときは何もしない
	 * 
	 * @param key
	 *            識別用文字列
	 * @param bmp
	 *            Bitmap画像
	 */
	public void putBitmap(String key, Bitmap bmp) {
		Log.d("ImageCache", "Add " + key);
		// Checking first keeps put from replacing, and thereby recycling, the cached bitmap; a
		// duplicate bmp is not stored.
		if (getBitmap(key) == null) {
			cache.put(key, bmp);
		}

		logUsage();
	}

	public void clear() {
		// Each removed bitmap is recycled through entryRemoved.
		cache.evictAll();
		if (placeholder != null && placeholder.isRecycled() == false) {
			placeholder.recycle();
			placeholder = null;
		}
	}

	public void removeBitmap(String key) {
		cache.remove(key);
	}

	/**
	 * @param key
	 * @return keyで指定された画像（なければnull）
	 */
	public Bitmap getBitmap(String key) {
		return cache.get(key);
	}
}
