/*
 * Takes an email and starts ForgotPasswordTask for it. onClick checks connectivity before the
 * email, so an offline user with an empty field sees only the network warning.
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
import com.eldarex.utils.account.ForgotPasswordTask;
import com.wts.voicedata.R;

/**
 * Asks the server to send a new password to the given email.
 */
public final class ForgotPasswordFragment extends DialogFragment implements View.OnClickListener {

	EditText emailField;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Forgot Password");
		View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
		emailField = (EditText) rootView.findViewById(R.id.et_forgot_email);
		rootView.findViewById(R.id.b_forgot_send).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = getActivity();
		String email = emailField.getText().toString();
		// Each branch makes its own FragmentNavigator, and only an empty string is refused as the
		// email.
		if (!IssueManager.isNetworkConnected(activity)) {
			new FragmentNavigator().showMessageDialog(activity, "Warning", AppConstants.networkWarning);
		} else if (email.equals("")) {
			new FragmentNavigator().showMessageDialog(activity, "Warning", "Please enter valid Email.");
		} else {
			// Runs on the thread pool executor rather than AsyncTask's serial default; the dialog
			// is not dismissed here.
			new ForgotPasswordTask(activity, email, "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
