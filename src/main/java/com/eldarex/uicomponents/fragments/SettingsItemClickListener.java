/*
 * Maps a row position in the settings list to an action, and first closes the menu through the
 * host callback on every click. Row 0 opens login or logout depending on login state, 1 opens
 * help, 2 starts a sync, 3 opens feedback, 4 updates registration and analytics, and 5 opens
 * about. Any other position only closes the menu.
 */
package com.eldarex.uicomponents.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppKeys;
import com.wts.voicedata.R;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	
	final SettingsDialogFragment owner;
	
	SettingsItemClickListener(SettingsDialogFragment parent) {
		this.owner = parent;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
	
		this.owner.listener.closeSettingsMenu();
		
		switch (position) {

			case 0: {

				if (owner.prefs.isLoggedIn()) {	
					owner.dialogHelper.showSecondaryFragment((FragmentActivity)owner.context, AppKeys.logoutTag);
					
				}else{
					owner.dialogHelper.showSecondaryFragment((FragmentActivity)owner.context, AppKeys.loginTag);
				}
				break;
				
			}
			case 1: {
				owner.dialogHelper.showSecondaryFragment((FragmentActivity)owner.context, AppKeys.helpTag);

				break;
				
			}
			case 2: {
				
				// Choosing sync clears the firstRun flag whether or not a connection is available.
				if (AppConstants.firstRun) {
					AppConstants.firstRun = false;
				}

				// Without a connection, a warning dialog is shown instead of calling
				// syncIssues.
				if (owner.netHelper.isNetworkConnected(owner.context)) {
				
					owner.listener.syncIssues();
					
				} else {
					owner.dialogHelper.showMessageDialog((FragmentActivity)owner.context, "Warning",AppConstants.networkErrorMessage);
				}

				break;
			}
			
			case 3: {
				owner.dialogHelper.showSecondaryFragment((FragmentActivity)owner.context, AppKeys.feedbackTag);
				break;
			}

			case 4: {
				
				// Every click on this row stores the magazine id resource as the registration
				// code. Only a logged-in user also gets last-opened set to NONE and trash
				// analytics sent.
				owner.prefs.setRegistrationCode(owner.getResources().getString(R.string.app_magazine_id));
				if(owner.prefs.isLoggedIn()){
					owner.prefs.setLastOpened("NONE");
					owner.netHelper.sendTrashAnalytics(owner.context,owner.analytics);
				}	
					break;
			}
				
			case 5: {
				
				owner.dialogHelper.showSecondaryFragment((FragmentActivity)owner.context, AppKeys.aboutTag);
				break;
			}
				
		}
			
	}

}
