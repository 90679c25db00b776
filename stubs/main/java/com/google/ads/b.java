// Stand-in for the old AdMob SDK's ad listener (com.google.ads.b, as the app calls it).
package com.google.ads;

public interface b {
	/** An ad was received. */
	void e();

	/** No ad could be received. */
	void f();
}
