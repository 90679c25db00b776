/*
 * A Runnable holding the title's message handler; running it sets ready on the handler's
 * activity's glView to false.
 */
package com.b3u.gobobonuki.scene;

/**
 * Clears glView.ready, ending the guard checked by message 106.
 */
final class TitleClearLockForStoreTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleClearLockForStoreTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.ready = false;
	}
}
