/*
 * Singleton bitmap memory cache, keyed by URL, for Volley's ImageLoader and the ImageCache
 * interface. Its LruCache is sized in bytes, because sizeOf reports each bitmap's byte count, so
 * eviction follows memory use rather than entry count. putBitmap keeps the first bitmap stored for
 * a URL.
 */
package com.tallarex.ddoil.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存，所有 ImageLoader 共用一个实例
 */
public class LruImageCache implements ImageLoader.ImageCache, ImageCache {

	private static LruImageCache lruImageCache;
	private LruCache<String, Bitmap> mMemoryCache;

	private LruImageCache() {
		// 使用可用内存的 1/8 作为缓存
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Example: a 100×100 ARGB_8888 bitmap has 400 row bytes times 100 rows, which is
				// 40000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized LruImageCache instance() {
		if (lruImageCache == null) {
			lruImageCache = new LruImageCache();
		}
		return lruImageCache;
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mMemoryCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// An existing entry is left in place, not replaced.
		if (getBitmap(url) == null) {
			mMemoryCache.put(url, bitmap);
		}
	}
}
