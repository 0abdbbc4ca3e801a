/*
 * Attached to the shelf's bookmark view. In edit mode it first calls loadIssues, which also clears
 * editMode, then opens the ABOUT dialog tagged "ShelfActivity".
 */
package com.eldarex.screens;

import android.os.Bundle;
import android.view.View;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;

final class ShelfHelpClickListener implements View.OnClickListener {
	final ShelfActivity activity;
	
	ShelfHelpClickListener(ShelfActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		if (AppConstants.editMode){
			activity.loadIssues(); 
		}
		Bundle args = new Bundle();
		args.putString("ActivityFrom","ShelfActivity");
		activity.fragmentNavigator.showDialogFragment(activity,AppKeys.ABOUT, args);
	}
}
