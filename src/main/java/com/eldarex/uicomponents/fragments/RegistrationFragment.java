/*
 * Registration form. It checks connectivity, then that the email and password are not empty, then
 * starts RegisterUserTask. The first check that fails shows one warning and stops.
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

import com.eldarex.common.AppConstants;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.utils.account.RegisterUserTask;
import com.wts.voicedata.R;

import java.util.Locale;

/**
 * Registration form; a registered user is then logged in by RegisterUserTask.
 */
public final class RegistrationFragment extends DialogFragment implements View.OnClickListener {

	EditText emailField;
	EditText passwordField;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Register");
		View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
		emailField = (EditText) rootView.findViewById(R.id.et_register_email);
		passwordField = (EditText) rootView.findViewById(R.id.et_register_password);
		rootView.findViewById(R.id.b_register).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = getActivity();
		FragmentNavigator dialogHelper = new FragmentNavigator();
		String email = emailField.getText().toString();
		String password = passwordField.getText().toString();
		// Only empty text is refused; no format or length rule applies here.
		if (!IssueManager.isNetworkConnected(activity)) {
			dialogHelper.showMessageDialog(activity, "Warning", AppConstants.networkWarning);
		} else if (email.equals("")) {
			dialogHelper.showMessageDialog(activity, "Warning", "Please enter valid Email.");
		} else if (password.equals("")) {
			dialogHelper.showMessageDialog(activity, "Warning", "Please enter valid Password.");
		} else {
			// The email is passed twice, as the second and the last argument. Country and language
			// come from the default locale, for example "US" and "en".
			new RegisterUserTask(activity, password, email, Locale.getDefault().getCountry(),
					Locale.getDefault().getLanguage(), email).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
