/*
 * Handles the OK button of the change-password success dialog: it dismisses the dialog and then,
 * through the owning task's fragment navigator, removes the change-password fragment from the
 * task's context, which must be a FragmentActivity.
 */
package com.eldarex.utils.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppKeys;

final class ChangePasswordDialogListener implements DialogInterface.OnClickListener {
	final ChangePasswordTask changePasswordTask;

	ChangePasswordDialogListener(ChangePasswordTask task) {
		this.changePasswordTask = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		dialog.dismiss();
		if (changePasswordTask.dialogManager != null) {
			changePasswordTask.dialogManager.removeFragment((FragmentActivity) changePasswordTask.context, AppKeys.changePasswordFragmentTag);
		}
	}

}
