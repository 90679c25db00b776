package com.b3u.gobobonuki.scene;

/**
 * Clears glView.ready for the developer page path (message 100).
 */
final class TitleClearLockTaskB implements Runnable {
	final TitleMessageHandler handler;
	
	TitleClearLockTaskB(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.ready = false;
	}
}
