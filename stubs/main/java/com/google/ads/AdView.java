// Stand-in for the old AdMob SDK's ad view (com.google.ads.AdView): shows a plain placeholder
// banner and reports each load request to its listener. No ad server.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		setText("AD");
		setTextColor(Color.WHITE);
		setBackgroundColor(0xFFCC6600);
		setGravity(Gravity.CENTER);
		setMinHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
	}

	/** Sets the listener. */
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Loads an ad: the placeholder is always there, so the listener hears of success. */
	public void loadAd(AdRequest request) {
		if (listener != null) listener.onReceiveAd(this);
	}
}
