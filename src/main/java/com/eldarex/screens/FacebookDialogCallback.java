/*
 * Callback for native Facebook dialogs whose methods leave the activity untouched: completion is
 * ignored, and an error is only formatted into a string.
 */
package com.eldarex.screens;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

final class FacebookDialogCallback implements FacebookDialog.Callback {
	final FacebookActivity activity;
	
	FacebookDialogCallback(FacebookActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        String.format("Error: %s", error.toString());
    }
    
    @Override
    public final void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
    }
}
