package com.b3u.gobobonuki.scene;

final class ResultClearLockTask implements Runnable {
	final CollectionHandler handler;
	
	ResultClearLockTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Clears glView.ready when this task runs.
		handler.activity.glView.ready = false;
	}
}
