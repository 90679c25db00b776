/*
 * Calls setupAdView on the game activity; GameHandler posts it 100 ms after message 5.
 */
package com.b3u.gobobonuki.scene;

// Deferred action: Refresh display
final class RefreshGameDelayed implements Runnable {
    final GameHandler handler;
    RefreshGameDelayed(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        handler.activity.setupAdView();
    }
}
