package com.eldarex.common;

/**
 * One subscription plan: filled by sync, stored by MagazineDatabase, listed by SubscribeAdapter.
 */
public final class Subscription {
	/** id: plan id; name: its label ("12 Months"); type: its kind ("Single Issue", ...); amount: USD price. */
	public String id, name, type, issueCount, priceInr, amount, currency, magazineId;
}
