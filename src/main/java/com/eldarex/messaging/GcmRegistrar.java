/*
 * Manages this device's push registration in two stages kept in one private preferences file.
 * First, a registration id cached there counts only if it was saved under the current app
 * versionCode; otherwise RegisterTask fetches and stores a new one in the background. Second, a
 * boolean "registration_id_status" records whether the id has been sent to the server, and while
 * it is false each register call starts VerifyCodeTask with the stored id. The static
 * registrationId is shared with RegisterTask, which overwrites it from its worker thread.
 */
package com.eldarex.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.eldarex.utils.account.VerifyCodeTask;

public final class GcmRegistrar {

	 

	static GoogleCloudMessaging gcm;

	 

	/**
	 * Holds the id read from preferences in register, later replaced by the token RegisterTask
	 * fetches.
	 */
	static String registrationId;

	static String TAG = "GCM IMPL";

	/**
	 * One file holds all three keys: "registration_id", "appVersion" and "registration_id_status".
	 */
	static String PREFS_NAME = "preference"; 

	/**
	 * The server-flag check below runs even when the Play services check fails. On a fresh install
	 * the stored id is "", so RegisterTask starts; the check below then still sees "" and skips,
	 * and RegisterTask itself calls registerOnServer once it has stored the token.
	 */
	public static void register(Context context) {

		if (checkPlayService(context)) {

			gcm = GoogleCloudMessaging
					.getInstance(context);
			registrationId = getStoredRegistrationId(context);
			if (registrationId.isEmpty()) {
				// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of
				// queuing on the serial default; the three null params are ignored by
				// doInBackground.
				new RegisterTask(context).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null, null, null });
			}
		}
		SharedPreferences pref = getPreferences(context);
		boolean serverRegistered = pref.getBoolean(
				"registration_id_status", false);
		// The server call is retried on every register call until the flag is set true through
		// setServerRegistered.
		if (!serverRegistered) {
			if (!getStoredRegistrationId(context).equals("")) {
				registerOnServer(context, getStoredRegistrationId(context));
			}
		}
	}

	public static void setServerRegistered(Context context, boolean flag) {
		SharedPreferences pref = getPreferences(context);
		android.content.SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("registration_id_status", flag);
		// commit writes synchronously, so the flag is on disk before this method returns.
		editor.commit();
	}

	/**
	 * Returns "" when no id is saved or when it was saved under another versionCode. Example: an
	 * id stored with appVersion 5 after an upgrade to 6 gives "", which makes register fetch a new
	 * token. The MIN_VALUE default makes an id with no stored version count as stale.
	 */
	private static String getStoredRegistrationId(Context context) {
		SharedPreferences prefs = getPreferences(context);
		int storedVersion;
		int currentVersion;
		String id = prefs.getString("registration_id", "");
		String result;
		if (id.isEmpty()) {
			result = "";
			return result;

		}

		storedVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		currentVersion = getAppVersion(context);
		if (storedVersion != currentVersion)

		{
			result = "";

		} else {

			result = id;
		}
		return result;
	}

	static void registerOnServer(Context context, String id) {

		new VerifyCodeTask(context, id).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	static int getAppVersion(Context context) {
		int version;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			// A missing entry for the app's own package is turned into an unchecked exception
			// rather than returned as a version.
			throw new RuntimeException((new StringBuilder()).append(
					"Could not get package name: ").append(e).toString());
		}
		return version;
	}

	private static boolean checkPlayService(Context context) {

		// A result code of 0 means true. Any other code means false, after show() is called on
		// what a_2.a returns for that code and the context, when a_2.a(resultCode) is true; in
		// that case the context must be an Activity or the cast throws ClassCastException.
		int resultCode = com.google.android.gms.common.a_2.a(context);
		boolean check;
		if (resultCode == 0) {
			check = true;
		} else {

			if (com.google.android.gms.common.a_2.a(resultCode)) {
				com.google.android.gms.common.a_2.a(resultCode, (Activity) context)
						.show();

			}
			check = false;
		}
		return check;

	}

	static SharedPreferences getPreferences(Context context) {

		return context
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

}
