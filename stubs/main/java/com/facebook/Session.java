// Stand-in for the Facebook SDK's com.facebook.Session: the sign-in opens at once, with no Facebook
// server and no login screen, and reports the opened session to the callback.
package com.facebook;

import android.app.Activity;

public class Session {
	private SessionState state;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		session.state = SessionState.OPENED;
		callback.call(session, session.state, null);
		return session;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED;
	}
}
