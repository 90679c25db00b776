// Stand-in for the old Facebook SDK's com.facebook.android.Facebook: no server.
package com.facebook.android;

public class Facebook {
	public Facebook(String appId) {
	}
}
