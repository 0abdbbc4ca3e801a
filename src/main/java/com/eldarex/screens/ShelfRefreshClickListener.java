/*
 * Attached to the year selector button. It leaves edit mode through loadIssues when editMode is
 * set, then shows the grid settings secondary fragment.
 */
package com.eldarex.screens;

import android.view.View;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;

//Main Activity Click Listeners

final class ShelfRefreshClickListener implements View.OnClickListener {
	final ShelfActivity activity;
	
	ShelfRefreshClickListener(ShelfActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) { 
		if (AppConstants.editMode){
			activity.loadIssues(); 
		}
	    activity.fragmentNavigator.showSecondaryFragment(activity, AppKeys.gridSettingsTag);
	}
}
