package com.eldarex.screens;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ShelfActivity activity;
	
	ExitConfirmListener(ShelfActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// loadIssues treats "NONE" as no selection and falls back to the latest year next time.
		activity.preferences.setLastOpened("NONE");
		activity.preferences.setSelectedYear("NONE");
		activity.finish();
	}	
}
