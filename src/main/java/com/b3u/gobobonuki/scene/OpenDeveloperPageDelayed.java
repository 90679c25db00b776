/*
 * Opens the developer's store listing through an ACTION_VIEW intent. GameHandler posts it for code
 * 100, after the runnable that clears the lock.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.net.Uri;

// Deferred action: open developer page on the store
final class OpenDeveloperPageDelayed implements Runnable {
    final GameHandler handler;
    OpenDeveloperPageDelayed(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        handler.activity.started = false;
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        handler.activity.startActivity(intent);
    }
}
