/*
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt): events of a banner or native load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
