// Stand-in for the Facebook SDK's login session (a sign-in service not reached here): opening makes a
// session with a new access token, no account is asked for, and each change of state is told to the
// session's callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import java.util.UUID;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private final StatusCallback callback;
    private SessionState state;
    private String accessToken;

    private Session(StatusCallback callback) {
        this.callback = callback;
    }

    /**
     * Opens at once with a fresh token and ignores allowLoginUI. The real Session may show a login
     * screen and opens later.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        activeSession = new Session(callback);
        activeSession.accessToken = UUID.randomUUID().toString();
        activeSession.setState(SessionState.OPENED);
        return activeSession;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void close() {
        if (isOpened()) setState(SessionState.CLOSED);
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        close();
    }

    /** There is no login screen here, so no result is ever for the session. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void setState(SessionState newState) {
        state = newState;
        callback.call(this, state, null);
    }
}
