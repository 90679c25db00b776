package com.b3u.gobobonuki.scene;

final class ResultClearLockTaskB implements Runnable {
	final CollectionHandler handler;
	
	ResultClearLockTaskB(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Clears glView.ready when this task runs.
		handler.activity.glView.ready = false;
	}
}
