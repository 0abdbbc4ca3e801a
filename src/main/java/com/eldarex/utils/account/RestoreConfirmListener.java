/*
 * Click handler for the restore success dialog: it dismisses the dialog, removes the restore and
 * close fragments from the task's activity, then calls onRestoreDone on the host.
 */
package com.eldarex.utils.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppKeys;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {

    final RestorePurchaseTask owner;

    RestoreConfirmListener(RestorePurchaseTask task) {
        super();
        owner = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.dialogHelper != null) {
            owner.dialogHelper.removeFragment((FragmentActivity) owner.context, AppKeys.RESTORE_KEY);
        }
        owner.dialogHelper.removeFragment((FragmentActivity) owner.context, AppKeys.CLOSE_KEY);
        // The host is told only after both fragments have been removed.
        owner.host.onRestoreDone();
    }
}
