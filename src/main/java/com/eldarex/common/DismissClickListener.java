package com.eldarex.common;

import android.content.DialogInterface;

/**
 * Closes the navigator's alertDialog field.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

	final FragmentNavigator owner;

	DismissClickListener(final FragmentNavigator owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Dismisses whatever dialog the field holds now, which may be newer than the clicked one.
		owner.alertDialog.dismiss();
	}

}
