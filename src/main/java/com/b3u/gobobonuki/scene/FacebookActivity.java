/*
 * Shows a full-screen share dialog. The activity reads an INTENT_VALUE number, builds the share
 * message from it and puts that message in an editable text field. It also sets up Facebook and
 * AsyncFacebookRunner objects and a status handler that gets this activity. The cancel button, the
 * end button and the back key all leave through closeActivity, using the same slide transition.
 */
package com.b3u.gobobonuki.scene;

import android.content.Context;
import android.media.AudioManager;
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
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.aldenex.ScreenScaler;
import com.aldenex.assets.AppConstants;

import java.io.UnsupportedEncodingException;

public class FacebookActivity extends FragmentActivity implements
		View.OnClickListener, AppConstants {
	public FrameLayout baseLayout;
	private Facebook facebook = null;
	public int intentValue;
	private AsyncFacebookRunner asyncRunner = null;
	public static String tokenKey = "access_token";
	public static String expiresKey = "access_expires";
	public static String prefsName = "Facebook_seting";
	public Handler handler;
	FrameLayout dialogLayout;
	EditText wallText;
	TextView statusText;
	Button okButton;
	Button cancelButton;
	Button endButton;
	public int statusTextSize = 0;
	public float screenScale;
	public ScreenScaler screenScaler;

	/**
	 * Builds the message from two string resources with the number between them and a fixed suffix
	 * at the end. For example, 250 gives the first text, "250", the second text, then the suffix.
	 * UTF-8 is a charset every Java platform must support, so the empty-string fallback is not
	 * expected to run.
	 */
	static String buildShareText(Context context, int intentValue) {
		String msg = context.getString(R.string.l_dialog_walltext) + intentValue
				+ context.getString(R.string.l_dialog_walltext2) + " http://share.example/app";

		try {
			msg = new String(msg.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.v("TFW_TRACE", "!ERROR getSNSText:" + e);
			msg = "";
		}

		return msg;
	}

	/**
	 * overridePendingTransition comes after finish so the slide applies to this exit.
	 */
	private void closeActivity() {
		this.finish();
		this.overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_right_out);
	}

	@Override
	public void onClick(View view) {
		// Cancel and end behave the same way; both close the screen.
		if (view == this.cancelButton || view == this.endButton)
			this.closeActivity();
		else if (view == this.okButton) {
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.screenScaler = ScreenScaler.getInstance(this);
		this.screenScale = this.screenScaler.getScale();
		// The window flags and no-title request come before setContentView, which Android requires
		// for requestWindowFeature.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The volume keys control music volume here.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		try {
			// A missing extra or a failed read leaves intentValue at 0.
			this.intentValue = this.getIntent().getIntExtra(
					"INTENT_VALUE", 0);
		} catch (Exception e) {
			Log.v("TFW_TRACE", "ERROR intent:" + e);
		}

		this.setContentView(R.layout.snsview);
		this.baseLayout = (FrameLayout) this.findViewById(R.id.base);
		this.screenScaler.adjustLayout(this, this.baseLayout,
				this.screenScale);
		this.dialogLayout = (FrameLayout) this.findViewById(R.id.dialog);
		this.wallText = (EditText) this.findViewById(R.id.walltext);
		this.statusText = (TextView) this.findViewById(R.id.text_status);
		this.okButton = (Button) this.findViewById(R.id.button_ok);
		this.okButton.setOnClickListener(this);
		this.cancelButton = (Button) this.findViewById(R.id.button_cansel);
		this.cancelButton.setOnClickListener(this);
		this.endButton = (Button) this.findViewById(R.id.button_end);
		this.endButton.setOnClickListener(this);
		// The message is prefilled but stays editable in the field.
		this.wallText.setText(buildShareText(this, this.intentValue));
		// statusTextSize is read here as a size in dip units.
		this.statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.statusTextSize);
		this.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		this.asyncRunner = new AsyncFacebookRunner(this.facebook);
		this.handler = new FacebookStatusHandler(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bl = false;
		// Back always returns false after closing; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.closeActivity();
		} else {
			bl = super.onKeyDown(keyCode, event);
		}
		return bl;
	}

}
