/*
 * Negative-button handler for the shelf's exit dialog: it only cancels the dialog, so the shelf
 * stays open.
 */
package com.eldarex.screens;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
	final ShelfActivity activity;
	
	DialogCancelListener(ShelfActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel(); 
	}	
}
