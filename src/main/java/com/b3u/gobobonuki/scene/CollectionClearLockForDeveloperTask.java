/*
 * Delayed task posted by CollectionHandler for message 100; it reaches the collection activity
 * through the handler.
 */
package com.b3u.gobobonuki.scene;

final class CollectionClearLockForDeveloperTask implements Runnable {
	final CollectionHandler handler;
	
	CollectionClearLockForDeveloperTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Clears glView.ready when this task runs.
		handler.activity.glView.ready = false;
	}
}
