/*
 * Forwards every Facebook session status change, ignoring the state and exception, to
 * SNSActivity.postToFacebook with the session.
 */
package com.b3u.gobobonuki.scene;

import com.facebook.Session;
import com.facebook.SessionState;

final class SessionStatusCallback implements Session.StatusCallback {
	final SNSActivity activity;
	
	SessionStatusCallback(SNSActivity a) {
		activity = a;
	}
	
	@Override
	public final void call(Session session, SessionState state, Exception exception) {
		activity.postToFacebook(session);
	}
}
