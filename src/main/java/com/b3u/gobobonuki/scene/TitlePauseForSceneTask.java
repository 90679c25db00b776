/*
 * A Runnable bound to the title's message handler; running it calls pauseGame on the activity's
 * glView.
 */
package com.b3u.gobobonuki.scene;

/**
 * Pauses the GL view ahead of the scene 5 launch.
 */
final class TitlePauseForSceneTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitlePauseForSceneTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.glView.pauseGame();
	}
}
