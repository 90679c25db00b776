/*
 * Switches the visibility and status text of a Facebook dialog's views according to a message
 * code. Code 1 leaves only the end button and the finished text visible. Codes 2 and 3 show the OK
 * and cancel buttons for a retry, with either an error text or a no-connection text. Code 4 hides
 * all five views, and other codes change nothing. The wall text is hidden in every handled case,
 * and each message is logged first.
 */
package com.b3u.gobobonuki.scene;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.b3u.gobobonuki.R;

// Handler class for Facebook dialog status messages
final class FacebookStatusHandler extends Handler {
    final FacebookActivity activity;
    FacebookStatusHandler(FacebookActivity parent) {
        activity = parent;
    }
    @Override
    public final void handleMessage(Message msg) {
    	Log.v("TFW_TRACE", "handleMessage:" + msg.what);
        switch(msg.what) {
            case 1:
                activity.okButton.setVisibility(View.INVISIBLE);
                activity.cancelButton.setVisibility(View.INVISIBLE);
                activity.endButton.setVisibility(View.VISIBLE);
                activity.wallText.setVisibility(View.INVISIBLE);
                activity.statusText.setVisibility(View.VISIBLE);
                activity.statusText.setText(R.string.l_dialog_facebook_end);
                break;

            case 2:
            {
                activity.okButton.setVisibility(View.VISIBLE);
                activity.cancelButton.setVisibility(View.VISIBLE);
                activity.endButton.setVisibility(View.INVISIBLE);
                activity.wallText.setVisibility(View.INVISIBLE);
                activity.statusText.setVisibility(View.VISIBLE);
                activity.statusText.setText(R.string.l_dialog_error_retry);
            }
            break;
            
            case 3:
            {
                activity.okButton.setVisibility(View.VISIBLE);
                activity.cancelButton.setVisibility(View.VISIBLE);
                activity.endButton.setVisibility(View.INVISIBLE);
                activity.wallText.setVisibility(View.INVISIBLE);
                activity.statusText.setVisibility(View.VISIBLE);
                activity.statusText.setText(R.string.l_dialog_NotConnectedToInternet);
            }
            break;

            case 4:
                activity.okButton.setVisibility(View.INVISIBLE);
                activity.cancelButton.setVisibility(View.INVISIBLE);
                activity.endButton.setVisibility(View.INVISIBLE);
                activity.wallText.setVisibility(View.INVISIBLE);
                activity.statusText.setVisibility(View.INVISIBLE);
                break;
                
			default:
		        break;
		}

    }
}
