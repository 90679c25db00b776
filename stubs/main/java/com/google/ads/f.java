// Stand-in for the old AdMob SDK's ad size (com.google.ads.f, as the app calls it); a is the banner.
package com.google.ads;

public class f {
	public static final f a = new f(50);

	public final int height;

	public f(int height) {
		this.height = height;
	}
}
