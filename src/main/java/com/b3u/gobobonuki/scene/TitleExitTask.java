/*
 * Clears the static returnedFromScene flag, so the next title start plays the opening animation,
 * then finishes the title activity.
 */
package com.b3u.gobobonuki.scene;

final class TitleExitTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleExitTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		TitleActivity.returnedFromScene = false;
		handler.activity.finish();
	}
}
