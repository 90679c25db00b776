/*
 * Starts GameActivity with INTENT_SCENE 5 and FLAG_ACTIVITY_CLEAR_TOP, then finishes the title
 * activity.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;

final class TitleStartSceneTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleStartSceneTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent(handler.activity, GameActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_SCENE", 5);
		handler.activity.startActivity(intent);
		
		handler.activity.finish();
	}
}
