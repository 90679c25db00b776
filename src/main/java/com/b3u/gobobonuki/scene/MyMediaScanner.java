/*
 * Callback pair for the activity's mediaScanner: the connection starting triggers a scan of
 * wallpaperFile as a PNG, and the scan finishing closes the connection.
 */
package com.b3u.gobobonuki.scene;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Scans the freshly saved wallpaper file once the scanner connects, then disconnects.
 */
final class MyMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
	final GetWallPaperActivity activity;
	
	MyMediaScanner(GetWallPaperActivity a) {
		activity = a;
	}
	
	@Override
	public final void onMediaScannerConnected() {
		// wallpaperFile must already be set when the connection comes up.
		activity.mediaScanner.scanFile(activity.wallpaperFile.getAbsolutePath(), "image/png");
	}
	
	@Override
	public final void onScanCompleted(String path, Uri uri) {
		Log.v("wpSaveActivity", "scanned:" + path);
		activity.mediaScanner.disconnect();
	}
}
