/*
 * Posted by CollectionHandler on message 5, the counterpart of the ad removal done on message 0.
 */
package com.b3u.gobobonuki.scene;

final class CollectionRefreshTask implements Runnable {
	final CollectionHandler handler;
	
	CollectionRefreshTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Sets the ad view up again when this task runs.
		handler.activity.setupAdView();
	}
}
