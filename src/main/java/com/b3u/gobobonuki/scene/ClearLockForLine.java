/*
 * Delayed step for the LINE share request: through its GameHandler it reaches the activity's GL
 * view and sets ready to false.
 */
package com.b3u.gobobonuki.scene;

// Deferred action: Clear ready flag
final class ClearLockForLine implements Runnable {
    final GameHandler handler;
    ClearLockForLine(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs alongside ShareOnLine; later share, SNS or store requests are ignored while ready
        // is false.
        handler.activity.glView.ready = false;
    }
}
