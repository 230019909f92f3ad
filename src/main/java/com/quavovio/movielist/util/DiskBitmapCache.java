/*
 * Adapts Volley's file-backed DiskBasedCache to ImageLoader's bitmap cache by storing each bitmap
 * as PNG bytes under its URL key.
 */
package com.quavovio.movielist.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Keeps the bitmaps of an ImageLoader as PNG files in a folder, up to the given number of bytes.
 */
public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {

	public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBytes) {
		super(rootDirectory, maxCacheSizeInBytes);
		// Loads the entries already on disk, so images saved earlier are found at once.
		initialize();
	}

	@Override
	public Bitmap getBitmap(String url) {
		Cache.Entry entry = get(url);
		// A miss returns null, which makes ImageLoader fetch the image.
		return entry == null ? null : BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value does not change the bytes.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Cache.Entry entry = new Cache.Entry();
		entry.data = bytes.toByteArray();
		put(url, entry);
	}
}
