/*
 * Opens the collection screen from the game. It clears started, then starts CollectionActivity for
 * a result with request code 0, clear-top and scene 4. It sets the slide-left transition right
 * after the start.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;

import com.b3u.gobobonuki.R;

// Deferred action: open collection
final class OpenCollection implements Runnable {
    final GameHandler handler;
    OpenCollection(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        handler.activity.started = false;
        Intent intent = new Intent(handler.activity,CollectionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_SCENE", 4);
        handler.activity.startActivityForResult(intent, 0);
        handler.activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
    }
}
