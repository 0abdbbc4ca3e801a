/*
 * Names the page bookmark table and its four columns.
 */
package com.eldarex.common;

/**
 * The page bookmark table.
 */
public final class BookmarkTable2 {
	public static final String TABLE_NAME = "page_bookmarks", KEY_ID = "_id", ISSUE_ID = "issue_id",
			PAGE_NUMBER = "page_number", TITLE = "title";
}
