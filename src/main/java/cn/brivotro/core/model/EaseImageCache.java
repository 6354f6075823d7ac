/*
 * Keeps one process-wide memory cache that maps image paths to bitmaps. Once the total byte size
 * passes the limit, the least recently used entries are evicted.
 */
package cn.brivotro.core.model;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded images by path, bounded to an eighth of the heap.
 */
public class EaseImageCache {

    private static EaseImageCache imageCache;

    private final LruCache<String, Bitmap> cache;

    private EaseImageCache() {
        // maxMemory and sizeOf both count bytes. With a 256 MB heap the limit is 32 MB, and a
        // 100×100 ARGB_8888 bitmap weighs 400×100 = 40,000 bytes.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public static synchronized EaseImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new EaseImageCache();
        }
        return imageCache;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
