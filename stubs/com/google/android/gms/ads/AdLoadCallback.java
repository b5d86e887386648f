/*
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt): the result of a load. A load
 * with a unit id gives a blank ad; one without fails with an error. Results come on the main
 * thread, as the real ones do.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** Delivers the blank ad, or the error for a missing unit id, on the main thread. */
    public static <AdT> void deliver(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a null or blank unit id fails here, whereas a real load can also fail on the
            // network or when no ad is available.
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
