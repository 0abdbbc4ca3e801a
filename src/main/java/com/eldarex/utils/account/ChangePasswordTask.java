/*
 * Runs a change-password request off the main thread and reports the outcome in an alert dialog.
 * The constructor encrypts the three passwords and their concatenation with the supplied key, and
 * doInBackground sends them. parseResponse decrypts the server's result field into text that
 * onPostExecute reads as a JSON array on the main thread. The encrypted flag gates the network
 * call, and every failure path ends in an empty reply string, which onPostExecute turns into the
 * connection error dialog.
 */
package com.eldarex.utils.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.eldarex.api.requests.ChangePasswordRequest;
import com.eldarex.common.AppConstants;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.utils.crypto.Crypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordTask extends AsyncTask {

	public AlertDialog alertDialog;
	IssueManager fileStorage;
	Context context;
	Context appContext;
	ActivityCallback2 hostActivity;
	ProgressDialogs loadingIndicator;
	String encryptedOldPassword = "";
	String encryptedNewPassword = "";
	String encryptedConfirmPassword = "";
	String userId = "";
	String encryptionKey = "";
	String encryptedCombined = "";
	String responseBody = "";
	public Crypto cryptoUtils;
	boolean encrypted;
	JSONObject responseJson;
	FragmentNavigator dialogManager;

	/**
	 * The context must implement ActivityCallback2, or the cast throws ClassCastException; the
	 * dialog listener and the error path also cast it to FragmentActivity.
	 */
	public ChangePasswordTask(final Context context, String oldPassword, String newPassword, String confirmPassword, String magUserId, String md5Key) {
		this.context = context;
		appContext = context.getApplicationContext();
		hostActivity = (ActivityCallback2) context;
		
		// initialize values and encrypt them
		encryptedOldPassword = oldPassword;
		encryptedNewPassword = newPassword;
		encryptedConfirmPassword = confirmPassword;
		encryptionKey = md5Key;
		userId = magUserId;
		// The combined value is the plain concatenation built before any encryption: old ab, new
		// cd and confirm cd give abcdcd.
		encryptedCombined = oldPassword + newPassword + confirmPassword;
		
		cryptoUtils = new Crypto();
		// The key string is also passed as its own bytes for the third argument. If any call
		// throws, encrypted stays false and the later fields keep their plain values, but
		// sendChangePasswordRequest then sends nothing.
		try {
			encryptedOldPassword = Crypto.encrypt(encryptedOldPassword, encryptionKey, encryptionKey.getBytes());
			encryptedNewPassword = Crypto.encrypt(encryptedNewPassword, encryptionKey, encryptionKey.getBytes());
			encryptedConfirmPassword = Crypto.encrypt(encryptedConfirmPassword, encryptionKey, encryptionKey.getBytes());
			encryptedCombined = Crypto.encrypt(encryptedCombined, encryptionKey, encryptionKey.getBytes());
			encrypted = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		fileStorage = new IssueManager();
		hostActivity = (ActivityCallback2) context;
		loadingIndicator = new ProgressDialogs();
		dialogManager = new FragmentNavigator();
		
	}

	@Override
	protected final void onPreExecute() {
		ProgressDialogs.showProgress(context);
		super.onPreExecute();
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return sendChangePasswordRequest();
	}

	@Override
	protected final void onProgressUpdate(Object[] params) {
		super.onProgressUpdate((String[]) params);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		String reply = (String) result;
		ProgressDialogs.dismissProgress();
		
		try {
			// The decrypted reply must be a JSON array whose first object carries message and
			// resCode; the empty string returned on every failure throws JSONException here and
			// leads to the connection error dialog.
			JSONArray jsonResponse = new JSONArray(reply);
			JSONObject answer = jsonResponse.getJSONObject(0);
			String message = answer.getString("message");
			
			String resultCode = answer.getString("resCode");
			// Only SU001 gets the success dialog, whose OK button removes the change-password
			// fragment; any other code shows the server message under a Warning title with
			// ChangePasswordWarningListener.
			if(resultCode.equals("SU001")){
				alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle("Change Password");
				alertDialog.setMessage(message);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new ChangePasswordDialogListener(this));
				
				alertDialog.show();
			} else {
				alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle("Warning");
				alertDialog.setMessage(message);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK", new ChangePasswordWarningListener(this));
				
				alertDialog.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dialogManager.showMessageDialog((FragmentActivity) context, "Warning", AppConstants.connectionErrorMessage);
		}
		super.onPostExecute(reply);
	}

	@Override
	protected final void onCancelled() {
		ProgressDialogs.dismissProgress();
		super.onCancelled();
	}

	private String sendChangePasswordRequest() {
		ChangePasswordRequest request = new ChangePasswordRequest(AppConstants.changePasswordUrl,
				encryptedOldPassword, encryptedNewPassword, encryptedConfirmPassword, encryptedCombined,userId);
		try {
			// When encryption failed responseBody becomes null; when send throws it keeps its
			// previous value, the empty string from construction on a first run.
			responseBody = encrypted ? request.send() : null;
		} catch (Exception e) {
			ProgressDialogs.dismissProgress();
			e.printStackTrace();
		}
		return parseResponse();
	}

	/**
	 * Reads the result field of the response object and decrypts it with the same key; a null
	 * body, unparsable JSON, a missing field or a decryption error all yield an empty string.
	 */
	private String parseResponse() {

		String decrypted = "";

		cryptoUtils = new Crypto();

		if (responseBody != null) {
			try {
				responseJson = new JSONObject(responseBody);

				String responseCode = responseJson.getString("result");

				decrypted = Crypto.decrypt(responseCode, encryptionKey, encryptionKey.getBytes());

			} catch (Exception e) {
				e.printStackTrace();
				decrypted = "";
			}
		} else {
			decrypted = "";
		}

		return decrypted;
	}
}
