/*
 * Clears the started flag, then calls the static TitleActivity.resetAndReload with the same
 * activity.
 */
package com.b3u.gobobonuki.scene;

final class TitleResetAndReloadTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleResetAndReloadTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.started = false;
		TitleActivity.resetAndReload(handler.activity);
	}
}
