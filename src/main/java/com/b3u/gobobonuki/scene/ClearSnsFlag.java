package com.b3u.gobobonuki.scene;

// Deferred action: Clear ready flag (SNS)
final class ClearSnsFlag implements Runnable {
    final GameHandler handler;
    ClearSnsFlag(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs alongside OpenSnsScreen; repeat SNS requests are ignored while ready is false.
        handler.activity.glView.ready = false;
    }
}
