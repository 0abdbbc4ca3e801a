/*
 * Click handler for the restore warning dialog shown for any non-success code; it only dismisses
 * the dialog, leaving fragments and host untouched.
 */
package com.eldarex.utils.account;

import android.content.DialogInterface;

final class RestoreDismissListener implements DialogInterface.OnClickListener {

    final RestorePurchaseTask owner;

    RestoreDismissListener(RestorePurchaseTask task) {
        super();
        owner = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
