package com.eldarex.lists;

import java.util.ArrayList;

/**
 * Process-wide static lists; every caller shares and mutates the same instances.
 */
public final class StringLists {
	public static ArrayList<String> cachedPages = new ArrayList<String>();
	public static ArrayList<String> cachedIssues = new ArrayList<String>();
	public static ArrayList<String> cachedTitles = new ArrayList<String>();
	public static ArrayList<String> cachedUrls = new ArrayList<String>();
}
