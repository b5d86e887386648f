/*
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt): what a rewarded ad pays out.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
