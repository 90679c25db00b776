/*
 * A Runnable holding the title's message handler whose run calls pauseGame on its activity's
 * glView.
 */
package com.b3u.gobobonuki.scene;

/**
 * Pauses the GL view ahead of the exit task.
 */
final class TitlePauseForExitTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitlePauseForExitTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.pauseGame();
	}
}
