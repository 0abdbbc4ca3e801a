/*
 * Attached to the shelf's settings button. It leaves edit mode through loadIssues when needed,
 * then shows the settings dialog unless subscribeDisabled is set.
 */
package com.eldarex.screens;

import android.view.View;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;

final class ShelfSubscribeClickListener implements View.OnClickListener {
	final ShelfActivity activity;
	
	ShelfSubscribeClickListener(ShelfActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) { 
		if (AppConstants.editMode){
			activity.loadIssues(); 
		}
		if(!AppConstants.subscribeDisabled){
			activity.fragmentNavigator.showSecondaryFragment(activity, AppKeys.settingsDialogTag);
		}
	}
}
