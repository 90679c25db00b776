/*
 * Posted by GameHandler when heading back to the title; halts the GL view and the chargeMusic
 * player before the title scene takes over.
 */
package com.b3u.gobobonuki.scene;

// Deferred action: pause the view and stop sound effects
final class PauseForTitle implements Runnable {
    final GameHandler handler;
    PauseForTitle(GameHandler handler) {
        this.handler = handler;
    }
    @Override
    public final void run() {
        // Runs 100 ms after message 0, posted just before ReturnToTitle.
        handler.activity.glView.pauseGame();
        handler.activity.chargeMusic.stop();
    }
}
