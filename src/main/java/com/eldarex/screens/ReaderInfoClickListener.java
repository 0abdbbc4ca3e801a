/*
 * Opens the ABOUT dialog fragment from the reader, with the args tagging the caller as
 * "ReaderActivity".
 */
package com.eldarex.screens;

import android.os.Bundle;
import android.view.View;

import com.eldarex.common.AppKeys;

final class ReaderInfoClickListener implements View.OnClickListener{
	final ReaderActivity activity;
	
	ReaderInfoClickListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Bundle args = new Bundle();
    	args.putString("ActivityFrom","ReaderActivity");
		activity.fragmentHelper.showDialogFragment(activity, AppKeys.ABOUT, args);
	}
}
