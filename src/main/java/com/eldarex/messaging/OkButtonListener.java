package com.eldarex.messaging;

import android.view.View;

/**
 * Closes the message dialog, uncovering the app's screens that are open behind it.
 */
final class OkButtonListener implements View.OnClickListener {
	final NotificationDialogActivity activity;

	OkButtonListener(NotificationDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
