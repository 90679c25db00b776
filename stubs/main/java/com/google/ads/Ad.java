// Stand-in for the old AdMob SDK's ad (com.google.ads.Ad), which the ad view is.
package com.google.ads;

public interface Ad {
}
