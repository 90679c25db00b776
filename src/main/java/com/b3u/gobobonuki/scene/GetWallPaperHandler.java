/*
 * Turns each wallpaper state code into a dialog layout on GetWallPaperActivity: the code decides
 * which buttons show and which message text appears, and then the status text and the dialog are
 * made visible together.
 */
package com.b3u.gobobonuki.scene;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.b3u.gobobonuki.R;

/**
 * Shows the wallpaper dialog for the state in msg.what: 0 ask to save, 1 save failed, 2 saved (OK
 * sets the wallpaper), 3 setting failed, 4 wallpaper set. Any other code changes nothing.
 */
final class GetWallPaperHandler extends Handler {
	final GetWallPaperActivity activity;
	
	GetWallPaperHandler(GetWallPaperActivity a) {
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// Every message is logged, unknown codes included, before the switch.
		Log.v("TFW_TRACE", "handleMessage:" + msg.what);

		switch(msg.what) {
		// OK goes on to the next step, so OK and cancel are shown
		case 0:
		case 2:
			activity.okButton.setVisibility(View.VISIBLE);
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.endButton.setVisibility(View.INVISIBLE);
			activity.statusText.setText(msg.what == 0 ? R.string.l_dialog_wallpaper_save
					: R.string.l_dialog_wallpaper_saved);
			break;

		// Last step or failure: only end is shown
		case 1:
		case 3:
		case 4:
			activity.okButton.setVisibility(View.INVISIBLE);
			activity.cancelButton.setVisibility(View.INVISIBLE);
			activity.endButton.setVisibility(View.VISIBLE);
			activity.statusText.setText(msg.what == 1 ? R.string.l_dialog_wallpaper_save_error
					: msg.what == 3 ? R.string.l_dialog_wallpaper_set_error
					: R.string.l_dialog_wallpaper_set);
			break;

		default:
			// Returning here skips the two lines below, so an unknown code does not reveal the
			// dialog.
			return;
		}
		activity.statusText.setVisibility(View.VISIBLE);
		activity.dialogLayout.setVisibility(View.VISIBLE);
	}
}
