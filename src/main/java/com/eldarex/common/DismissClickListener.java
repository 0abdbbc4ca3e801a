/*
 * Button listener for the navigator's alert dialogs: a click dismisses whichever dialog delivered
 * it, so each dialog closes itself.
 */
package com.eldarex.common;

import android.content.DialogInterface;

/**
 * Closes the dialog whose button was clicked.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

	final FragmentNavigator owner;

	DismissClickListener(final FragmentNavigator owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}
