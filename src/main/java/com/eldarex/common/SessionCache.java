/*
 * Shared static holders for one JSON object, a path string and an input stream.
 */
package com.eldarex.common;

import java.io.InputStream;

import org.json.JSONObject;

public final class SessionCache {
    static  JSONObject cachedJson = null;
	static String cachedPath = "";
    static InputStream cachedStream = null;
}
