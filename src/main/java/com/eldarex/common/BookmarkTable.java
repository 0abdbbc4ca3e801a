/*
 * Names the bookmark table's columns; each alias points at an existing column, so TEXT reads the
 * thumbnail column and COLOR the magazine_id column.
 */
package com.eldarex.common;

/**
 * Bookmark table: the left names are the created columns, the right ones what MagazineDatabase uses.
 */
public final class BookmarkTable {
	public static final String TABLE_NAME = "bookmarks", KEY_ID = "_id";
	public static final String ISSUE_ID = "issue_id", ISSUE_FOLDER = ISSUE_ID;
	public static final String PAGE_NUMBER = "page_number", PAGE = PAGE_NUMBER;
	public static final String REMOTE_ID = "remote_id", TARGET = REMOTE_ID;
	public static final String TITLE = "title", LABEL = TITLE;
	public static final String THUMBNAIL = "thumbnail", TEXT = THUMBNAIL;
	public static final String DATE = "date", CREATED = DATE;
	public static final String BOOKMARK_ID = "bookmark_id", UPDATED = BOOKMARK_ID;
	public static final String MAGAZINE_ID = "magazine_id", COLOR = MAGAZINE_ID;
	/**
	 * NOTE has no alias and names its own column.
	 */
	public static final String NOTE = "note";
}
