// Stand-in for the old Facebook SDK's com.facebook.android.Facebook: holds the app id; no server.
package com.facebook.android;

public class Facebook {
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}
}
