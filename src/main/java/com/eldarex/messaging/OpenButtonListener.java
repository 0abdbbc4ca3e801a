package com.eldarex.messaging;

import android.content.Intent;
import android.view.View;

import com.eldarex.screens.SplashActivity;

/**
 * Opens the app from its start, as no other screen of it is open, and closes the message dialog.
 */
final class OpenButtonListener implements View.OnClickListener {
	final NotificationDialogActivity activity;

	OpenButtonListener(NotificationDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, SplashActivity.class));
		activity.finish();
	}
}
