package com.b3u.gobobonuki.scene;

// Deferred action: Clear ready flag
final class ClearPopupFlag implements Runnable {
    final GameHandler handler;
    ClearPopupFlag(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs alongside OpenDeveloperPageDelayed; repeat requests are ignored while ready is
        // false.
        handler.activity.glView.ready = false;
    }
}
