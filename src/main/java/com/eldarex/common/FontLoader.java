/*
 * Caches typefaces by asset path in a static map, so each font file is read from the assets at
 * most once per process.
 */
package com.eldarex.common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads a font from the assets once and keeps it.
 */
public final class FontLoader {

	private static final HashMap<String, Typeface> fonts = new HashMap<String, Typeface>();

	/**
	 * Synchronized so that two threads asking for the same path cannot both load it.
	 */
	public static synchronized Typeface loadTypeface(Context context, String path) {
		Typeface font = fonts.get(path);
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), path);
			fonts.put(path, font);
		}
		return font;
	}

	private FontLoader() {
	}
}
