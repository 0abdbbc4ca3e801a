package com.eldarex.common;

/**
 * Stored values with a meaning.
 */
public final class Preferences {

	/** The issue count of the single-issue plan, whose price and id single issues use. */
	public static final String ACTIVE = "1";

	private Preferences() {
	}
}
