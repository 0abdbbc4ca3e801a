/*
 * Click handler for the OK button of the feedback dialog shown for any unrecognised resCode; it
 * only dismisses that dialog.
 */
package com.eldarex.utils.account;

import android.content.DialogInterface;

final class FeedbackWarningListener implements DialogInterface.OnClickListener {

    final FeedbackTask owner;

    FeedbackWarningListener(FeedbackTask task) {
        super();
        owner = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
