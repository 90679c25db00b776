/*
 * Delayed step for the SNS screen request: through its GameHandler it reaches the activity's GL
 * view and sets ready to false.
 */
package com.b3u.gobobonuki.scene;

// Deferred action: Clear ready flag (SNS)
final class ClearLockForSns implements Runnable {
    final GameHandler handler;
    ClearLockForSns(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs alongside OpenSnsScreen; repeat SNS requests are ignored while ready is false.
        handler.activity.glView.ready = false;
    }
}
