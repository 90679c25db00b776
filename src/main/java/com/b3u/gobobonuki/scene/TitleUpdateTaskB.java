package com.b3u.gobobonuki.scene;

/**
 * Starts touchGuard ahead of the game scene launch.
 */
final class TitleUpdateTaskB implements Runnable {
	final TitleMessageHandler handler;
	
	TitleUpdateTaskB(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.touchGuard.start();
	}
}
