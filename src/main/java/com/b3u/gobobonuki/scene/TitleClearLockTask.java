package com.b3u.gobobonuki.scene;

/**
 * Clears glView.ready, ending the guard checked by message 106.
 */
final class TitleClearLockTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleClearLockTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.ready = false;
	}
}
