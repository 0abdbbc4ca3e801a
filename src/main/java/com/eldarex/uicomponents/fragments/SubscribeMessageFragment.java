package com.eldarex.uicomponents.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Shown instead of a purchase while no user is logged in.
 */
public final class SubscribeMessageFragment extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle("Subscribe")
				.setMessage("Please login from Settings to buy issues and subscriptions.")
				.setPositiveButton("OK", null).create();
	}
}
