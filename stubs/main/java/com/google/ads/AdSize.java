// Stand-in for the old AdMob SDK's ad size (com.google.ads.AdSize); BANNER is the banner.
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(50);

	public final int height;

	public AdSize(int height) {
		this.height = height;
	}
}
