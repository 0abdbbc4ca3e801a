package com.eldarex.utils.misc;

/**
 * Builds the second password tried for a page PDF.
 */
public final class PathBuilder {

	public static String buildPagePath(String issue, String readerMode, int page) {
		return issue + "/" + readerMode + "/" + page;
	}

	private PathBuilder() {
	}
}
