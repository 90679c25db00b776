/*
 * Posted for message 5, and calls setupAdView on the title activity.
 */
package com.b3u.gobobonuki.scene;

final class TitleRefreshTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleRefreshTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.setupAdView();
	}
}
