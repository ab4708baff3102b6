package com.daldeto.cabdekho.httpimage;

import android.graphics.Bitmap;

/**
 * An interface that provides a bitmap caching mechanism.
 */
public interface BitmapCache
{
	/** Stores an image in the bitmap cache. */
	public void storeData(String md5checksum, Object data);

	/** Reads an image from the bitmap cache if it exists, null otherwise. */
	public Bitmap loadData(String md5checksum);

	/** Returns true if the image with the given key exists and false otherwise. */
	public boolean exists(String md5checksum);

	/** Removes bitmap from cache */
	public void invalidate(String md5checksum);

	/** Clear cache */
	public void clear();
}
