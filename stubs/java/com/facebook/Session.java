/*
 * Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt here). It signs nobody
 * in anywhere: opening with the login UI allowed makes an opened session on this device only.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.CLOSED;

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Without the login UI nobody can sign in, so nothing opens and the callback isn't called. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback, List<String> permissions) {
		if (!allowLoginUI)
			return null;
		activeSession = new Session();
		activeSession.state = SessionState.OPENED;
		// This calls back at once, before the method returns; the SDK opens through its login
		// activity and reports the states later.
		callback.call(activeSession, activeSession.state, null);
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return true;
	}
}
