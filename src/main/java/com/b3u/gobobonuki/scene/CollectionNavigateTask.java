/*
 * Delayed step of leaving the collection: sceneIndex decides where to go, and any value other than
 * 3 or 4 leaves the activity open.
 */
package com.b3u.gobobonuki.scene;

import android.app.Activity;
import android.content.Intent;

final class CollectionNavigateTask implements Runnable {
	final CollectionHandler handler;
	
	CollectionNavigateTask(CollectionHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		// シーン移行
		if(handler.activity.sceneIndex == 3){
			// Scene 3 opens the title screen with scene 6 and finishes this one.
			Intent intent = new Intent(handler.activity, TitleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("INTENT_SCENE", 6);
			handler.activity.startActivity(intent);
 
			handler.activity.finish();
		}else if(handler.activity.sceneIndex == 4){
			// Scene 4 hands RESULT_OK and the scene index back to the caller.
			Intent intent = new Intent();
			intent.putExtra("INTENT_SCENE", handler.activity.sceneIndex);
			handler.activity.setResult(Activity.RESULT_OK, intent);

			handler.activity.finish();
		}
	}
}
