package com.eldarex.utils.misc;

/**
 * Gave two strings from a native library the project does not have; both are empty here.
 */
public final class NativeClass {

	public String getMessage() {
		return "";
	}

	public String getpdfMessage() {
		return "";
	}
}
