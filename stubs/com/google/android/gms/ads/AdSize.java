/*
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt): a banner size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width, automatic height. */
    public static final AdSize SMART_BANNER = new AdSize();

    /**
     * This size carries no width or height, unlike the real AdSize, whose getWidth and getHeight
     * report them.
     */
    private AdSize() {
    }
}
