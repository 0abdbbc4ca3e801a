/*
 * Four process-wide, mutable string lists kept in public static fields, so any class can read and
 * change the same lists without passing references.
 */
package com.eldarex.lists;

import java.util.ArrayList;

public final class StringLists {
	public static ArrayList<String> cachedDates = new ArrayList<String>();
	public static ArrayList<String> cachedLabels = new ArrayList<String>();
	public static ArrayList<String> cachedFolders = new ArrayList<String>();
	public static ArrayList<String> cachedUrls = new ArrayList<String>();
}
