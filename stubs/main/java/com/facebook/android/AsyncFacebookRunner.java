// Stand-in for the old Facebook SDK's com.facebook.android.AsyncFacebookRunner: wraps a Facebook
// object; no requests are made through it.
package com.facebook.android;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}
}
