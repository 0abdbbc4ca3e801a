/*
 * Shows six fixed settings labels as plain rows in the built-in single-line list layout.
 */
package com.eldarex.adapter;

import android.support.v4.app.FragmentActivity;
import android.widget.ArrayAdapter;

import com.eldarex.common.AppPreferences;

/**
 * The six settings rows, in the order SettingsItemClickListener handles them.
 */
public final class SettingsAdapter extends ArrayAdapter<String> {

	public SettingsAdapter(FragmentActivity activity) {
		// The first label is chosen once from the stored login state, so showing a later login or
		// logout needs a new adapter.
		super(activity, android.R.layout.simple_list_item_1, new String[] {
				new AppPreferences(activity).isLoggedIn() ? "Logout" : "Login", "Help", "Refresh",
				"Problems/Feedback", "Trash Content", "About Us" });
	}
}
