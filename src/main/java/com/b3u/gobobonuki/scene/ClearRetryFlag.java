package com.b3u.gobobonuki.scene;

// Deferred action: Clear ready flag
final class ClearRetryFlag implements Runnable {
    final GameHandler handler;
    ClearRetryFlag(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs alongside OpenCollection; repeat requests are ignored while ready is false.
        handler.activity.glView.ready = false;
    }
}
