/*
 * A Runnable bound to the title's message handler whose run sets the handler's activity's
 * glView.ready to false.
 */
package com.b3u.gobobonuki.scene;

/**
 * Clears glView.ready for the reload path (message 900).
 */
final class TitleClearLockForReloadTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleClearLockForReloadTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.ready = false;
	}
}
