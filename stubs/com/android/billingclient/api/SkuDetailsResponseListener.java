/*
 * Stand-in for Play Billing (the store's billing service is not rebuilt): told of the details of the asked products.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
