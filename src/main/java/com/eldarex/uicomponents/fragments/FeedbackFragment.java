/*
 * Collects an email, a title and a message and sends them with device and app details through
 * FeedbackTask. onClick checks connectivity first, then the email, then the message. The first
 * check that fails shows one warning dialog and stops. The title may be left empty.
 */
package com.eldarex.uicomponents.fragments;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppInfo;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.eldarex.common.IssueManager;
import com.eldarex.utils.account.FeedbackTask;
import com.wts.voicedata.R;

import java.util.Locale;

/**
 * Problems and feedback form (settings row 3); sends it with the device details.
 */
public final class FeedbackFragment extends DialogFragment implements View.OnClickListener {

	EditText emailField;
	EditText titleField;
	EditText messageField;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Problems & Feedback");
		View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
		emailField = (EditText) rootView.findViewById(R.id.et_feedback_email);
		titleField = (EditText) rootView.findViewById(R.id.et_feedback_title);
		messageField = (EditText) rootView.findViewById(R.id.et_feedback_message);
		rootView.findViewById(R.id.b_feedback_send).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = getActivity();
		FragmentNavigator dialogHelper = new FragmentNavigator();
		String email = emailField.getText().toString();
		String message = messageField.getText().toString();
		// Only an empty field is refused; " " or an address without "@" goes on to the task.
		if (!IssueManager.isNetworkConnected(activity)) {
			dialogHelper.showMessageDialog(activity, "Warning", AppConstants.networkWarning);
		} else if (email.equals("")) {
			dialogHelper.showMessageDialog(activity, "Warning", "Please enter valid Email.");
		} else if (message.equals("")) {
			dialogHelper.showMessageDialog(activity, "Warning", "Please enter your message.");
		} else {
			// Runs on the thread pool executor, so the send does not wait behind other AsyncTasks
			// on the serial default executor. Country and language come from the device's default
			// locale, for example "US" and "en".
			new FeedbackTask(activity, new AppPreferences(activity).getUsername(), email, Build.VERSION.RELEASE, "",
					Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(),
					getString(R.string.app_name), activity.getPackageName(), titleField.getText().toString(), message,
					Build.MODEL, AppInfo.getAppVersion(activity), "", IssueManager.getSanitizedValueS())
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
