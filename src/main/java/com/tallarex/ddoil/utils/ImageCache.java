/*
 * Contract for storing and fetching Bitmaps keyed by their URL string.
 */
package com.tallarex.ddoil.utils;

import android.graphics.Bitmap;

public interface ImageCache {

	public Bitmap getBitmap(String url);

	public void putBitmap(String url, Bitmap btm);

}
