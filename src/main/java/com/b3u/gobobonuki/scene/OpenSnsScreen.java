package com.b3u.gobobonuki.scene;

import android.content.Intent;

import com.b3u.gobobonuki.R;
import com.b3u.gobobonuki.save.CharacterSelector;

// Deferred action: Open SNS screen
final class OpenSnsScreen implements Runnable {
    final GameHandler handler;
    /**
     * 0 when posted for message 9, 1 for message 10.
     */
    private final int status;
    OpenSnsScreen(GameHandler handler, int status) {
        this.handler = handler;
        this.status = status;
    }
    @Override
    public final void run() {
        handler.activity.started = false;
        Intent intent = new Intent(handler.activity, SNSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // lastScore is read when this runs, 100 ms after the request, not when it was posted.
        intent.putExtra("INTENT_VALUE", CharacterSelector.lastScore);
        intent.putExtra("INTENT_SNS_STATUS", status);
        intent.putExtra("INTENT_SCENE", 7);
        // Request code 0 returns the SNS screen's result to the game activity, which is not
        // finished.
        handler.activity.startActivityForResult(intent, 0);
        handler.activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
    }
}
