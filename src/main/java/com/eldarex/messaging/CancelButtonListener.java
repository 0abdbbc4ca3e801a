/*
 * Click handler that only finishes the notification dialog activity it was built with.
 */
package com.eldarex.messaging;

import android.view.View;

/**
 * Closes the message dialog.
 */
final class CancelButtonListener implements View.OnClickListener {
	final NotificationDialogActivity activity;

	CancelButtonListener(NotificationDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
