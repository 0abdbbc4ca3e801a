/*
 * Handles the result of a Facebook Graph request. It dismisses the progress dialog and reads id,
 * email and name from the response JSON. When all three are non-empty, it starts a
 * RegistrationTask on the thread pool. That task gets the app code resource, the device id from
 * the activity's preferences and the token given at construction.
 */
package com.eldarex.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.utils.account.RegistrationTask;
import com.wts.voicedata.R;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookLoginCallback implements Request.Callback {

	final ShelfActivity activity;
	final ProgressDialogs helper;
	final String	pToken;
	
	FacebookLoginCallback(ShelfActivity activity, ProgressDialogs helper,String pToken) {
		this.activity = activity;
		this.helper = helper;
		this.pToken = pToken; 
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressLint("NewApi")
	@Override
	public final void onCompleted(Response response) {
		ProgressDialogs.dismissProgress();
		
		GraphObject object = response.getGraphObject();
		final JSONObject jObject = object.getInnerJSONObject();
		String	pID 			= "";
		String	pEmailAddress 	= "";
		String	pName 			= "";

		// getString throws at the first missing key, so the fields after it stay empty. For
		// example, a response without "email" keeps id but leaves email and name as "", and the
		// check below then skips registration.
		try {
			pID 			= jObject.getString("id");
			pEmailAddress 	= jObject.getString("email");
			pName 			= jObject.getString("name");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (pEmailAddress.isEmpty() || pID.isEmpty() || pName.isEmpty()) {

			System.out.println("Facebook insufficient details");

		} else {

			final RegistrationTask	task = new RegistrationTask(activity, pID,	activity.getResources().getString(R.string.app_code), activity.preferences.getDeviceId2(), pEmailAddress, pName, this.pToken);

			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});

		}

	}}
