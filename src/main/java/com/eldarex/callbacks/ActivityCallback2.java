package com.eldarex.callbacks;

/**
 * What the tasks and dialogs call back into their host screen; the shelf acts on each, other
 * hosts may ignore them.
 */
public interface ActivityCallback2 {

	/** Login or registration succeeded: store the credentials and sync. */
	void onLoginSuccess(String username, String password);

	/** The reader marks or unmarks the current page as bookmarked. */
	void setBookmarked(boolean bookmarked);

	/** A settings row was chosen: close the settings menu. */
	void closeSettingsMenu();

	/** Sync finished: refresh the panel, the year and the shelf, fetch missing covers. */
	void onIssuesSynced();

	/** Purchases restored or account changed: reload the database and the shelf, then sync. */
	void onRestoreDone();

	/** Refresh from the server: start a sync. */
	void syncIssues();

	/** Facebook logout: click the login button while the session is open. */
	void logoutFacebook();

	/** Facebook login: fetch the profile, or open the session first. */
	void loginWithFacebook();
}
