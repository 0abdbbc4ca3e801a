/*
 * Names the countries table and its country_code column.
 */
package com.eldarex.common;

/**
 * Country table.
 */
public final class CountryTable {
	public static final String TABLE_NAME = "countries", COUNTRY_CODE = "country_code";
}
