package com.b3u.gobobonuki.scene;

/**
 * Clears glView.ready for the reload path (message 900).
 */
final class TitleClearLockTaskC implements Runnable {
	final TitleMessageHandler handler;
	
	TitleClearLockTaskC(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.ready = false;
	}
}
