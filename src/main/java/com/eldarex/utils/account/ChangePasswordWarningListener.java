/*
 * Closes the warning dialog when any of its buttons is pressed, whichever it is; it keeps the
 * change-password task it was built with.
 */
package com.eldarex.utils.account;

import android.content.DialogInterface;

final class ChangePasswordWarningListener implements DialogInterface.OnClickListener {

	final ChangePasswordTask changePasswordTask;

	ChangePasswordWarningListener(ChangePasswordTask task) {
		this.changePasswordTask = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
