/*
 * A Runnable that keeps the title's message handler and, when run, calls pauseGame on its
 * activity's glView.
 */
package com.b3u.gobobonuki.scene;

/**
 * Pauses the GL view ahead of the game scene launch.
 */
final class TitlePauseForGameTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitlePauseForGameTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.pauseGame();
	}
}
