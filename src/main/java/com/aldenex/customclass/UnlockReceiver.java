/*
 * Broadcast receiver that, on the user-present broadcast, marks its BaseActivity unlocked,
 * unregisters itself and reruns onResume so music can resume.
 */
package com.aldenex.customclass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class UnlockReceiver extends BroadcastReceiver {
	UnlockReceiver( BaseActivity act ) {
		activity = act;
	}
	final BaseActivity activity;

	@Override
	public final void onReceive(Context ctx, Intent intent) {
		Log.v("app", "スクリーンロックが解除された!");
		activity.screenLocked = false;
		// Unregistering before onResume matters because onResume registers the receiver again if
		// the keyguard still reports a lock.
		activity.unregisterReceiver(activity.unlockReceiver);
		activity.onResume();
	}
}
