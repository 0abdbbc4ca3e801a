/*
 * Change-password form. It checks connectivity and that the old and new passwords are not empty,
 * then starts ChangePasswordTask with both passwords, the confirmation, the stored user name and
 * IssueManager.getSanitizedValueS(). The confirmation is not compared here; it goes to the task as
 * typed.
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
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.utils.account.ChangePasswordTask;
import com.wts.voicedata.R;

/**
 * Change password form of the logged-in user.
 */
public final class PasswordFragment extends DialogFragment implements View.OnClickListener {

	EditText oldField;
	EditText newField;
	EditText confirmField;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Change Password");
		View rootView = inflater.inflate(R.layout.fragment_change_password, container, false);
		oldField = (EditText) rootView.findViewById(R.id.et_old_password);
		newField = (EditText) rootView.findViewById(R.id.et_new_password);
		confirmField = (EditText) rootView.findViewById(R.id.et_confirm_password);
		rootView.findViewById(R.id.b_change_password).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = getActivity();
		FragmentNavigator dialogHelper = new FragmentNavigator();
		String oldPassword = oldField.getText().toString();
		String newPassword = newField.getText().toString();
		if (!IssueManager.isNetworkConnected(activity)) {
			dialogHelper.showMessageDialog(activity, "Warning", AppConstants.networkWarning);
		} else if (oldPassword.equals("") || newPassword.equals("")) {
			dialogHelper.showMessageDialog(activity, "Warning", "Please enter valid Password.");
		} else {
			// Runs on the thread pool executor, not AsyncTask's serial default.
			new ChangePasswordTask(activity, oldPassword, newPassword, confirmField.getText().toString(),
					new AppPreferences(activity).getUsername(), IssueManager.getSanitizedValueS())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
