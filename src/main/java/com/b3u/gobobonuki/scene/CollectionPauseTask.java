/*
 * Posted by CollectionHandler when leaving, just before CollectionNavigateTask, to halt the
 * collection's GL view.
 */
package com.b3u.gobobonuki.scene;

final class CollectionPauseTask implements Runnable {
	final CollectionHandler handler;
	
	CollectionPauseTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Pauses the view when this task runs.
		handler.activity.glView.pauseGame();
	}
}
