package com.eldarex.uicomponents.pdfreader;

import android.graphics.Bitmap;

import com.wink.mag.Magazine;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The reader's page cache, keyed by page index: the open page renderers, the decoded page bitmaps
 * and whether each page has finished loading.
 */
public final class PageCache {
	public static ConcurrentHashMap<Integer, Magazine> magazines;
	public static ConcurrentHashMap<Integer, Bitmap> bitmaps;
	public static ConcurrentHashMap<Integer, Boolean> loaded;
}
