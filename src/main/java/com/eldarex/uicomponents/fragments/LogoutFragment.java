/*
 * Shows the logged-in user name and three actions. Change password opens the dialog for
 * AppKeys.passwordTag, and restore opens a secondary fragment. Logout clears the stored
 * credentials, closes this dialog and passes the rest to the host, which must implement
 * ActivityCallback2.
 */
package com.eldarex.uicomponents.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldarex.callbacks.ActivityCallback2;
import com.eldarex.common.AppKeys;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.FragmentNavigator;
import com.wts.voicedata.R;

/**
 * Account screen of a logged-in user (settings row 0): change password, restore purchases, logout.
 */
public final class LogoutFragment extends DialogFragment implements View.OnClickListener {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle("Account");
		View rootView = inflater.inflate(R.layout.fragment_account, container, false);
		((TextView) rootView.findViewById(R.id.tv_account_user)).setText("Logged in as "
				+ new AppPreferences(getActivity()).getUsername());
		rootView.findViewById(R.id.b_account_password).setOnClickListener(this);
		rootView.findViewById(R.id.b_account_restore).setOnClickListener(this);
		rootView.findViewById(R.id.b_account_logout).setOnClickListener(this);
		return rootView;
	}

	@Override
	public final void onClick(View view) {
		FragmentActivity activity = getActivity();
		if (view.getId() == R.id.b_account_password) {
			// No arguments bundle is passed to this dialog.
			new FragmentNavigator().showDialogFragment(activity, AppKeys.passwordTag, null);
		} else if (view.getId() == R.id.b_account_restore) {
			new FragmentNavigator().showSecondaryFragment(activity, AppKeys.restoreTag);
		} else {
			// Credentials are cleared before the host callbacks run, so the callbacks see no
			// logged-in user. The activity was read before dismiss, so the casts below still have
			// it.
			new AppPreferences(activity).clearCredentials();
			dismiss();
			// Closes a Facebook session too, then syncs the shelf as a guest.
			((ActivityCallback2) activity).logoutFacebook();
			((ActivityCallback2) activity).onRestoreDone();
		}
	}
}
