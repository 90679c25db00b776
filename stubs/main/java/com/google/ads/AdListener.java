// Stand-in for the old AdMob SDK's ad listener (com.google.ads.AdListener).
package com.google.ads;

public interface AdListener {
	/** An ad was received. */
	void onReceiveAd(Ad ad);

	/** No ad could be received. */
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);
}
