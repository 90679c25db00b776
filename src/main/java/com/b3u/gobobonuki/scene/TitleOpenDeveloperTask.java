/*
 * Clears the activity's started flag, then opens the developer's store page with an ACTION_VIEW
 * intent, without finishing the title activity.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.net.Uri;

final class TitleOpenDeveloperTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleOpenDeveloperTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.started = false;
		Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		handler.activity.startActivity(intent);
	}
}
