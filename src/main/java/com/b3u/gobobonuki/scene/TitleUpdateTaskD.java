package com.b3u.gobobonuki.scene;

/**
 * Starts touchGuard ahead of the scene 5 launch.
 */
final class TitleUpdateTaskD implements Runnable {
	final TitleMessageHandler handler;
	
	TitleUpdateTaskD(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.touchGuard.start();
	}
}
