/*
 * A Runnable that keeps the title scene's message handler and, when run, sets ready to false on
 * that handler's activity's glView.
 */
package com.b3u.gobobonuki.scene;

/**
 * Clears glView.ready for the developer page path (message 100).
 */
final class TitleClearLockForDeveloperTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleClearLockForDeveloperTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.ready = false;
	}
}
