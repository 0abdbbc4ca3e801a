/*
 * Forwards a tap on the navigation view to the reader's exitReader.
 */
package com.eldarex.screens;

import android.view.View;

final class ReaderNavClickListener implements View.OnClickListener {
	final ReaderActivity activity;
	
	ReaderNavClickListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.exitReader();
	}
}
