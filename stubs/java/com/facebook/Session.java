// Stand-in for Facebook SDK 3's Session: closed unless a test opens it with openForTest; nothing signs in here.
package com.facebook;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class Session {
    /** Callbacks of the resumed UiLifecycleHelpers. */
    static final Set<StatusCallback> callbacks = new LinkedHashSet<>();
    private static Session active = new Session(null, null);
    private final String token;
    final JSONObject profile;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public static Session getActiveSession() {
        return active;
    }

    /** Opens the active session with a token and the profile its "/me" request answers (tests only). */
    public static void openForTest(String token, JSONObject profile) {
        setActive(new Session(token, profile));
    }

    public boolean isOpened() {
        return token != null;
    }

    public String getAccessToken() {
        return token;
    }

    /** Logs out: the active session becomes a closed one. */
    public void closeAndClearTokenInformation() {
        setActive(new Session(null, null));
    }

    private static void setActive(Session session) {
        active = session;
        SessionState state = session.isOpened() ? SessionState.OPENED : SessionState.CLOSED;
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(session, state, null);
        }
    }
}
