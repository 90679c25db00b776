/*
 * Runs one Twitter step off the UI thread, chosen by mode, which must be set before execute: 0
 * connects, 1 posts a tweet, 2 finishes login. The background step stores its result in succeeded,
 * and onPostExecute chains the next action on the UI thread. Mode 0 opens the browser at authUrl,
 * mode 2 starts a new mode 1 task, and mode 1 shows completion. Any failure clears the Twitter
 * prefs and shows the error layout.
 */
package com.b3u.gobobonuki.scene;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import twitter4j.TwitterException;

/**
 * Twitter投稿処理
 *
 * AsyncTaskを用いて非同期に実行する
 *
 */

public final class SNSPostTask extends AsyncTask{
	final SNSActivity activity;
	public int mode;
	public boolean succeeded;
	public SNSActivity ownerActivity;

	public SNSPostTask(SNSActivity a, SNSActivity owner) {
		activity = a;
		ownerActivity = owner;
	}
	
	private String runPost() {
		// Reset first so that a TwitterException or an unknown mode leaves the result false, which
		// onPostExecute treats as failure.
		succeeded = false;

		try {
			switch(mode) {
			case 0:
				succeeded = activity.connectTwitter();
				break;
			case 1:
				succeeded = activity.postTweet();
				break;
			case 2:
				succeeded = activity.finishTwitterLogin();
				break;
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {// 非同期部分
		return runPost();
	}
   
	@Override
	protected final void onPostExecute(Object resultObj) {// UIスレッドから呼ばれる
		super.onPostExecute(resultObj);

		// succeeded is written in doInBackground and read here; AsyncTask runs this only after
		// doInBackground returns.
		if(succeeded) {
			switch(mode) {
			// 投稿処理
			case 1:
				activity.sendMessageType(1);
				break;
			// ログイン完了後、投稿処理へ
			case 2:
				activity.runTwitterTask(1);
				break;
			// ログイン処理
			case 0:
				Intent callBrowser = new Intent("android.intent.action.VIEW", Uri.parse(activity.authUrl));
				activity.startActivity(callBrowser);
				break;
			}
		} else {
			activity.clearTwitterPrefs();
			activity.sendMessageType(2);
		}
	}
   
	@Override
	protected final void onPreExecute() {// UIスレッドから呼ばれる
		super.onPreExecute();

		switch(mode) {
		// Only posting shows the busy layout (type 4); the connect and login steps leave the
		// screen as it is.
		case 1:
			activity.sendMessageType(4);
			break;
		}
	}
}
