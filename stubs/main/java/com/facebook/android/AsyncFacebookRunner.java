// Stand-in for the old Facebook SDK's com.facebook.android.AsyncFacebookRunner: wraps a Facebook
// object; no requests are made through it.
package com.facebook.android;

public class AsyncFacebookRunner {
	public AsyncFacebookRunner(Facebook facebook) {
	}
}
