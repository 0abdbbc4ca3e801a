/*
 * Sends a forgot-password request for an email and phone, tagged with the app code and stored
 * device id, and reports the outcome. The background step returns nothing useful; it hands a
 * String array to publishProgress instead. onProgressUpdate, on the main thread, hides the
 * progress indicator and picks the dialog from the array's first element. onPostExecute adds
 * nothing, so all user feedback comes from that single progress update.
 */
package com.eldarex.utils.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.api.requests.ForgotPasswordRequest;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.ProgressDialogs;
import com.wts.voicedata.R;

import org.json.JSONObject;

public final class ForgotPasswordTask extends AsyncTask {

	Context context;
	AppPreferences userSession;
	AlertDialog dialog;
	ProgressDialogs loadingIndicator;
	String email = "";
	String phone = "";
	String appCode = "";
	String deviceId = "";
	JSONObject responseJson;
	String responseText = "";
	FragmentNavigator dialogManager;

	public ForgotPasswordTask(final Context context, final String email,
			final String phone) {
		super();
		this.context = context;
		userSession = new AppPreferences(context);
		this.email = email;
		this.phone = phone;
		appCode = context.getResources().getString(R.string.app_code);
		loadingIndicator = new ProgressDialogs();
		deviceId = userSession.getDeviceId2();
		dialogManager = new FragmentNavigator();
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return requestPasswordReset();
	}

	/**
	 * Publishes exactly one array on every path: the connection-error marker for a null reply, for
	 * the marker itself or for unreadable JSON; FP100 with the server msg on success; Warning with
	 * msg for any other code.
	 */
	private Void requestPasswordReset() {

		ForgotPasswordRequest request = new ForgotPasswordRequest(
				AppConstants.forgotPasswordUrl, "", email, phone, appCode,
				deviceId);
		responseText = request.send();

		if (responseText != null) {

			if (responseText.equals(AppConstants.connectionError)) {
				publishProgress(new String[]{AppConstants.connectionError});
			} else {
				try {
					responseJson = new JSONObject(responseText);

					if (responseJson.getString("code").equals("FP100")) {
						publishProgress(new String[]{"FP100", responseJson.getString("msg")});
					} else {
						publishProgress(new String[]{"Warning",
								responseJson.getString("msg")});
					}

				} catch (Exception e) {
					e.printStackTrace();
					publishProgress(new String[]{AppConstants.connectionError});
				}
			}
		} else {
			publishProgress(new String[]{AppConstants.connectionError});
		}

		return null;
	}

	@Override
	protected final void onProgressUpdate(final Object[] params) {
		String[] values = (String[]) params;

		ProgressDialogs.dismissProgress();

		if (values[0].equals(AppConstants.connectionError)) {
			dialogManager.showMessageDialog((FragmentActivity) context,
					"Warning", "Unable to connect with server. Please try later.");
		} else if (values[0].equals("FP100")) {

			// The dialog is kept in a field because ForgotPasswordDialogListener dismisses it
			// through the task before switching back to the account fragment.
			dialog = new AlertDialog.Builder((FragmentActivity) context)
					.create();
			dialog.setTitle("Success..!");
			dialog.setMessage(values[1]);

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
					new ForgotPasswordDialogListener(this));

			dialog.show();

		} else if (values[0].equals("Warning")) {
			// Warning is an internal tag set by requestPasswordReset, and the second element
			// carries the server's message.
			dialogManager.showMessageDialog((FragmentActivity) context,
					"Warning", values[1]);
		}

		super.onProgressUpdate(values);
	}

	@Override
	protected final void onPreExecute() {
		ProgressDialogs.showProgress(context);
		super.onPreExecute();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
	}
}
