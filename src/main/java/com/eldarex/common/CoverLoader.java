package com.eldarex.common;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Cover cache: load gives the cached cover, or the default one while PageLoadTask reads the file
 * in the background and then tells the PageListener.
 */
public final class CoverLoader {
	final String width, height;
	final Bitmap defaultBitmap;
	final PageListener pageListener;
	final HashMap<String, Bitmap> covers = new HashMap<String, Bitmap>();

	public CoverLoader(String width, String height, Bitmap defaultBitmap, PageListener pageListener) {
		this.width = width;
		this.height = height;
		this.defaultBitmap = defaultBitmap;
		this.pageListener = pageListener;
	}

	public Bitmap load(String key, String path, String pageNumber) {
		Bitmap cover = covers.get(key);
		if (cover != null) {
			return cover;
		}
		new PageLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, key, path, width, height, pageNumber);
		return defaultBitmap;
	}

	void addBitmap(String key, Bitmap bitmap) {
		covers.put(key, bitmap);
	}

	public void stop() {
		covers.clear();
	}
}
