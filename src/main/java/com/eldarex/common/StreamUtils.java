package com.eldarex.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying.
 */
public final class StreamUtils {

	/** Copies the whole input to the output; false when reading or writing fails. */
	public static boolean copyStream(InputStream in, OutputStream out) {
		byte[] buffer = new byte[4096];
		int read;
		try {
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private StreamUtils() {
	}
}
