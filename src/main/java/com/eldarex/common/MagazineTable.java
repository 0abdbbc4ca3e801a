/*
 * Names the magazines table and its five columns; none of them has an alias.
 */
package com.eldarex.common;

/**
 * Magazine table.
 */
public final class MagazineTable {
	public static final String TABLE_NAME = "magazines", MAGAZINE_ID = "magazine_id", MAGAZINE_NAME = "magazine_name",
			DESCRIPTION = "description", CATEGORY = "category", LOGO = "logo";
}
