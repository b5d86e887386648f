/*
 * Stand-in for Google Mobile Ads (the ad service is not rebuilt): an error of a load or a show.
 */
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    /**
     * The code and domain are dropped here; the real AdError keeps both for getCode and getDomain.
     */
    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
