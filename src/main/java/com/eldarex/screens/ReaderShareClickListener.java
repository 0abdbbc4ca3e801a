/*
 * Opens the share dialog with the magazine id and name, the last opened issue id, the user name
 * and a 1-based page number.
 */
package com.eldarex.screens;

import android.os.Bundle;
import android.view.View;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;

final class ReaderShareClickListener implements  View.OnClickListener {
	final ReaderActivity activity;
	
	ReaderShareClickListener(ReaderActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onClick(View view) {
		Bundle shareArgs = new Bundle();
    	shareArgs.putString("MagazineId", activity.preferences.getMagazineId());
    	shareArgs.putString("MagazineName", activity.preferences.getMagazineName());
    	shareArgs.putString("IssueId", activity.preferences.getLastOpened());
    	
    	// showFirstPage is consumed once: that tap sends page 1 and resets the flag. Later taps
    	// send pager index + 1, so index 4 sends 5.
    	if(AppConstants.showFirstPage) {
    		AppConstants.showFirstPage = false;
    		shareArgs.putInt("current_pageNo", 1);
    	} else {
    		shareArgs.putInt("current_pageNo", (activity.pager.getCurrentItem() + 1));
    	}
    	shareArgs.putString("UserName", activity.preferences.getUserName());		
    	activity.fragmentHelper.showDialogFragment(activity,AppKeys.SHARE_DIALOG, shareArgs);
	}
}
