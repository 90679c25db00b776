/*
 * Delayed step for the developer page request: through its GameHandler it reaches the activity's
 * GL view and sets ready to false.
 */
package com.b3u.gobobonuki.scene;

// Deferred action: Clear ready flag
final class ClearLockForDeveloperPage implements Runnable {
    final GameHandler handler;
    ClearLockForDeveloperPage(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs alongside OpenDeveloperPageDelayed; repeat requests are ignored while ready is
        // false.
        handler.activity.glView.ready = false;
    }
}
