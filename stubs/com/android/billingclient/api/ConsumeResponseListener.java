/*
 * Stand-in for Play Billing (the store's billing service is not rebuilt): told when a purchase has been consumed.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
