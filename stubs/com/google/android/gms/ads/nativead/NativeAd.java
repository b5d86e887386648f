/*
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt): a blank native ad.
 */
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public String getHeadline() {
        return "";
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
