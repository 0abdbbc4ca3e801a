package com.eldarex.common;

/**
 * Subscription plan table. The names are also the keys of the plans in the sync answer; the
 * right-hand names are what MagazineDatabase uses for the same columns.
 */
public final class ListingTable {
	public static final String TABLE_NAME = "subscriptions", KEY_ID = "_id";
	public static final String SUBSCRIPTION_ID = "subscriptionId", ID = SUBSCRIPTION_ID;
	public static final String DURATION = "duration", NAME = DURATION;
	public static final String DESCRIPTION = "description", TYPE = DESCRIPTION;
	public static final String ISSUE_COUNT = "noIssues", STATUS = ISSUE_COUNT;
	public static final String AMOUNT = "amount", PRICE_INR = "priceInr", CURRENCY = "currency",
			MAGAZINE_ID = "magazineId";
}
