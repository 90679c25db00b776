package com.b3u.gobobonuki.scene;

final class ResultUpdateTask implements Runnable {
	final CollectionHandler handler;
	
	ResultUpdateTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Starts touchGuard when this task runs.
		handler.activity.touchGuard.start();
	}
}
