/*
 * Click handler for the restore button of RestoreWinkFragment. It shows the progress dialog first.
 * When the network is connected, it copies the typed Wink ID and password, the stored username and
 * the app key into the fragment's fields, then starts a RestorePurchaseTask on the thread pool.
 * Empty input or no network dismisses the progress and shows a warning dialog instead.
 */
package com.eldarex.uicomponents.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.eldarex.common.AppConstants;
import com.eldarex.utils.account.RestorePurchaseTask;

final class RestoreClickListener implements View.OnClickListener {

	final RestoreWinkFragment fragment;
	
	RestoreClickListener(RestoreWinkFragment parent) {
		this.fragment = parent;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressLint("NewApi")
	@Override
	public final void onClick(View view) {

		// Progress is shown before any check, so each failure branch below must dismiss it again.
		fragment.loginHelper.showProgress(fragment.context);
		
		if (fragment.netHelper.isNetworkConnected(fragment.context)) {
			
			RestorePurchaseTask task ;
			
			fragment.winkUserId = fragment.winkUserIdField.getText().toString();
			fragment.winkPassword = fragment.winkPasswordField.getText().toString();
			fragment.deviceId = fragment.prefs.getUsername();
			fragment.appKey = AppConstants.appKey;
			
			// The ID is checked before the password. When both are empty, focus goes to the ID
			// field and only the ID warning is shown.
			if (!fragment.winkUserId.equals("")) {
			
				if(!fragment.winkPassword.equals("")){
					
					task = new RestorePurchaseTask(fragment.context,fragment.deviceId, fragment.winkUserId, fragment.winkPassword, fragment.appKey,fragment.netHelper.getSanitizedValueS());
					
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
					}
					else{
						fragment.winkPasswordField.requestFocus();
						fragment.loginHelper.dismissProgress();
						fragment.dialogHelper.showMessageDialog((FragmentActivity)fragment.context, "Warning", "Plesae enter valid Password.");
					}
			} else {
				fragment.winkUserIdField.requestFocus();
				fragment.loginHelper.dismissProgress();
				fragment.dialogHelper.showMessageDialog((FragmentActivity)fragment.context, "Warning", "Plesae enter valid WinkID.");
			}
			} else {
				fragment.loginHelper.dismissProgress();
				fragment.dialogHelper.showMessageDialog((FragmentActivity)fragment.context, "Warning", "Unable to connect with server. Please try later.");
			}
		
		}
}
