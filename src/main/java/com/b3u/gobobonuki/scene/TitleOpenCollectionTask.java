/*
 * Starts CollectionActivity with INTENT_SCENE 3 and FLAG_ACTIVITY_CLEAR_TOP, then finishes the
 * title activity.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;

import com.b3u.gobobonuki.R;

final class TitleOpenCollectionTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleOpenCollectionTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		Intent intent = new Intent(handler.activity, CollectionActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("INTENT_SCENE", 3);
		handler.activity.startActivity(intent);
		
		handler.activity.finish();
		
		// overridePendingTransition has to follow startActivity or finish to apply the slide-left
		// animation to this change.
		handler.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
