package com.eldarex.uicomponents.fragments;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The untitled dialog that holds the progress spinner.
 */
public final class ProgressOverlayDialog extends Dialog {

	public ProgressOverlayDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
