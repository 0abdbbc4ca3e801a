/*
 * Submits user name, password, app code and device id to the login endpoint in the background and
 * interprets the reply on the main thread. doInBackground only stores the raw reply in
 * responseText. onPostExecute reads that field, dismisses the progress indicator, and either calls
 * the host's onLoginSuccess or shows a Warning dialog. The context must be a FragmentActivity that
 * implements ActivityCallback2.
 */
package com.eldarex.utils.account;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.api.requests.LoginRequest;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.callbacks.ActivityCallback2;
import com.wts.voicedata.R;

import org.json.JSONObject;

public final class LoginTask extends AsyncTask {
	AppPreferences userSession;
	Context context;
	Context appContext;
	ActivityCallback2 hostCallback;
	IssueManager fileStorage;
	ProgressDialogs loadingIndicator;
	String userName = "";
	String password = "";
	String appCode = "";
	String deviceId = "";
	JSONObject responseJson;
	String responseText = "";
	FragmentNavigator dialogManager;

	public LoginTask(final Context context, String userName, String password,
			String deviceId) {
		super();
		this.context = context;
		appContext = context.getApplicationContext();
		hostCallback = (ActivityCallback2) context;
		this.userName = userName;
		this.password = password;
		this.appCode = context.getResources().getString(R.string.app_code);
		this.deviceId = deviceId;
		fileStorage = new IssueManager();
		loadingIndicator = new ProgressDialogs();
		userSession = new AppPreferences(context);
		dialogManager = new FragmentNavigator();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		LoginRequest request = new LoginRequest(AppConstants.loginUrl, "",
				userName, password, appCode, deviceId);

		responseText = request.send();
		return null;
	}

	@Override
	protected final void onProgressUpdate(final Object[] params) {
		String[] tmp = (String[]) params;

		super.onProgressUpdate(tmp);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		ProgressDialogs.dismissProgress();
		// A null reply gives the unable-to-connect text and the connection-error marker gives
		// AppConstants.connectionErrorMessage. Code UL100 means success, and any other non-empty
		// code shows the server msg, or Login Failed when msg is empty. An empty code or any JSON
		// error shows Login Failed.
		if (responseText != null) {
			if (responseText.equals(AppConstants.connectionError)) {
				dialogManager.showMessageDialog((FragmentActivity) context,
						"Warning", AppConstants.connectionErrorMessage);
			} else {
				try {
					responseJson = new JSONObject(responseText);

					if (responseJson.getString("code").equals("UL100")) {
						// Success passes the user name and password given to the constructor to
						// the host; no dialog is shown on this path.
						hostCallback.onLoginSuccess(userName, password);

					} else if (!responseJson.getString("code").equals("")) {

						if (!responseJson.getString("msg").equals("")) {

							dialogManager.showMessageDialog(
									(FragmentActivity) context, "Warning",
									responseJson.getString("msg"));
						} else {
							dialogManager.showMessageDialog(
									(FragmentActivity) context, "Warning",
									"Login Failed");
						}
					} else {
						dialogManager.showMessageDialog(
								(FragmentActivity) context, "Warning",
								"Login Failed");
					}

				} catch (Exception e) {
					e.printStackTrace();
					dialogManager.showMessageDialog((FragmentActivity) context,
							"Warning", "Login Failed");
				}
			}
		} else {
			dialogManager.showMessageDialog((FragmentActivity) context,
					"Warning", "Unable to connect with server. Please try later.");
		}
		super.onPostExecute(result);
	}

	@Override
	protected final void onCancelled() {
		// Cancellation skips onPostExecute, so the progress indicator is dismissed here instead.
		ProgressDialogs.dismissProgress();
		super.onCancelled();
	}
}
