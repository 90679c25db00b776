package com.b3u.gobobonuki.scene;

/**
 * Clears touchGuard.busy for the developer page path (message 100).
 */
final class TitleClearLockTaskB implements Runnable {
	final TitleMessageHandler handler;
	
	TitleClearLockTaskB(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.touchGuard.busy = false;
	}
}
