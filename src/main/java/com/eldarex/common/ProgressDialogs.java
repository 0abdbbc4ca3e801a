/*
 * Keeps one app-wide progress overlay in a static field. showProgress creates and shows a new
 * overlay with a spinner only when none exists or the last one is no longer showing, so repeated
 * calls while it is up add nothing.
 */
package com.eldarex.common;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.eldarex.uicomponents.fragments.ProgressOverlayDialog;

/**
 * Class which handles the creation of progress dialogs
 */

public final class ProgressDialogs {

	/** The instance of progress dialog. */
	public static ProgressOverlayDialog progressDialog = null;

	/**
	 * Shows the progress dialog.
	 */
	public static void showProgress(final Context _Context) {
		if (progressDialog == null) {
			progressDialog = new ProgressOverlayDialog(_Context);
			// Not cancelable, so back presses and outside touches leave it open; only
			// dismissProgress closes it.
			progressDialog.setCancelable(false);
			final ProgressBar pb = new ProgressBar(_Context);
			pb.setBackgroundColor(_Context.getResources().getColor(
					android.R.color.black));
			progressDialog.addContentView(pb, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			progressDialog.show();

		} else if (!progressDialog.isShowing()) {
			// The closed overlay is replaced rather than reshown, so the new one uses the latest
			// context.
			progressDialog = new ProgressOverlayDialog(_Context);
			progressDialog.setCancelable(false);
			final ProgressBar pb = new ProgressBar(_Context);
			pb.setBackgroundColor(_Context.getResources().getColor(
					android.R.color.black));
			progressDialog.addContentView(pb, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			progressDialog.show();
		}

	}

	/** Dismisses the progress dialog. */
	public static void dismissProgress() {
		// Does nothing when no overlay exists or it is already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
