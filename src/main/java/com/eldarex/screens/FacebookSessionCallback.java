/*
 * Passes only the new session state to the static FacebookActivity.onSessionStateChange; the
 * session and exception arguments are not forwarded.
 */
package com.eldarex.screens;

import com.facebook.Session;
import com.facebook.SessionState;

final class FacebookSessionCallback implements Session.StatusCallback {
	final FacebookActivity activity;
	
	FacebookSessionCallback(FacebookActivity activity) {
		this.activity = activity;
	}
    @Override
    public final void call(Session session, SessionState state, Exception exception) {
    	FacebookActivity.onSessionStateChange(state);
    }
}
