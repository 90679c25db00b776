/*
 * Opens the developer's store listing through an ACTION_VIEW intent after clearing started on the
 * activity of a CollectionHandler.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.net.Uri;

// Deferred action: open developer page on the store
final class OpenDeveloperPage implements Runnable {
    final CollectionHandler owner;
    OpenDeveloperPage(CollectionHandler owner) {
        this.owner = owner;
    }
    @Override
    public final void run() {
        owner.activity.started = false;
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        owner.activity.startActivity(intent);
    }
}
