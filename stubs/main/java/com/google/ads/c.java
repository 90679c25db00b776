// Stand-in for the old AdMob SDK's ad request (com.google.ads.c, as the app calls it).
package com.google.ads;

public class c {
}
