/*
 * A Runnable bound to the title's message handler; run calls pauseGame on the glView of the
 * handler's activity.
 */
package com.b3u.gobobonuki.scene;

/**
 * Pauses the GL view ahead of opening the collection.
 */
final class TitlePauseForCollectionTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitlePauseForCollectionTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.pauseGame();
	}
}
