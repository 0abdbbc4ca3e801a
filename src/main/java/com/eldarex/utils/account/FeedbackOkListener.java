/*
 * Click handler for the OK button of the feedback success dialog: it dismisses the dialog, then
 * removes the feedback fragment, tagged FEEDBACK_KEY, from the task's activity.
 */
package com.eldarex.utils.account;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.eldarex.common.AppKeys;

final class FeedbackOkListener implements DialogInterface.OnClickListener {

    final FeedbackTask owner;

    FeedbackOkListener(FeedbackTask task) {
        super();
        owner = task;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.alertHelper.removeFragment((FragmentActivity) owner.context, AppKeys.FEEDBACK_KEY);
    }
}
