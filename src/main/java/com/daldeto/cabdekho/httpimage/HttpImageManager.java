/*
 * Holds a memory cache and a file cache, both as BitmapCache. It also builds the default memory
 * cache: a synchronized LRU map of at most DEFAULT_MEMORY_CACHE_SIZE bitmaps.
 */
package com.daldeto.cabdekho.httpimage;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the app's two image caches: one in memory and one that persists to files.
 */
public class HttpImageManager {

	/**
	 * Number of bitmaps kept, not a byte size.
	 */
	private static final int DEFAULT_MEMORY_CACHE_SIZE = 32;

	private final BitmapCache memoryCache;
	private final BitmapCache persistence;

	public HttpImageManager(BitmapCache memoryCache, BitmapCache persistence) {
		this.memoryCache = memoryCache;
		this.persistence = persistence;
	}

	/** An in-memory cache that drops its least recently used image when full. */
	public static BitmapCache createDefaultMemoryCache() {
		return new BitmapCache() {
			// Access order true makes every get count as a use. After a put that takes the size to
			// 33, the least recently read or written entry is dropped.
			private final Map<String, Bitmap> map = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > DEFAULT_MEMORY_CACHE_SIZE;
				}
			};

			// Synchronized because an access-ordered map reorders itself even on get.
			@Override
			public synchronized void storeData(String key, Object data) {
				// Data of any other type, such as a stream, is ignored.
				if (data instanceof Bitmap) {
					map.put(key, (Bitmap) data);
				}
			}

			@Override
			public synchronized Bitmap loadData(String key) {
				return map.get(key);
			}

			@Override
			public synchronized boolean exists(String key) {
				return map.containsKey(key);
			}

			@Override
			public synchronized void invalidate(String key) {
				map.remove(key);
			}

			@Override
			public synchronized void clear() {
				map.clear();
			}
		};
	}
}
