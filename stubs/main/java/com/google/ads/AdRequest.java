// Stand-in for the old AdMob SDK's ad request (com.google.ads.AdRequest).
package com.google.ads;

public class AdRequest {
	/** Why no ad came; the stand-in always has its placeholder, so it never gives one. */
	public enum ErrorCode {
	}
}
