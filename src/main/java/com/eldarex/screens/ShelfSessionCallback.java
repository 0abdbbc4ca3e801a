/*
 * Session status callback given to the shelf's UiLifecycleHelper. An opened state removes the
 * login fragment and fetches the user profile, which requires a network connection. A closed state
 * does nothing.
 */
package com.eldarex.screens;

import com.facebook.Session;
import com.facebook.SessionState;
import com.eldarex.common.AppKeys;

final class ShelfSessionCallback implements Session.StatusCallback {
	final ShelfActivity activity;
	
	ShelfSessionCallback(ShelfActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void call(Session session, SessionState state, Exception exception) {
        if(state.isOpened()) { //just login
        	activity.fragmentNavigator.removeFragment(activity, AppKeys.LOGIN);
        	activity.fetchUserProfile();
        }else if(state.isClosed()){//just logout
        }
    }
}
