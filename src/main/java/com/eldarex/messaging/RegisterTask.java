/*
 * Fetches a push token off the main thread using the sender id from resources. The token is saved
 * to the registrar's preferences with the current versionCode and sent to the server. An
 * IOException skips saving, and the status message returned goes to onPostExecute, which does
 * nothing with it.
 */
package com.eldarex.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.iid.InstanceID;
import com.wts.voicedata.R;

import java.io.IOException;

final class RegisterTask extends AsyncTask {

	final Context context;

	RegisterTask(Context context) {
		this.context = context;
	}

	private String doRegistration() {

		String msg;
		try {
			String senderId = context.getString(R.string.app_gcm_id);
			// getToken blocks on network I/O, so it must stay on this background thread.
			GcmRegistrar.registrationId = InstanceID
					.getInstance(context).getToken(senderId, "GCM");
			msg = "Device registered, registration ID="
					+ GcmRegistrar.registrationId;
			System.out.println("MessagingTools.doInBackground Device registered");
			SharedPreferences prefs = GcmRegistrar.getPreferences(context);
			int appVersion = GcmRegistrar.getAppVersion(context);
			android.content.SharedPreferences.Editor editor = prefs.edit();

			editor.putString("registration_id", GcmRegistrar.registrationId);
			editor.putInt("appVersion", appVersion);
			// The id and version are committed before the flag is cleared and the server call
			// starts, so getStoredRegistrationId already returns the new id.
			editor.commit();
			// Marks the fresh token as not yet known to the server, so register keeps resending it
			// until the flag is set true.
			GcmRegistrar.setServerRegistered(context, false);
			GcmRegistrar.registerOnServer(context, GcmRegistrar.registrationId);
		} catch (IOException ex) {
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	@Override
	protected final Object doInBackground(Object params[]) {

		return doRegistration();
	}

	@Override
	protected final void onPostExecute(Object msg) {
	}

}
