/*
 * Runs on the thread that created it and turns collection-screen message codes into work: 0 leaves
 * the screen, 1 opens the wallpaper screen, 100 opens the developer page, 4 plays a sound and 5
 * brings the ad back. Each delayed step is a small Runnable that reaches the activity through this
 * handler; codes not listed do nothing.
 */
package com.b3u.gobobonuki.scene;

import android.os.Handler;
import android.os.Message;

/**
 * Handles collection screen requests. Leaving locks input, removes the ad view and sets the scene
 * to frame 99, then runs its tasks 100 ms later.
 */
final class CollectionHandler extends Handler {
	final CollectionActivity activity;
	
	CollectionHandler(CollectionActivity a) {
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
        case 0:
			activity.started = true;
			activity.removeAdView();
			activity.collectionScene.frameIndex = 99;
        	// Both tasks get the same 100 ms delay on this thread's looper and run in the order
        	// posted, so the view is paused before navigation starts.
        	new Handler().postDelayed(new CollectionPauseTask(this), 100);
			new Handler().postDelayed(new CollectionNavigateTask(this), 100);// back to the screen that opened the book
			break;
        // wallpaper
        case 1:
        	// Acts only while the view is ready. The paired task clears ready when its delay ends.
        	if(activity.glView.ready) {
	        	activity.started = true;
				new Handler().postDelayed(new CollectionClearLockForWallPaperTask(this), 100);	// clears ready
	        	new Handler().postDelayed(new CollectionOpenWallPaperTask(this), 100);// open the wallpaper screen
        	}
			break;
        // developer page
        case 100:
        	if(activity.glView.ready) {
	        	activity.started = true;
				new Handler().postDelayed(new CollectionClearLockForDeveloperTask(this), 100);	// clears ready
	        	new Handler().postDelayed(new OpenDeveloperPage(this), 100);// open the store
        	}
			break;
        case 4:
        	// arg1 is the sound to play. The collection scene sends 12 here.
        	activity.soundEffects.playSound(msg.arg1);
        	break;
        case 5:
			// No ready check here, unlike cases 1 and 100.
			new Handler().postDelayed(new CollectionRefreshTask(this), 100);	// show the ad again
        	break;
        }
	}
}
