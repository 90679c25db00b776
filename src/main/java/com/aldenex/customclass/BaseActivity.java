/*
 * Abstract base activity that sets up a fullscreen, untitled window whose volume keys control
 * music, shares a screen scaler and sound-effect singleton, and can add an AdMob banner.
 * Subclasses supply contentLayout and musicPlayer. onResume asks the keyguard whether the lock
 * screen is up. If it is, onResume registers an UnlockReceiver and holds back music. If not, music
 * restarts only when an earlier pause left a resume request. Once unlocked, the receiver clears
 * screenLocked and calls onResume again, which is how music resumes after unlocking.
 */
package com.aldenex.customclass;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.b3u.gobobonuki.R;
import com.aldenex.ScreenScaler;
import com.aldenex.assets.AppConstants;
import com.aldenex.assets.AssetTable;
import com.aldenex.assets.PrefsConstants;
import com.aldenex.view.ViewRecycler;

public abstract class BaseActivity extends Activity implements View.OnClickListener,
		com.google.ads.AdListener, PrefsConstants, AppConstants, AssetTable {

	public com.google.ads.AdView adView;
	public FrameLayout adContainer;
	
	public FrameLayout contentLayout;
	public ScreenScaler screenScaler;
	public float screenScale;
	public MusicPlayer musicPlayer;
	public SoundEffects soundEffects;
	public boolean screenLocked;
	public float fadeLevel = 0.0f;	
	public float fadeTarget = 0.0f;
	public int adRetryCount = 0;
	public boolean adLoaded = false;
	
	@Override
	public final void onReceiveAd(com.google.ads.Ad ad) {
		Log.v("AdMob", "成功");
	}
	@Override
	public final void onFailedToReceiveAd(com.google.ads.Ad ad,
			com.google.ads.AdRequest.ErrorCode error) {
		Log.v("AdMob", "失敗");
	}
	
	public final void setupAdView( ) {
		// findViewById returns null unless the current content view holds an R.id.adMob view, and
		// addView then throws, so call this only after setContentView.
		adContainer = (FrameLayout) findViewById(R.id.adMob);	
			adView = new com.google.ads.AdView(this, com.google.ads.AdSize.BANNER,
					"YOUR_ADMOB_PUBLISHER_ID");
			// The banner fills the container's width, wraps its height and sits at the bottom
			// centre.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			adContainer.addView(adView, params);
			adView.setAdListener(this);
			// The request loads asynchronously, and its result goes only to onReceiveAd or
			// onFailedToReceiveAd above, which just log it.
			adView.loadAd(new com.google.ads.AdRequest());
	}
	
	/**
	 * Nulling adView makes a second call a no-op; adContainer stays set until onDestroy clears it.
	 */
	public final void removeAdView( ) {
		if(adContainer != null && adView != null) {
			adContainer.removeView(adView);
			adView = null;
		}
	}
		
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is only a default, since onResume recomputes the flag from the keyguard before it
		// is used.
		screenLocked = false;
		screenScaler = ScreenScaler.getInstance(this);
		screenScale = screenScaler.getScale();
		soundEffects = SoundEffects.getInstance(this);
		
		//フルスクリーン
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before any content is added, so subclasses have to call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// ボタンで音量調節可能
		this.setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The music is released on every destroy. If the last onResume found the lock screen up, the
		// unlock receiver goes too; the rest of the cleanup runs only for a destroy while unlocked.
		if (musicPlayer != null) musicPlayer.release();
		musicPlayer = null;
		if (screenLocked) {
			unregisterReceiver(unlockReceiver);
		}
		if (screenLocked == false) {
			//解放処理
			Log.v("BaseActivity", "! onDestroy");
			ViewRecycler.recycleView(contentLayout);
			contentLayout = null;
			removeAdView();
			adContainer = null;
			screenScaler = null;
			soundEffects = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("BaseActivity", "! onPause");
		if (musicPlayer != null) {
			musicPlayer.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("BaseActivity", "! onResume");
		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// This is true while the lock screen is shown, for example when the activity resumes
		// behind it after the screen turns on.
		screenLocked = km.inKeyguardRestrictedInputMode();
		if (screenLocked) {
			Log.v("app", "スクリーンロック状態");
			// ロックの解除を監視するインテントフィルタを登録
			IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
			// The same receiver instance is registered on each locked resume and unregisters
			// itself when the user unlocks.
			registerReceiver(unlockReceiver, filter);
		} else {
			Log.v("app", "スクリーンロック解除状態");
		}
		// With screenLocked first in the condition, a locked resume never consumes the request, so
		// it survives until the receiver's onResume after unlocking.
		if (!screenLocked && musicPlayer != null && musicPlayer.consumeResumeRequest()) {
			musicPlayer.play();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.v("BaseActivity", "! onWindowFocusChanged");
	}

	/**
	 * The receiver is created per activity, so register and unregister always act on the same
	 * instance.
	 */
	UnlockReceiver unlockReceiver = new UnlockReceiver(this);
}
