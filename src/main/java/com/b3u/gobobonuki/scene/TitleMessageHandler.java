/*
 * Turns the numbered messages from the title view into activity actions. Messages 0, 1, 101, 102
 * and 900 each post two Runnables with the same 100 ms delay, and equal delays keep them in
 * posting order. Scene changes 1, 101 and 102 first set started, remove the ad view and set the
 * renderer's frameIndex to 99. Message 4 plays the sound whose id is in arg1, and 5 posts
 * TitleRefreshTask.
 */
package com.b3u.gobobonuki.scene;

import android.os.Handler;
import android.os.Message;

final class TitleMessageHandler extends Handler {
	final TitleActivity activity;
	
	TitleMessageHandler(TitleActivity a) {
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
        case 0:
        	// Each new Handler() binds to the looper of this thread, which exists because
        	// handleMessage runs on it.
        	new Handler().postDelayed(new TitlePauseForExitTask(this), 100);
        	new Handler().postDelayed(new TitleExitTask(this), 100);	// 終了する
			break;
        case 1:
			activity.started = true;
			activity.removeAdView();
			activity.renderer.frameIndex = 99;
        	new Handler().postDelayed(new TitlePauseForSceneTask(this), 100);
			new Handler().postDelayed(new TitleStartSceneTask(this), 100);// 次のシーンへ移行する
			break;
        case 102:
			activity.started = true;
			activity.removeAdView();
			activity.renderer.frameIndex = 99;
        	new Handler().postDelayed(new TitlePauseForCollectionTask(this), 100);
			new Handler().postDelayed(new TitleOpenCollectionTask(this), 100);// コレクション画面へ移行する
			break;
        case 101:
			activity.started = true;
			activity.removeAdView();
			activity.renderer.frameIndex = 99;
        	new Handler().postDelayed(new TitlePauseForGameTask(this), 100);
			new Handler().postDelayed(new TitleStartGameTask(this), 100);// ゲーム画面へ移行する
			break;
        // デベロッパー
        case 100:
        	// Acts only while glView.ready is set. The paired task clears ready when its delay
        	// ends.
        	if(activity.glView.ready) {
	        	activity.started = true;
				new Handler().postDelayed(new TitleClearLockForDeveloperTask(this), 100);	// ロックを解除する
	        	new Handler().postDelayed(new TitleOpenDeveloperTask(this), 100);// ストアへ移動する
        	}
			break;
        case 4:
        	// arg1 carries the sound id, e.g. 11 for most menu choices in TitleGLView.
        	activity.soundEffects.playSound(msg.arg1);
        	break;
        case 900:
        	activity.started = true;
			new Handler().postDelayed(new TitleClearLockForReloadTask(this), 100);	// ロックを解除する
        	new Handler().postDelayed(new TitleResetAndReloadTask(this), 100);	// 再ロードする
        	break;
        case 5:
			new Handler().postDelayed(new TitleRefreshTask(this), 100);	// 再表示する
        	break;
        // ☆レビュー
        case 106:
        	// The same ready guard as message 100: while glView.ready is false, a review request
        	// is dropped.
        	if(activity.glView.ready) {
        		activity.started = true;
				new Handler().postDelayed(new TitleClearLockForStoreTask(this), 100);	// ロックを解除する
	        	new Handler().postDelayed(new TitleOpenStoreTask(this), 100);	// ストアへ移動する
        	}
			break;
        }
	}
}
