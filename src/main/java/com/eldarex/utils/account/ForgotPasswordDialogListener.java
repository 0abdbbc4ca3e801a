/*
 * Handles OK on the forgot-password success dialog: it dismisses the task's dialog, which the task
 * assigns before showing it, then asks the navigator to show the account fragment and remove the
 * forgot-password fragment, in that order.
 */
package com.eldarex.utils.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppKeys;

final class ForgotPasswordDialogListener implements DialogInterface.OnClickListener {
	final ForgotPasswordTask forgotPasswordTask;

	ForgotPasswordDialogListener(ForgotPasswordTask task) {
		this.forgotPasswordTask = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, final int which) {
		forgotPasswordTask.dialog.dismiss();
		forgotPasswordTask.dialogManager.showSecondaryFragment(
				(FragmentActivity) forgotPasswordTask.context, AppKeys.accountFragmentTag);
		forgotPasswordTask.dialogManager.removeFragment(
				(FragmentActivity) forgotPasswordTask.context, AppKeys.forgotPasswordFragmentTag);
	}
}
