/*
 * Stand-in for Play Billing (the store's billing service is not rebuilt): a product the store sells.
 */
package com.android.billingclient.api;

/**
 * Empty here, while Play Billing's holds the product's price and title.
 */
public class SkuDetails {
}
