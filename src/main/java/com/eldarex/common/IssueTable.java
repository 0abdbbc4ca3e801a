/*
 * Maps each issue column to two constant names. The aliases carry unrelated meanings, so the alias
 * does not say what the column holds.
 */
package com.eldarex.common;

/**
 * Issue table. MagazineDbHelper creates the columns under the left names, MagazineDatabase reads
 * and writes them under the names on the right, so both name one column.
 */
public final class IssueTable {
	public static final String TABLE_NAME = "issues", KEY_ID = "_id";
	public static final String ISSUE_ID = "issue_id", FOLDER_NAME = ISSUE_ID;
	/**
	 * Writing through TITLE stores the value in the magazine_id column.
	 */
	public static final String MAGAZINE_ID = "magazine_id", TITLE = MAGAZINE_ID;
	public static final String ISSUE_NAME = "issue_name", VOLUME = ISSUE_NAME;
	public static final String ISSUE_DATE = "issue_date", DATE = ISSUE_DATE;
	public static final String THUMBNAIL_URL = "thumbnail_url", AUTHOR = THUMBNAIL_URL;
	public static final String PREVIEW_PATH = "preview_path", MODIFIED = PREVIEW_PATH;
	public static final String SPECIAL_ISSUE = "special_issue", SOURCE_FILE = SPECIAL_ISSUE;
	public static final String SPECIAL_STATUS = "special_status", CATEGORY = SPECIAL_STATUS;
	/**
	 * DOWNLOADED and IS_DOWNLOADED name the same column; DOWNLOAD_STATE below is the separate
	 * preview_flag column.
	 */
	public static final String IS_DOWNLOADED = "is_downloaded", DOWNLOADED = IS_DOWNLOADED;
	public static final String PRICE = "price", SUFFIX = PRICE;
	/**
	 * LOCKED is the is_purchased column, so the two names refer to one stored value.
	 */
	public static final String IS_PURCHASED = "is_purchased", LOCKED = IS_PURCHASED;
	public static final String PARENT_ISSUE = "parent_issue", POSITION = PARENT_ISSUE;
	public static final String DECRYPT_ID = "decrypt_id", EDITION = DECRYPT_ID;
	public static final String IS_PREVIEW = "is_preview", SELECTED = IS_PREVIEW;
	public static final String DOWNLOAD_PATH = "download_path", DESCRIPTION = DOWNLOAD_PATH;
	public static final String PREVIEW_FLAG = "preview_flag", DOWNLOAD_STATE = PREVIEW_FLAG;
	/**
	 * These five columns have no alias.
	 */
	public static final String STATUS = "status", PAGE_COUNT = "page_count", PROGRESS = "progress",
			COVER_PATH = "cover_path", MAGAZINE_NAME = "magazine_name";
}
