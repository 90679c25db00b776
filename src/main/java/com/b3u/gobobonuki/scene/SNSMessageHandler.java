/*
 * Switches the SNS screen's widgets between five layouts, keyed by msg.what; the numbers match the
 * types passed to sendMessageType by SNSPostTask and PostRequestCallback. Each handled case sets
 * the visibility of all five views, so the layout depends only on the latest message.
 */
package com.b3u.gobobonuki.scene;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.b3u.gobobonuki.R;

final class SNSMessageHandler extends Handler {
	final SNSActivity activity;
	
	SNSMessageHandler(SNSActivity a) {
		
		activity = a;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Log.v("TFW_TRACE", "handleMessage:" + msg.what);

		switch(msg.what) {
		// 通常モード
		case 0:
			// Editing layout: OK, cancel and the wall text are shown, while the status text and
			// end button are hidden.
			activity.okButton.setVisibility(View.VISIBLE);
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.endButton.setVisibility(View.INVISIBLE);
			activity.walltext.setVisibility(View.VISIBLE);
			activity.statusText.setVisibility(View.INVISIBLE);
			break;

		// 投稿完了
		case 1:
			activity.okButton.setVisibility(View.INVISIBLE);
			activity.cancelButton.setVisibility(View.INVISIBLE);
			activity.endButton.setVisibility(View.VISIBLE);
			activity.walltext.setVisibility(View.INVISIBLE);
			activity.statusText.setVisibility(View.VISIBLE);
			// Only the end button and status text stay visible; snsStatus picks the text, 0 the
			// Twitter one and 1 the Facebook one, and any other value leaves the previous text.
			switch(activity.snsStatus) {
			case 0:
				activity.statusText.setText(R.string.l_dialog_twitter_end);
				break;
			case 1:
				activity.statusText.setText(R.string.l_dialog_facebook_end);
				break;
			}
			break;

		// エラー
		case 2:
			// The error and offline cases keep OK and cancel visible so the user can retry, and
			// hide the wall text behind the status message.
			activity.okButton.setVisibility(View.VISIBLE);
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.endButton.setVisibility(View.INVISIBLE);
			activity.walltext.setVisibility(View.INVISIBLE);
			activity.statusText.setVisibility(View.VISIBLE);
			activity.statusText.setText(R.string.l_dialog_error_retry);
			break;

		// インターネットに接続されていない
		case 3:
			activity.okButton.setVisibility(View.VISIBLE);
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.endButton.setVisibility(View.INVISIBLE);
			activity.walltext.setVisibility(View.INVISIBLE);
			activity.statusText.setVisibility(View.VISIBLE);
			activity.statusText.setText(R.string.l_dialog_NotConnectedToInternet);
			break;

		// 投稿中
		case 4:
			// While posting, every control is hidden, so nothing can be pressed until another
			// message arrives.
			activity.okButton.setVisibility(View.INVISIBLE);
			activity.cancelButton.setVisibility(View.INVISIBLE);
			activity.endButton.setVisibility(View.INVISIBLE);
			activity.walltext.setVisibility(View.INVISIBLE);
			activity.statusText.setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
	}
}
