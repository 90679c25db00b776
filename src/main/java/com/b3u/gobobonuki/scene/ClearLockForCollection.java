/*
 * Holds the GameHandler it is posted from and, when run, reaches through it to the activity's GL
 * view and clears that view's ready flag.
 */
package com.b3u.gobobonuki.scene;

// Deferred action: Clear ready flag
final class ClearLockForCollection implements Runnable {
    final GameHandler handler;
    ClearLockForCollection(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs alongside OpenCollection; repeat requests are ignored while ready is false.
        handler.activity.glView.ready = false;
    }
}
