/*
 * Clears started, then opens this game's store listing through an ACTION_VIEW intent; GameHandler
 * posts it for code 106.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.net.Uri;

// Deferred action: open link to game store
final class OpenGameStorePage implements Runnable {
    final GameHandler handler;
    OpenGameStorePage(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        handler.activity.started = false;
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.b3u.gobobonuki");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        handler.activity.startActivity(intent);
    }
}
