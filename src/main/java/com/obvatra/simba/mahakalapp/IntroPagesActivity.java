/*
 * Shows three intro slides. Skip or Done leads to an interstitial ad, and then to a server call
 * that records this device. When the server answers with status "true", the intro is marked as
 * seen and HomeCategoryActivity opens. Location text is added to that call only when a location
 * permission is granted and the lookup succeeds.
 */
package com.obvatra.simba.mahakalapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;
import com.github.appintro.AppIntroCustomLayoutFragment;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.StatusMessageResponse;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;
import com.obvatra.simba.mahakalapp.util.LogTag;
import com.obvatra.simba.mahakalapp.util.PublicMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroPagesActivity extends AppIntro2 {
    AppPref appPref;
    AdmobAds admobAds;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appPref = new AppPref(this);
        // Receives the remove-ads flag, which the ad helper can use when deciding to show the
        // interstitial.
        admobAds = new AdmobAds(this,appPref.getRemoveAdsStatus());
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_1));
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_2));
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_3));
        // Hides the system bars while the slides are shown.
        setImmersiveMode();
    }


    @Override
    protected void onSkipPressed(@Nullable Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        showInterstitialBanner();
    }

    @Override
    protected void onDonePressed(@Nullable Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        showInterstitialBanner();
    }

    /**
     * The wait dialog is dismissed on every outcome. When the ad loads, moving on waits for the ad
     * to be dismissed or to fail to show. When loading fails, it moves on at once. Each outcome
     * leads to exactly one call to openMainActivity.
     */
    private void showInterstitialBanner() {
        PublicMethod.PleaseWaitShow(this);
        admobAds.showInterstitialBanner(this, new AdmobAds.LoadAdsListener() {
            @Override
            public void loaded() {
                // Navigation does not start here; it waits for the full-screen callbacks below.
                PublicMethod.dismissDialog();
            }

            @Override
            public void fail(String str) {
                PublicMethod.dismissDialog();
                openMainActivity();
            }
        }, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                openMainActivity();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                openMainActivity();
            }
        });
    }
    /**
     * Builds the download-counter request and opens the home screen only on a "true" status. Any
     * exception in the location lookup is caught, such as a null last-known location or an empty
     * address list. In that case location stays null and the "location" key is left out.
     */
    private void openMainActivity() {
        String location = null;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location myLocation;
            LocationManager locationManager;
            try {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Only the network provider's last known fix is used; no new fix is requested.
                myLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(myLocation.getLatitude(), myLocation.getLongitude(), 1);
                // Joins locality, admin area and country name with hyphens, in the form
                // city-state-country.
                location = addresses.get(0).getLocality() + "-" + addresses.get(0).getAdminArea() + "-" + addresses.get(0).getCountryName();
                Log.e(LogTag.CHECK_DEBUG, "Location city-state-country : " + location);

            } catch (Exception e) {
                Log.e(LogTag.EXCEPTION, "Address get Exception", e);
            }
        }
        // A second wait dialog covers the network call, and both callbacks dismiss it.
        PublicMethod.PleaseWaitShow(this);
        HashMap<String, String> map = new HashMap<>();
        map.put("acc-key", appPref.getSession());
        map.put("app_id", Constants.APP_ID);
        map.put("unique_device_no", PublicMethod.getDeviceName(this));
        map.put("device_type", "Android");
        if (location != null)
            map.put("location", location);
        Call<StatusMessageResponse> call = ApiClient.getClient().create(ApiInterface.class).DOWNLOAD_COUNTER(map);
        call.enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                PublicMethod.dismissDialog();
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        StatusMessageResponse statusMessageResponse = response.body();
                        // Any status other than "true" only dismisses the dialog and leaves the
                        // user on the intro.
                        if (statusMessageResponse.status.equals("true")) {
                            appPref.setIntroView(true);
                            Intent i = new Intent(IntroPagesActivity.this, HomeCategoryActivity.class);
                            i.putExtra("isnew", "no");
                            i.putExtra("ON", Constants.ON[1]);
                            startActivity(i);
                            // Finishing here keeps the back button from returning to the intro.
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                // On failure the user stays on the intro, and pressing Skip or Done again repeats
                // the ad and the request.
                PublicMethod.dismissDialog();
                Log.i("CALL", "onFailure: " + t.getLocalizedMessage());
                Toast.makeText(IntroPagesActivity.this,"Some Api Error, Restart App and Try Again",Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        });
    }
}
