/*
 * Clears the activity's started flag, then opens this app's own store page with an ACTION_VIEW
 * intent, without finishing the title activity.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.net.Uri;

final class TitleOpenStoreTask implements Runnable {
	final TitleMessageHandler handler;
	
	TitleOpenStoreTask(TitleMessageHandler h) {
		handler = h;
	}
	
	@Override
	public final void run() {
		handler.activity.started = false;
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.b3u.gobobonuki");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		handler.activity.startActivity(intent);
	}
}
