/*
 * Drives Play Billing for one in-app SKU. The caller must set the SKU name and both listeners
 * before startConnection, because the details query uses the name and the listeners are called
 * directly. Once connected, the details of the single SKU are cached, and a tap on
 * getOnClickListener's listener launches the flow, waiting for those details if needed. Results
 * arrive in onPurchasesUpdated, which consumes and forwards each purchase; purchaseOKApi reports
 * the outcome to the backend.
 */
package com.obvatra.simba.mahakalapp.google.in.purchase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.gsonclass.StatusMessageResponse;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.LogTag;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Buys one consumable SKU through Play Billing. startConnection connects and asks for the SKU's
 * details, which reach the Billing callback; getOnClickListener launches the billing flow. Each
 * outcome of the flow reaches its own HandlePurchase callback, and a bought item is consumed.
 */
public class InAppPurchase implements PurchasesUpdatedListener {

    public interface HandlePurchase {
        void purchaseOK(@NonNull BillingResult billingResult, @Nullable Purchase purchase);

        void purchaseCANCEL(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList);

        void purchaseDone(@NonNull BillingResult billingResult, @Nullable Purchase purchase);

        void purchaseERROR(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchaseList);
    }

    public interface Billing {
        void skuResponse(BillingResult billingResult, List<SkuDetails> skulist);
    }

    private final Activity activity;
    private final BillingClient billingClient;
    private HandlePurchase handlePurchase;
    private Billing billing;
    private String skuItemName;
    /**
     * Holds the first result of the details query; it is null until that result arrives, and
     * launching needs it.
     */
    private SkuDetails skuDetails;
    /**
     * Remembers a tap made before the details arrived, so the query callback can launch the flow
     * then; it is cleared whenever a flow launches.
     */
    private boolean launchOnDetails;

    public InAppPurchase(Activity activity, Context context) {
        this.activity = activity;
        // This object is its own PurchasesUpdatedListener, so every flow result lands in
        // onPurchasesUpdated; the Billing library requires pending purchases to be enabled.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    public void setHandlePurchase(HandlePurchase handlePurchase) {
        this.handlePurchase = handlePurchase;
    }

    public void setSkuItemName(String skuItemName) {
        this.skuItemName = skuItemName;
    }

    public void setBilling(Billing billing) {
        this.billing = billing;
    }

    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On failure the error is only logged and skuDetails stays null. A tap then only
                // sets launchOnDetails, and the flow opens if a later startConnection fetches the
                // details.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    querySkuDetails();
                } else {
                    Log.e(LogTag.EXCEPTION, "Billing setup failed: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(LogTag.EXCEPTION, "Billing service disconnected");
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(skuItemName))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Only the first detail is kept, since one SKU was asked for, and an empty or null
                // list leaves skuDetails unset. Billing hears every response, empty ones included.
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    skuDetails = skuDetailsList.get(0);
                    if (launchOnDetails) {
                        launchBillingFlow();
                    }
                }
                billing.skuResponse(billingResult, skuDetailsList);
            }
        });
    }

    /**
     * Launches the billing flow for the SKU; a tap that comes before its details launches it as
     * soon as they arrive.
     */
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the flag first keeps a tap made before the details exist: a tap during
                // the query launches the flow from onSkuDetailsResponse.
                launchOnDetails = true;
                if (skuDetails != null) {
                    launchBillingFlow();
                }
            }
        };
    }

    private void launchBillingFlow() {
        // Cleared first so one tap opens the flow once.
        launchOnDetails = false;
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK and ITEM_ALREADY_OWNED both consume and forward each purchase: OK goes to purchaseOK
        // and already-owned to purchaseDone. A null list with either code forwards nothing.
        // Cancellation and every other code pass the raw list, which may be null.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                if (purchases == null) {
                    break;
                }
                for (Purchase purchase : purchases) {
                    // Consumption starts before the callback and finishes asynchronously, so it
                    // may still be running when the callback runs.
                    consume(purchase);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        handlePurchase.purchaseOK(billingResult, purchase);
                    } else {
                        handlePurchase.purchaseDone(billingResult, purchase);
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                handlePurchase.purchaseCANCEL(billingResult, purchases);
                break;
            default:
                handlePurchase.purchaseERROR(billingResult, purchases);
        }
    }

    /**
     * The SKU is a consumable, so it can be bought again once its removal has run out.
     */
    private void consume(Purchase purchase) {
        // Consuming needs only the purchase token; the result is logged and not reported to the
        // caller.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                Log.i(LogTag.CHECK_DEBUG, "Consumed " + purchaseToken + ": " + billingResult.getResponseCode());
            }
        });
    }

    /**
     * Reports the outcome ("Complete", "Cancel" or "Fail") with the device's login id to the
     * backend. Once the backend has recorded a completed purchase, the removal of ads is stored.
     */
    public void purchaseOKApi(final String status, Context context, String orderId) {
        final AppPref appPref = new AppPref(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("acc-key", appPref.getSession());
        map.put("app_id", "1");
        map.put("device_type", "Android");
        // device_unique_no carries the stored login id, product_code the SKU set by
        // setSkuItemName, and status the outcome word passed in.
        map.put("device_unique_no", appPref.getLoginId());
        map.put("product_code", skuItemName);
        map.put("order_id", orderId);
        map.put("status", status);
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.REMOVE_ADS_PURCHASE_CALL(map).enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                // The flag is stored only when the HTTP call succeeds, the body's status is the
                // string "true" and this report was "Complete"; a "Cancel" or "Fail" report never
                // removes ads.
                if (response.isSuccessful() && response.body() != null && response.body().status.equals("true")
                        && status.equals("Complete")) {
                    appPref.setRemoveAdsStatus(true);
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                // A network failure is only logged, so the removal is not stored for this
                // purchase.
                Log.e(LogTag.API_EXCEPTION, "Purchase report failed", t);
            }
        });
    }
}
