package com.eldarex.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.wts.voicedata.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class stores the private application settings in the device.
 */
public final class AppPreferences {

	/**
	 * Stored to reach the shared preference files and the telephony, Wi-Fi and Bluetooth services
	 * in getDeviceId2.
	 */
	Context context;

	SharedPreferences readerPrefs;
	SharedPreferences counterPrefs;
	SharedPreferences bookmarkPrefs;
	SharedPreferences sessionPrefs;
	SharedPreferences userPrefs;
	SharedPreferences cachePrefs;

	/**
	 * Editors are kept as fields, but every setter calls edit() again first, so no method relies
	 * on an editor left over from another.
	 */
	SharedPreferences.Editor readerPrefsEditor;
	SharedPreferences.Editor counterEditor;
	SharedPreferences.Editor editor;
	SharedPreferences.Editor cacheEditor;

	public AppPreferences(Context ct) {
		context = ct;

		readerPrefs = context.getSharedPreferences(PrefKeys.readerPrefsName,
				Context.MODE_PRIVATE);
		counterPrefs = context.getSharedPreferences(PrefKeys.counterPrefsName,
				Context.MODE_PRIVATE);
		bookmarkPrefs = context.getSharedPreferences(
				PrefKeys.bookmarkPrefsName, Context.MODE_PRIVATE);
		sessionPrefs = context.getSharedPreferences(PrefKeys.sessionPrefsName,
				Context.MODE_PRIVATE);
		userPrefs = context.getSharedPreferences(PrefKeys.userPrefsName,
				Context.MODE_PRIVATE);
		cachePrefs = context.getSharedPreferences(PrefKeys.cachePrefsName,
				Context.MODE_PRIVATE);
	}

	/** Sets the username and display name to local preferences. */
	public final boolean setCredentials(String username, String displayName) {
		// Writing "Guest" here for both names makes isLoggedIn() report false, because "Guest" is
		// the logged-out value.
		editor = userPrefs.edit();
		editor.putString(PrefKeys.usernameKey, username);
		editor.putString(PrefKeys.displayNameKey, displayName);
		// commit() writes synchronously; this method always returns true whatever commit()
		// returns.
		editor.commit();
		return true;
	}

	/** Sets the login session token to shared preferences. */
	public final boolean setSessionToken(final String token) {
		editor = sessionPrefs.edit();
		editor.putString(PrefKeys.sessionTokenKey, token);
		editor.commit();
		return true;
	}

	/** Gets a value from the cached preference values. */
	public final String getCachedValue(final String key) {
		// Any key that was never stored comes back as "0", not null.
		return cachePrefs.getString(key, "0");
	}

	/** Sets the path of the cover being downloaded, or "0" when none is. */
	public final boolean setPendingCoverPath(final String path) {
		editor = userPrefs.edit();
		editor.putString(PrefKeys.pendingCoverPathKey, path);
		editor.commit();
		return true;
	}

	/** Sets the Reader Mode for reading viewArticle. */
	public final boolean setReaderMode(final String mode) {
		readerPrefsEditor = readerPrefs.edit();
		readerPrefsEditor.putString(PrefKeys.readerModeKey, mode);
		readerPrefsEditor.commit();
		return true;
	}

	/** Sets the identifier of the last opened issue. */
	public final boolean setLastOpened(final String identifier) {
		readerPrefsEditor = readerPrefs.edit();
		readerPrefsEditor.putString(PrefKeys.lastOpenedKey, identifier);
		readerPrefsEditor.commit();
		return true;
	}

	/** Sets the heap memory class of the device, in megabytes. */
	public final boolean setMemoryClass(final int memoryClass) {
		counterEditor = counterPrefs.edit();
		counterEditor.putInt(PrefKeys.memoryClassKey, memoryClass);
		counterEditor.commit();
		return true;
	}

	/** Sets the year chosen for the shelf. */
	public final boolean setSelectedYear(final String year) {
		readerPrefsEditor = readerPrefs.edit();
		readerPrefsEditor.putString(PrefKeys.selectedYearKey, year);
		readerPrefsEditor.commit();
		return true;
	}

	/** Stores the last sync time in the cache, under the magazine id the sync sends it back by. */
	public final boolean setLastSyncTime(String time) {
		cacheEditor = cachePrefs.edit();
		cacheEditor.putString(context.getResources().getString(R.string.app_magazine_id), time);
		cacheEditor.commit();
		return true;
	}

	/** Sets the current registration code to shared preferences. */
	public final boolean setRegistrationCode(final String code) {
		editor = sessionPrefs.edit();
		editor.putString(PrefKeys.registrationCodeKey, code);
		editor.commit();
		return true;
	}

	/** Gets the heap memory class of the device. */
	public final int getMemoryClass() {
		// Returns 0 before the first setMemoryClass call.
		return counterPrefs.getInt(PrefKeys.memoryClassKey, 0);

	}

	/** Gets the path of the cover being downloaded, or "0". */
	public final String getPendingCoverPath() {
		return userPrefs.getString(PrefKeys.pendingCoverPathKey, "0");
	}

	/** Gets last opened document from reader preferences. */
	public final String getLastOpened() {
		return readerPrefs.getString(PrefKeys.lastOpenedKey, "NONE");
	}

	/** Gets the year chosen for the shelf. */
	public final String getSelectedYear() {
		return readerPrefs.getString(PrefKeys.selectedYearKey, "NONE");
	}

	/** Gets session token from shared preferences. */
	public final String getSessionToken() {
		return sessionPrefs.getString(PrefKeys.sessionTokenKey,
				AppConstants.defaultToken);
	}

	/** Gets Reader Mode from local preferences. */
	public final String getReaderMode() {
		return readerPrefs.getString(PrefKeys.readerModeKey, "NONE");
	}

	/** Gets the application token. */
	public final String getAppToken() {
		return sessionPrefs.getString(PrefKeys.appTokenKey,
				AppConstants.defaultToken);
	}

	/** Gets the current registration code from shared preferences. */
	public final String getRegistrationCode() {
		return sessionPrefs.getString(PrefKeys.registrationCodeKey,
				AppConstants.defaultToken);
	}

	/**
	 * Gets user name. Returns empty string if user is not logged in.
	 */
	public final String getUsername() {
		// "Guest" is both the default and the value clearCredentials writes, so an unset name and
		// a cleared one both come back as "".
		String name = userPrefs.getString(PrefKeys.usernameKey, "Guest");
		if (name.equals("Guest")) {
			name = "";
		}
		return name;
	}

	public final String getUserName() {
		return getUsername();
	}

	public final String getMagazineId() {
		return context.getResources().getString(R.string.app_magazine_id);
	}

	public final String getMagazineName() {
		return context.getResources().getString(R.string.app_name);
	}

	public final String getDisplayName() {
		return userPrefs.getString(PrefKeys.displayNameKey, "Guest");
	}

	/**
	 * Turning remember off also removes the auth token in the same commit, so getAuthToken() then
	 * returns "".
	 */
	public final void setRemembered(final boolean isRemembered) {
		editor = userPrefs.edit();
		editor.putBoolean(PrefKeys.rememberedKey, isRemembered);
		if (!isRemembered) {
			editor.remove(PrefKeys.authTokenKey);
		}
		editor.commit();
	}

	public final void setAuthToken(final String token) {
		editor = userPrefs.edit();
		editor.putString(PrefKeys.authTokenKey, token);
		editor.commit();
	}

	public final String getAuthToken() {
		return userPrefs.getString(PrefKeys.authTokenKey, "");
	}

	/**
	 * If the user has logged in, this flag is set true. Returns false if user
	 * has not logged in.
	 */
	public final boolean isLoggedIn() {
		// Logged in unless both names are "Guest" or unset; one real name is enough to return
		// true.
		return ((userPrefs.getString(PrefKeys.usernameKey, "Guest")
				.equals("Guest")) && (userPrefs.getString(
				PrefKeys.displayNameKey, "Guest").equals("Guest"))) ? false
				: true;
	}

	/**
	 * If the user has opted for remember the login credentials, this flag is
	 * set true. Returns false if user has not opted for remembered login.
	 */
	public final boolean isRemembered() {
		return userPrefs.getBoolean(PrefKeys.rememberedKey, false);
	}

	/** Clears user credentials from local preferences. */
	public final boolean clearCredentials() {
		// Writes "Guest" rather than removing the keys; the getters and isLoggedIn treat "Guest"
		// as logged out.
		editor = userPrefs.edit();
		editor.putString(PrefKeys.usernameKey, "Guest");
		editor.putString(PrefKeys.displayNameKey, "Guest");
		editor.commit();
		return true;
	}

	/** Generates a device ID from hardware identifiers once and stores it. */
	public final String getDeviceId2() {
		// The ID is built only while the stored value is "Guest"; after the first save every call
		// returns the stored string unchanged.
		if (userPrefs.getString(PrefKeys.deviceIdKey, "Guest").equals("Guest")) {
			final TelephonyManager tm = (TelephonyManager) context
					.getApplicationContext()
					.getApplicationContext()
					.getSystemService(
							android.content.Context.TELEPHONY_SERVICE);

			final String tmDevice, androidId, wifiMac, bluetoothMac;

			tmDevice = tm.getDeviceId();

			// One digit per build field, taken from the field's length mod 10: a 12-character
			// BOARD adds "2". With the "35" prefix the result is always 15 characters.
			final String m_deviceId = "35" + Build.BOARD.length() % 10
					+ Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
					+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
					+ Build.HOST.length() % 10 + Build.ID.length() % 10
					+ Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;

			androidId = Settings.Secure.getString(context.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
			final WifiManager wManager = (WifiManager) context
					.getApplicationContext().getSystemService(
							Context.WIFI_SERVICE);

			wifiMac = wManager.getConnectionInfo().getMacAddress();

			final BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter(); // Local
			// A device without Bluetooth has no adapter; its part of the ID is then "null".
			bluetoothMac = m_BluetoothAdapter == null ? null : m_BluetoothAdapter.getAddress();

			// Inputs are joined in a fixed order; changing the order or any input gives a
			// different ID on the next first run.
			final String m_szLongID = tmDevice + m_deviceId + androidId
					+ wifiMac + bluetoothMac;

			MessageDigest m_Digest = null;
			try {
				m_Digest = MessageDigest.getInstance("MD5");
			} catch (final NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			m_Digest.update(m_szLongID.getBytes(), 0, m_szLongID.length());
			// get md5 bytes
			final byte m_szUniqueID[] = m_Digest.digest();

			// create a string representation

			String device_id = new String();
			for (int i = 0; i < m_szUniqueID.length; i++) {
				// parse byte to hex-format
				int onebyte = m_szUniqueID[i] & 0xff;
				// Values 0..15 print as a single hex digit, so a leading "0" keeps every byte two
				// characters wide: 10 becomes "0a". The 16 MD5 bytes give 32 characters.
				if (onebyte <= 15) {
					device_id = device_id + "0";
				}
				device_id = device_id + Integer.toHexString(onebyte);
			}

			// save string ID as upper format
			device_id = device_id.toUpperCase();

			editor = userPrefs.edit();
			editor.putString(PrefKeys.deviceIdKey, device_id);
			editor.commit();
		}
		// Read back from preferences, so a fresh ID and a stored one come from the same place.
		return userPrefs.getString(PrefKeys.deviceIdKey, "Guest");
	}

	/**
	 * Gets the version information about last synced issues. Returns versions
	 * in serially combined string.
	 */
	public final String getLastSyncVersion() {
		// Returns "0" when no sync version has been saved.
		return userPrefs.getString(PrefKeys.lastSyncVersionKey, "0");
	}

	/** Sets the version information about last synced issues. */
	public final void setLastSyncVersion(String version) {
		editor = userPrefs.edit();
		editor.putString(PrefKeys.lastSyncVersionKey, version);
		editor.commit();
	}
}
