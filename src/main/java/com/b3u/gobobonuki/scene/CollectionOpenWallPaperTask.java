/*
 * Delayed step for request 1 from CollectionHandler: opens GetWallPaperActivity for a result and
 * plays a left slide.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;

import com.b3u.gobobonuki.R;

final class CollectionOpenWallPaperTask implements Runnable {
	final CollectionHandler handler;
	
	CollectionOpenWallPaperTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// Unlocks input, then opens the wallpaper screen with request code 0. The slide animation
		// follows the start call so it applies to it.
		handler.activity.started = false;
		Intent intent = new Intent(handler.activity, GetWallPaperActivity.class);
		// CLEAR_TOP removes any activities above an existing GetWallPaperActivity in the task
		// instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		handler.activity.startActivityForResult(intent, 0);
		
		handler.activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
}
