/*
 * Clears started, then opens a LINE message URL in an ACTION_VIEW intent. The message text comes
 * from getShareText with a fixed page link appended.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.net.Uri;

// Deferred action: share on Line
final class ShareOnLine implements Runnable {
    final GameHandler handler;
    ShareOnLine(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        handler.activity.started = false;
        Uri uri = Uri.parse("http://line.naver.jp/R/msg/text/?" + handler.activity.getShareText(" http://www.studio.example/works/iphone/gobobo/index.html"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        handler.activity.startActivity(intent);
    }
}
