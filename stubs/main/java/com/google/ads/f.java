// Stand-in for the old AdMob SDK's ad size (com.google.ads.f, as the app calls it); a is the banner.
package com.google.ads;

public class f {
	public static final f a = new f(320, 50);

	public final int width, height;

	public f(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
