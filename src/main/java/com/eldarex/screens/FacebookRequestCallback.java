/*
 * When a Facebook Graph request completes, this dismisses the progress dialog, polls in 10 ms
 * sleeps until the dialog no longer reports showing, then finishes the activity. The response
 * itself is not read.
 */
package com.eldarex.screens;

import android.app.ProgressDialog;

import com.facebook.Request;
import com.facebook.Response;

final class FacebookRequestCallback implements Request.Callback {
	final ProgressDialog dialog;
	final FacebookActivity activity;
	
	FacebookRequestCallback(FacebookActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onCompleted(Response response) {
		dialog.dismiss();
		while(dialog.isShowing()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
		activity.finish();
	}
}
