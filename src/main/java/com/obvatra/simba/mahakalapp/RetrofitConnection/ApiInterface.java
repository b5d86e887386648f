/*
 * Declares the form-encoded POST endpoints, each a path that Retrofit resolves against the
 * client's base URL. A caller creates a proxy from ApiClient.getClient(), fills a HashMap with
 * field names and values, and enqueues the returned Call. Gson reads the reply body into the named
 * gsonclass type. Retrofit refuses a field map that holds a null key or value.
 */
package com.obvatra.simba.mahakalapp.RetrofitConnection;

import com.obvatra.simba.mahakalapp.gsonclass.AdsInfo;
import com.obvatra.simba.mahakalapp.gsonclass.AppVersion;
import com.obvatra.simba.mahakalapp.gsonclass.CategoryList;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;
import com.obvatra.simba.mahakalapp.gsonclass.RemoveAdsCheck;
import com.obvatra.simba.mahakalapp.gsonclass.SetSession;
import com.obvatra.simba.mahakalapp.gsonclass.StatusMessageResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's calls. Each posts the caller's map as form fields; every call but
 * SET_SESSION_CALL carries the session key as "acc-key".
 */
public interface ApiInterface {

    @FormUrlEncoded
    @POST("output/set-session.php")
    Call<SetSession> SET_SESSION_CALL(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("output/app-version.php")
    Call<AppVersion> APP_VERSION_CALL(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("output/ads-info.php")
    Call<AdsInfo> ADS_INFO_CALL(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("output/remove-ads-check.php")
    Call<RemoveAdsCheck> REMOVE_ADS_CHECK_CALL(@FieldMap HashMap<String, String> map);

    /**
     * InAppPurchase.purchaseOKApi posts here with the purchase outcome, product code and order id;
     * it treats a body status of "true" as recorded.
     */
    @FormUrlEncoded
    @POST("output/remove-ads-purchase.php")
    Call<StatusMessageResponse> REMOVE_ADS_PURCHASE_CALL(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("output/add-customer.php")
    Call<StatusMessageResponse> ADD_CUS_RESPONSE_CALL(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("output/download-counter.php")
    Call<StatusMessageResponse> DOWNLOAD_COUNTER(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("output/category-list.php")
    Call<CategoryList> CATEGORY_LIST_CALL(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("output/file-list.php")
    Call<FileList> FILE_LIST_CALL(@FieldMap HashMap<String, String> map);
}
