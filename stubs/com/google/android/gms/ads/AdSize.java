/*
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt): a banner size in dp.
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** Full width; -2 is the automatic height. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
