/*
 * Share screen for Twitter or Facebook, picked by the INTENT_SNS_STATUS extra. onCreate builds the
 * layout, fills the editable text from FacebookActivity.buildShareText and sends message 0 to
 * SNSMessageHandler, which drives what the dialog shows. Pressing OK checks the network, then
 * either runs SNSPostTask in mode 0, 1 or 2 for Twitter, or opens a Facebook session whose
 * callback ends in postToFacebook. The Twitter sign-in is split across calls: connectTwitter keeps
 * the request token, onNewIntent picks up the verifier, and finishTwitterLogin trades both for the
 * stored access token.
 */
package com.b3u.gobobonuki.scene;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.b3u.gobobonuki.R;
import com.facebook.Request;
import com.facebook.Session;
import com.aldenex.ScreenScaler;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Posts the share text to Twitter (snsStatus 0) or Facebook (snsStatus 1). Twitter signs in through
 * the browser, which comes back to this screen at callbackUrl; the access token is kept in the
 * preferences. Cancel, end and the back key close the screen.
 */
public class SNSActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Must match the URI the browser returns to, since onNewIntent reads the verifier from that
	 * intent's data.
	 */
	public static String callbackUrl = "gobobonuki://twitter";
	public static String tokenKey = "oauth_token";
	public static String secretKey = "oauth_token_secret";
	/**
	 * Preferences file that holds only the Twitter token and secret; clearTwitterPrefs wipes all
	 * of it.
	 */
	public static String prefsName = "Twitter_seting";
	public FrameLayout baseLayout;
	public int intentValue;
	public int snsStatus;
	public String authUrl;
	public Handler handler;
	EditText walltext;
	TextView statusText;
	Button okButton;
	Button cancelButton;
	Button endButton;
	public float screenScale;
	public ScreenScaler screenScaler;
	/**
	 * Set by connectTwitter and needed again by finishTwitterLogin, so both must run on the same
	 * instance of this activity.
	 */
	private Twitter twitter;
	private RequestToken requestToken;
	/**
	 * Filled from the callback URI in onNewIntent; stays null until the browser sign-in returns.
	 */
	private String verifier;

	private void closeActivity() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	/**
	 * Message codes sent from this class: 0 on create, 2 when the Facebook session closes, 3 with
	 * no network, 4 before the Facebook session opens.
	 */
	public void sendMessageType(int type) {
		this.handler.sendMessage(this.handler.obtainMessage(type));
	}

	/**
	 * Modes used by this class: 0 when no token is kept, 1 when one is kept, 2 after the browser
	 * returns with a verifier.
	 */
	public void runTwitterTask(int mode) {
		SNSPostTask task = new SNSPostTask(this, this);
		task.mode = mode;
		task.execute();
	}

	/** Gets a request token; authUrl is the page where the user signs in. */
	public boolean connectTwitter() throws TwitterException {
		this.twitter = new TwitterFactory().getInstance();
		this.requestToken = this.twitter.getOAuthRequestToken(callbackUrl);
		this.authUrl = this.requestToken.getAuthorizationURL();
		return true;
	}

	/** Trades the request token and the verifier from the browser for the access token and keeps it. */
	public boolean finishTwitterLogin() throws TwitterException {
		AccessToken accessToken = this.twitter.getOAuthAccessToken(this.requestToken, this.verifier);
		SharedPreferences.Editor editor = getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putString(tokenKey, accessToken.getToken());
		editor.putString(secretKey, accessToken.getTokenSecret());
		editor.commit();
		return true;
	}

	public boolean postTweet() throws TwitterException {
		SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Reads the token and secret written by finishTwitterLogin; onClick picks mode 1 only when
		// the token is present.
		Twitter poster = new TwitterFactory().getInstance(new AccessToken(
				prefs.getString(tokenKey, null), prefs.getString(secretKey, null)));
		// Posts what the edit field holds at this moment, so the user's edits are included.
		poster.updateStatus(this.walltext.getText().toString());
		return true;
	}

	public void clearTwitterPrefs() {
		SharedPreferences.Editor editor = getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/** Called for every session state change; an opened session posts the text as a status update. */
	public void postToFacebook(Session session) {
		// A state that is neither opened nor closed, such as one still opening, does nothing.
		if (session.isOpened()) {
			Request.newStatusUpdateRequest(session, this.walltext.getText().toString(),
					new PostRequestCallback(this)).executeAsync();
		} else if (session.isClosed()) {
			this.sendMessageType(2);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == this.cancelButton || view == this.endButton)
			this.closeActivity();
		else if (view == this.okButton) {
			// getActiveNetworkInfo gives null when no network is active, which is handled like a
			// disconnected one.
			NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				this.sendMessageType(3);
			} else if (this.snsStatus == 0) {
				// A kept access token posts at once; otherwise the browser sign-in comes first.
				if (getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(tokenKey, null) != null)
					this.runTwitterTask(1);
				else
					this.runTwitterTask(0);
			} else if (this.snsStatus == 1) {
				this.sendMessageType(4);
				Session.openActiveSession(this, true, new SessionStatusCallback(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.screenScaler = ScreenScaler.getInstance(this);
		this.screenScale = this.screenScaler.getScale();
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			// Missing extras default to 0, which selects Twitter.
			this.intentValue = this.getIntent().getIntExtra(
					"INTENT_VALUE", 0);
			this.snsStatus = this.getIntent().getIntExtra(
					"INTENT_SNS_STATUS", 0);
		} catch (Exception e) {
			Log.v("TFW_TRACE", "ERROR intent:" + e);
		}

		this.setContentView(R.layout.snsview);
		this.baseLayout = (FrameLayout) this.findViewById(R.id.base);
		this.screenScaler.adjustLayout(this, this.baseLayout,
				this.screenScale);
		this.walltext = (EditText) this.findViewById(R.id.walltext);
		this.statusText = (TextView) this.findViewById(R.id.text_status);
		this.okButton = (Button) this.findViewById(R.id.button_ok);
		this.okButton.setOnClickListener(this);
		this.cancelButton = (Button) this.findViewById(R.id.button_cansel);
		this.cancelButton.setOnClickListener(this);
		this.endButton = (Button) this.findViewById(R.id.button_end);
		this.endButton.setOnClickListener(this);
		this.walltext.setText(FacebookActivity.buildShareText(this, this.intentValue));
		this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
		this.handler = new SNSMessageHandler(this);
		// The handler is created right before this, since sendMessageType needs it.
		this.sendMessageType(0);
	}

	/** The browser's sign-in comes back here at callbackUrl with the verifier. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// An intent with no data is ignored.
		if (uri != null) {
			this.verifier = uri.getQueryParameter("oauth_verifier");
			this.runTwitterTask(2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and returns false; other keys get the default handling.
		boolean bl = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeActivity();
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

}
