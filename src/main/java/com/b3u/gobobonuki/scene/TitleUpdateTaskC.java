package com.b3u.gobobonuki.scene;

/**
 * Starts touchGuard ahead of opening the collection.
 */
final class TitleUpdateTaskC implements Runnable {
	final TitleMessageHandler handler;
	
	TitleUpdateTaskC(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.touchGuard.start();
	}
}
