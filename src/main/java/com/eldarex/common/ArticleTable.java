package com.eldarex.common;

/**
 * Settings table: KEY is the ISSUE_ID column, VALUE the CONTENT column.
 */
public final class ArticleTable {
	public static final String TABLE_NAME = "settings", KEY_ID = "_id";
	public static final String ISSUE_ID = "setting_key", KEY = ISSUE_ID;
	public static final String CONTENT = "setting_value", VALUE = CONTENT;
}
