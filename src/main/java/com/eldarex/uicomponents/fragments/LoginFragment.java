/*
 * Login form whose four buttons share one click handler. Register and forgot password open
 * secondary fragments, and Facebook hands off to the host, which must implement ActivityCallback2.
 * The login button checks the fields and starts LoginTask with the stored device id.
 */
package com.eldarex.uicomponents.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.common.ProgressDialogs;
import com.eldarex.utils.account.LoginTask;
import com.wts.voicedata.R;

/**
 * Login form; also leads to registration, forgot password and the Facebook login.
 */
public final class LoginFragment extends DialogFragment implements View.OnClickListener {

	EditText emailField;
	EditText passwordField;
	/**
	 * One navigator serves every click of this fragment.
	 */
	FragmentNavigator dialogHelper = new FragmentNavigator();

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Login");
		View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		emailField = (EditText) rootView.findViewById(R.id.et_login_email);
		passwordField = (EditText) rootView.findViewById(R.id.et_login_password);
		rootView.findViewById(R.id.b_login).setOnClickListener(this);
		rootView.findViewById(R.id.b_login_register).setOnClickListener(this);
		rootView.findViewById(R.id.b_login_forgot).setOnClickListener(this);
		rootView.findViewById(R.id.b_login_facebook).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = getActivity();
		String email = emailField.getText().toString();
		// The three navigation buttons are matched first, so they work offline and with empty
		// fields. Any other id, which here can only be the login button, falls through to the
		// checks.
		if (view.getId() == R.id.b_login_register) {
			dialogHelper.showSecondaryFragment(activity, AppKeys.registrationTag);
		} else if (view.getId() == R.id.b_login_forgot) {
			dialogHelper.showSecondaryFragment(activity, AppKeys.forgotPasswordTag);
		} else if (view.getId() == R.id.b_login_facebook) {
			((ActivityCallback2) activity).loginWithFacebook();
		} else if (!IssueManager.isNetworkConnected(activity)) {
			// Checks run in the order network, email, password. The first failure shows one
			// warning and stops, and only empty text is refused.
			dialogHelper.showMessageDialog(activity, "Warning", AppConstants.networkWarning);
		} else if (email.equals("")) {
			dialogHelper.showMessageDialog(activity, "Warning", "Please enter valid Email.");
		} else if (passwordField.getText().toString().equals("")) {
			dialogHelper.showMessageDialog(activity, "Warning", "Please enter valid Password.");
		} else {
			// The progress spinner is shown before the task starts; this fragment does not hide
			// it.
			ProgressDialogs.showProgress(activity);
			new LoginTask(activity, email, passwordField.getText().toString(),
					new AppPreferences(activity).getDeviceId2()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
