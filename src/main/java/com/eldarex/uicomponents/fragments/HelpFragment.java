/*
 * Shows a fixed help text in an alert dialog.
 */
package com.eldarex.uicomponents.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Help screen (settings row 1).
 */
public final class HelpFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// The OK button has no listener, and an AlertDialog button closes the dialog on its own.
		return new AlertDialog.Builder(getActivity()).setTitle("Help")
				.setMessage("Tap a cover to read an issue you own or to preview one you don't. "
						+ "Tap its price to buy it. Pick a year with the year button. "
						+ "Log in, refresh, send feedback or trash downloaded issues from Settings.")
				.setPositiveButton("OK", null).create();
	}
}
