/*
 * Gives the six preference file names and the keys used inside them, so the code writing a value
 * and the code reading it agree.
 */
package com.eldarex.common;

/**
 * Preference file names and the keys stored in them.
 */
public final class PrefKeys {

	public static final String readerPrefsName = "reader", counterPrefsName = "counter", bookmarkPrefsName = "bookmarks",
			sessionPrefsName = "session", userPrefsName = "user", cachePrefsName = "cache";

	/**
	 * Several stored strings differ from the constant names, for example selectedYearKey is saved
	 * as "purchaseInfo"; changing a string loses values already saved under it.
	 */
	public static final String usernameKey = "username", displayNameKey = "displayName", sessionTokenKey = "sessionToken",
			pendingCoverPathKey = "bookmarkId", readerModeKey = "readerMode", lastOpenedKey = "lastOpened",
			memoryClassKey = "launchCount", selectedYearKey = "purchaseInfo", registrationCodeKey = "registrationCode",
			appTokenKey = "appToken", rememberedKey = "remembered", authTokenKey = "authToken", deviceIdKey = "deviceId",
			lastSyncVersionKey = "lastSyncVersion";

	private PrefKeys() {
	}
}
