/*
 * Goes back to the title screen. It starts TitleActivity with clear-top and scene 5, then finishes
 * the game activity so it leaves the back stack. It sets the slide-left transition last.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;

import com.b3u.gobobonuki.R;

// Deferred action: return to title
final class ReturnToTitle implements Runnable {
    final GameHandler handler;
    ReturnToTitle(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        Intent intent = new Intent(handler.activity, TitleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INTENT_SCENE", 5);
        handler.activity.startActivity(intent);
        handler.activity.finish();
        handler.activity.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
    }
}
