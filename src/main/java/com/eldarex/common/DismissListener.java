/*
 * Dialog button handler that dismisses the dialog it belongs to; IssueManager.showAlert attaches
 * it to its OK button.
 */
package com.eldarex.common;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final IssueManager owner;

    DismissListener(final IssueManager issueUtils) {
        super();
        this.owner = issueUtils;
    }

    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
}
