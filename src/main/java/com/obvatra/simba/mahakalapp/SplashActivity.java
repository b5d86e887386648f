/*
 * Runs the startup sequence: permissions, a server session, ad configuration, the ad-removal flag
 * and a version check, and then opens either the intro pages or the home screen. Each step starts
 * the next one only from its async callback, so the order is onCreate, onRequestPermissionsResult,
 * setSession, storeAdsInfo, checkRemoveAds, callVersionApi, navigateNextScreen. setSession stores
 * a session value in AppPref, and every later call sends it as acc-key, so setSession must run
 * first. Server errors end in a toast or a blocking maintenance dialog instead of navigation.
 * Dialogs along the way can send the user to an external page or to the store.
 */
package com.obvatra.simba.mahakalapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.AdsInfo;
import com.obvatra.simba.mahakalapp.gsonclass.AppVersion;
import com.obvatra.simba.mahakalapp.gsonclass.RemoveAdsCheck;
import com.obvatra.simba.mahakalapp.gsonclass.SetSession;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;
import com.obvatra.simba.mahakalapp.util.LogTag;
import com.obvatra.simba.mahakalapp.util.PublicMethod;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before navigating once the version check is settled. It is static, so
     * every instance shares it.
     */
    private static int SPLASH_TIME_OUT = 1000;
    AppPref pref;
    /**
     * Set when the user picks Update, so that the dismiss listener does not schedule navigation.
     * It is never reset.
     */
    private boolean flag;

    /**
     * Compares the installed version with the server's appVersionCode as strings. Any difference,
     * older or newer, offers an update: installed "5" against server "6" or "4" shows the dialog
     * either way. Equal codes, or a null local code, go straight to navigateNextScreen after
     * SPLASH_TIME_OUT.
     */
    private void callVersionApi() {
        HashMap<String, String> map = new HashMap<>();
        map.put("acc-key", pref.getSession());
        map.put("app_id", Constants.APP_ID);
        ApiInterface versionApi = ApiClient.getClient().create(ApiInterface.class);
        Call<AppVersion> call = versionApi.APP_VERSION_CALL(map);
        call.enqueue(new Callback<AppVersion>() {
            @Override
            public void onResponse(Call<AppVersion> call, Response<AppVersion> response) {
                Log.i("CALL", "onResponse: ");
                if (response.isSuccessful() && response.body() != null) {
                    AppVersion appVersion = response.body();
                    if (appVersion.status.equals("true")) {
                        String versionCodeName = PublicMethod.getVersionCode(SplashActivity.this);
                        Log.e(LogTag.CHECK_DEBUG, "version code " + versionCodeName);
                        // A null local code counts as up to date, so the update dialog is skipped.
                        if (versionCodeName != null && !versionCodeName.equals(appVersion.data.appVersionCode)) {
                            AlertDialog dialog = new AlertDialog.Builder(SplashActivity.this).setCancelable(true)
                                    .setMessage("Update Application !")
                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Set before starting the store, so that the dismiss
                                            // that follows any button click does not also
                                            // navigate.
                                            flag = true;
                                            try {
                                                Intent showPlayStore = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                                                startActivity(showPlayStore);
                                                finish();
                                            } catch (Exception exception) {
                                                Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                                                exception.printStackTrace();
                                            }

                                        }
                                    }).setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                            // The listener is attached after show() but still catches every later
                            // dismiss, whether from Not Now, a back press or a tap outside the
                            // cancelable dialog. All of these navigate unless Update was chosen.
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (!flag) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                navigateNextScreen();
                                            }
                                        }, SPLASH_TIME_OUT);
                                    }
                                }
                            });
                        } else {
                            // The versions match, or there is no local code, so startup continues
                            // after SPLASH_TIME_OUT.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    navigateNextScreen();
                                }
                            }, SPLASH_TIME_OUT);


                        }

                    } else {
                        // No version to compare with, so no update is offered.
                        navigateNextScreen();
                    }

                } else {
                    // Non-2xx or empty replies are passed to onFailure so that they get the same
                    // maintenance dialog.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<AppVersion> call, Throwable t) {
                Log.i("CALL", "onFailure: " + t.getLocalizedMessage());
                t.printStackTrace();
                // The dialog cannot be cancelled and its only button finishes the activity, so any
                // version-check failure ends startup.
                new AlertDialog.Builder(SplashActivity.this).setMessage("The Application is Under maintenance check after 24 Hours").setCancelable(false)
                        .setPositiveButton("Thank You", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        }).show();
            }
        });
    }


    /**
     * Logged-out users are set to see ads, and the request is skipped. For a logged-in user the
     * backend flag is stored only on a "true" status, where isRemoveAds above zero means removed.
     * Any successful reply with a body then goes on to the version check. A failed call only logs,
     * so startup does not proceed past this step.
     */
    private void checkRemoveAds() {
        if (!pref.isLogin()) {
            pref.setRemoveAdsStatus(false);
            callVersionApi();
        } else {
            String deviceid = pref.getLoginId();
            Log.e("DEBUG Code", "device_id : " + deviceid);
            HashMap<String, String> map = new HashMap<>();
            map.put("acc-key", pref.getSession());
            map.put("device_type", "Android");
            map.put("device_unique_no", deviceid);
            ApiInterface remoteAdsCheckCall = ApiClient.getClient().create(ApiInterface.class);
            Call<RemoveAdsCheck> call = remoteAdsCheckCall.REMOVE_ADS_CHECK_CALL(map);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    if (response.isSuccessful() && response.body() != null) {
                        RemoveAdsCheck verificationResponse = ((RemoveAdsCheck) response.body());
                        if (verificationResponse.status.equals("true")) {
                            pref.setRemoveAdsStatus(verificationResponse.isRemoveAds > 0);
                        }
                        callVersionApi();
                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    Log.i("CALL", "onFailure: " + t.getLocalizedMessage());
                    t.printStackTrace();
                }
            });
        }
    }

    private void requestPermissionDialog() {
        // Permissions are requested unless the rationale flag is true for all four; on a first
        // launch all flags are false, so the request is made. Request code 6 is matched again in
        // onRequestPermissionsResult.
        if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET))) {
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{
                    Manifest.permission.INTERNET,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 6);
        }
    }


    /**
     * Loads ad unit ids, switches and timing limits from the server and passes them to AdmobAds
     * before any ad is shown. If the reply has a non-blank secondaryLink, a non-cancelable dialog
     * offers to open it, which finishes the splash, or to dismiss it and continue. Every other
     * outcome, failures included, continues to checkRemoveAds, so this step never blocks startup.
     */
    private void storeAdsInfo() {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("acc-key", pref.getSession());
        map.put("app_id", Constants.APP_ID);
        Call<AdsInfo> call = api.ADS_INFO_CALL(map);
        call.enqueue(new Callback<AdsInfo>() {
            @Override
            public void onFailure(Call<AdsInfo> call, Throwable t) {
                Log.e(LogTag.API_EXCEPTION, "storeAdsInfo Ex Failure : ", t);
                checkRemoveAds();
            }

            @Override
            public void onResponse(Call<AdsInfo> call, Response<AdsInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    final AdsInfo info = response.body();
                    if (info.status.equals("true")) {
                        // Built only to apply the server configuration and not kept after this
                        // callback.
                        AdmobAds ads = new AdmobAds(SplashActivity.this);
                        ads.setUnitIds(
                                info.data.bannerId,
                                info.data.nativeId,
                                info.data.interstitialId,
                                info.data.rewardId,
                                info.data.openId);
                        ads.setAdsSwitch(info.data. adsSwitch);
                        ads.setAdsLoadType(info.data. loadType);
                        ads.setAdsType(info.data. adsType);
                        ads.setAdsConfig(info.data.timePeriodInterstitial, info.data.breakTimePeriod,info.data.maxCountShowReward);

                        // Because of trim(), a link made only of spaces counts as empty and skips
                        // the dialog.
                        if (!info.data.secondaryLink.trim().equals("")) {
                            AlertDialog alertDialog = new AlertDialog.Builder(SplashActivity.this)
                                    .setMessage(info.data.secondaryLinkDesc)
                                    .setCancelable(false)
                                    .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(info.data.secondaryLink));
                                            startActivity(it);
                                            // Opening the link finishes the splash without
                                            // navigating, so the startup sequence stops here.
                                            finish();
                                        }
                                    }).setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            checkRemoveAds();
                                        }
                                    }).create();
                            alertDialog.show();
                        } else {
                            checkRemoveAds();
                        }
                    } else {
                        checkRemoveAds();
                    }
                } else {
                    // HTTP errors and empty bodies go to onFailure, which still continues to
                    // checkRemoveAds.
                    onFailure(call, new HttpException(response));
                }
            }
        });
    }

    /**
     * If the intro has been viewed, the user goes home with isnew "no" and the first Constants.ON
     * entry; otherwise the intro pages open. The splash always finishes, so pressing back does not
     * return to it.
     */
    void navigateNextScreen() {
        Intent intent;
        if (pref.isIntroView()) {
            intent = new Intent(SplashActivity.this, HomeCategoryActivity.class)
                    .putExtra("isnew", "no");
            intent.putExtra("ON", Constants.ON[0]);
        } else {
            intent = new Intent(SplashActivity.this, IntroPagesActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        pref = new AppPref(this);
        // The rest of startup runs from onRequestPermissionsResult, which is reached once the
        // system answers the request.
        requestPermissionDialog();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6) {
            // Only grantResults[0] is checked, and that is INTERNET, the first permission in the
            // request. An empty array from an interrupted request, or a denial, closes the whole
            // task through finishAffinity.
            if (!(grantResults.length > 0) || !(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.finishAffinity(SplashActivity.this);

            } else if (PublicMethod.isNetworkConnected(this)) {
                setSession();
            } else {
                // With no network the toast is shown and startup does not continue.
                Toast.makeText(SplashActivity.this, "Check Your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a random five-character value and stores the server's returned val as the session key,
     * which every later request sends as acc-key. A status other than "true" and HTTP errors are
     * passed to onFailure, which only shows a toast, so startup stops at this step.
     */
    public void setSession() {
        ApiInterface setSessionCall = ApiClient.getClient().create(ApiInterface.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionVal", PublicMethod.randomAlphaNumeric(5));
        Call<SetSession> call = setSessionCall.SET_SESSION_CALL(map);
        call.enqueue(new Callback<SetSession>() {
            @Override
            public void onResponse(Call<SetSession> call, Response<SetSession> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SetSession session = response.body();
                    if (session.status.equals("true")) {
                        // Must be stored before storeAdsInfo runs, because that call reads it back
                        // from AppPref.
                        pref.setSession(session.val);
                        storeAdsInfo();
                    } else {
                        onFailure(call, new IOException("Session refused"));
                    }
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<SetSession> call, Throwable t) {
                Log.e(LogTag.API_EXCEPTION, "setSession", t);
                PublicMethod.showToast(SplashActivity.this, "Server Not response try after some time");
            }
        });
    }

}
