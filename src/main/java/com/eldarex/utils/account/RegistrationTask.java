/*
 * Sends a registration request built from an external id and token, the app code, device id, the
 * email as login name and a display name, and keeps the raw reply in responseText. onPostExecute,
 * on the main thread, handles the reply. On code FB100 it stores the returned credentials in
 * AppPreferences and notifies the host; otherwise it shows the server message. The activity passed
 * in must implement ActivityCallback2.
 */
package com.eldarex.utils.account;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.eldarex.api.requests.RegistrationRequest;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.callbacks.ActivityCallback2;

import org.json.JSONObject;

public final class RegistrationTask extends AsyncTask {
	AppPreferences userSession;
	FragmentActivity hostActivity;
	ProgressDialogs loadingIndicator;
	ActivityCallback2 hostCallback;
	FragmentNavigator dialogManager;
	JSONObject responseJson;

	String email = "";
	String userSecret = "";
	String appCode = "";
	String deviceId = "";
	String loginName = "";
	String name = "";
	String facebookId = "";
	String token = "";
	String userName = "";
	String passwordHash = "";
	String responseText = "";
	IssueManager fileStorage;
	EasyTracker tracker;

	public RegistrationTask(final FragmentActivity context, final String facebookId, String appCode, String deviceId, String emailAddress,
			String name, String token) {
		super();
		this.email = emailAddress;
		this.userSecret = "";
		this.appCode = appCode;
		this.deviceId = deviceId;
		this.name = name;
		this.loginName = emailAddress;
		this.facebookId = facebookId;
		this.token = token;
		this.hostActivity = context;
		dialogManager = new FragmentNavigator();
		fileStorage = new IssueManager();
		userSession = new AppPreferences(context);
		hostCallback = (ActivityCallback2) context;
		loadingIndicator = new ProgressDialogs();
		tracker = EasyTracker.getInstance(context);
	}

	@Override
	protected final void onPreExecute() {
		ProgressDialogs.showProgress(hostActivity);
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// initializing Registration Webservice Call
		RegistrationRequest request = new RegistrationRequest(AppConstants.registerUrl, "", facebookId, appCode, deviceId, loginName, name, token);
		responseText = request.send();
		return null;
	}

	@Override
	protected final void onProgressUpdate(final Object[] params) {
		String[] tmp = (String[]) params;
		ProgressDialogs.showProgress(hostActivity);
		super.onProgressUpdate(tmp);
	}

	@Override
	protected final void onPostExecute(final Object result) {

		ProgressDialogs.dismissProgress();

		if (responseText != null) {

			if (responseText.equals(AppConstants.connectionError)) {
				dialogManager.showMessageDialog(hostActivity, "Warning", "Unable to connect with server. Please try later.");
			} else {
				try {

					responseJson = new JSONObject(responseText);
					String responseCode = responseJson.getString("code");

					// On FB100 the reply's user_name and password become the stored credentials,
					// the email becomes the auth token and remember is switched on, all before the
					// account fragment is removed and the host is told about the login.
					if (responseCode.equals("FB100")) {
						userName = responseJson.getString("user_name");
						passwordHash = responseJson.getString("password");

						userSession.setRemembered(true);
						userSession.setAuthToken(loginName);
						userSession.setCredentials(userName, passwordHash);

						dialogManager.removeFragment(hostActivity, AppKeys.accountFragmentTag);

						ProgressDialogs.dismissProgress();

						// userSecret is set to an empty string in the constructor and never
						// changed here, so the host receives the email with an empty secret; the
						// stored credentials come from the reply instead.
						hostCallback.onLoginSuccess(email, userSecret);

					} else {

						// Any other code re-shows the account fragment and the message only when
						// msg is non-empty; with an empty msg, or when the JSON cannot be read,
						// nothing appears once the progress indicator closes.
						if (!responseJson.getString("msg").equals("")) {
							
							dialogManager.showSecondaryFragment(hostActivity,
									AppKeys.accountFragmentTag);

							dialogManager.showMessageDialog(hostActivity,
									"Warning", responseJson.getString("msg"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			dialogManager.showMessageDialog(hostActivity, "Warning", "Unable to connect with server. Please try later.");

		}

		super.onPostExecute(result);
	}

	@Override
	protected final void onCancelled() {
		ProgressDialogs.dismissProgress();
		super.onCancelled();
	}
}
