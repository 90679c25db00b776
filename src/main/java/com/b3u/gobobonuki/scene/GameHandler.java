/*
 * Turns message codes from the game into activity actions. Most screen changes set started to true
 * and post two runnables to the main looper 100 ms later. Because the runnables have the same
 * delay and are posted in order, the lock-clearing one runs before the action, and the action's
 * runnable sets started back to false. Requests that open another screen are dropped while glView
 * is not ready. Music, sound and bonus-player codes act at once, and unlisted codes are ignored.
 */
package com.b3u.gobobonuki.scene;

import android.os.Handler;
import android.os.Message;

// Handler class for main scene events
final class GameHandler extends Handler {
    final GameActivity activity;
    GameHandler(GameActivity parent) {
        activity = parent;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:  // タイトルに戻る
                activity.started = true;
                activity.removeAdView();
                // Frame 99 makes the renderer draw only a plain quad while the title screen is
                // being opened.
                activity.renderer.frameIndex = 99;
                new Handler().postDelayed(new PauseForTitle(this), 100L);
                new Handler().postDelayed(new ReturnToTitle(this), 100L);
                break;
	        case 2:
                activity.chargeMusic.start();
                break;
	        case 3:
	        	activity.chargeMusic.stop();
	        	break;
            case 4:
                // arg1 carries the sound to play.
                activity.soundEffects.playSound(msg.arg1);
                break;
            case 5:
                // The ad view is rebuilt 100 ms after message 5 rather than at once.
                new Handler().postDelayed(new RefreshGameDelayed(this), 100L);
                break;

            case 8:  // Share on LINE
            	if (!activity.glView.ready) break;
            	activity.started = true;
                new Handler().postDelayed(new ClearLockForLine(this), 100L);
                new Handler().postDelayed(new ShareOnLine(this), 100L);
                break;

            case 9:  // SNS
            case 10:
            	if (!activity.glView.ready) break;
            	activity.started = true;
                // Code 9 becomes SNS status 0 and code 10 becomes status 1; the status is passed
                // to OpenSnsScreen as an intent extra.
                int status = (msg.what == 9) ? 0 : 1;
                new Handler().postDelayed(new ClearLockForSns(this), 100L);
                new Handler().postDelayed(new OpenSnsScreen(this, status), 100L);
                break;

            case 100:  // Developer page
            	if (!activity.glView.ready) break;
            	activity.started = true;
                new Handler().postDelayed(new ClearLockForDeveloperPage(this), 100L);
                new Handler().postDelayed(new OpenDeveloperPageDelayed(this), 100L);
                break;

            case 102:  // Collection
            	if (!activity.glView.ready) break;
                activity.started = true;
                activity.removeAdView();
                activity.renderer.frameIndex = 99;
                new Handler().postDelayed(new ClearLockForCollection(this), 100L);
                new Handler().postDelayed(new OpenCollection(this), 100L);
                break;

            case 103:
            	activity.bonusPlayer.play();
            	break;
            case 104:
            	activity.bonusPlayer.pause();
            	break;
            case 105:
            	 // arg1 is the volume, 0 to 100.
            	 activity.bonusPlayer.setVolume(msg.arg1);
             	 break;

	        case 106:  // Store page
	        	if (!activity.glView.ready) break;
	        	activity.started = true;
	        	new Handler().postDelayed(new ClearLockForStorePage(this), 100L);
                new Handler().postDelayed(new OpenGameStorePage(this), 100L);
	        	break;
        }
    }
}
