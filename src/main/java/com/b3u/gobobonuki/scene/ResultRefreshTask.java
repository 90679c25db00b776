package com.b3u.gobobonuki.scene;

final class ResultRefreshTask implements Runnable {
	final CollectionHandler handler;
	
	ResultRefreshTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Sets the ad view up again when this task runs.
		handler.activity.setupAdView();
	}
}
