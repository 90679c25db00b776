// Stand-in for the Facebook SDK's com.facebook.SessionState: only the states the stand-in session takes.
package com.facebook;

public enum SessionState {
	OPENED,
	CLOSED
}
