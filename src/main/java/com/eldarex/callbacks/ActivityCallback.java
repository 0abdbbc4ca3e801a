package com.eldarex.callbacks;

/**
 * What the shelf offers its fragments and adapters.
 */
public interface ActivityCallback {

	/** Reloads the shelf with the issues of the chosen year. */
	void reloadIssues();

	/** Shows the year in the year selector. */
	void setHeader(String header);

	/** Opens the purchase screen for the subscription id. */
	void subscribe(String subscriptionId);
}
