/*
 * Stand-in for Play Billing (the store's billing service is not rebuilt): the outcome of a billing call.
 */
package com.android.billingclient.api;

/**
 * Unlike Play Billing's, this result has no debug message.
 */
public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
