/*
 * Runs Google sign-in, registers the customer with the backend, refreshes the ad-removal flag and
 * then moves to HomeCategoryActivity. A button click starts GoogleLogin. Its callback stores the
 * account id in AppPref and calls loginWithGoogleCall. A "true" status there leads to
 * checkRemoveAds, which opens the home screen and finishes this activity. Both network calls send
 * the session key held in AppPref, and each shows the shared please-wait dialog and dismisses it
 * in both callbacks. onStart and onActivityResult pass lifecycle events to the GoogleLogin helper
 * so it can complete the sign-in flow.
 */
package com.obvatra.simba.mahakalapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiInterface;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.admobads.TemplateView;
import com.obvatra.simba.mahakalapp.googlelogin.GoogleLogin;
import com.obvatra.simba.mahakalapp.googlelogin.LoginResponse;
import com.obvatra.simba.mahakalapp.googlelogin.SocialLoginData;
import com.obvatra.simba.mahakalapp.gsonclass.RemoveAdsCheck;
import com.obvatra.simba.mahakalapp.gsonclass.StatusMessageResponse;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;
import com.obvatra.simba.mahakalapp.util.LogTag;
import com.obvatra.simba.mahakalapp.util.PublicMethod;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    Button loginBtn;
    AppPref appPref;
    GoogleLogin googleLoginHelper;

    AdmobAds admobAds;
    TemplateView templateView;

    /**
     * Asks the backend whether this account has ads removed. The stored flag changes only when the
     * reply status is "true", and any isRemoveAds above zero counts as removed: 2 gives true, 0
     * gives false. Any successful reply with a body, whatever its status, opens the home screen
     * with isnew "no" and the third Constants.ON entry. A failed call or an empty body leaves the
     * user on this screen with only a log line.
     */
    private void checkRemoveAds() {
        PublicMethod.PleaseWaitShow(LoginActivity.this);
        // The login id saved from the Google account is sent as the device number.
        String deviceid = appPref.getLoginId();
        Log.e("DEBUG Code", "device_id : " + deviceid);
        HashMap<String, String> map = new HashMap<>();
        map.put("acc-key", appPref.getSession());
        map.put("device_type", "Android");
        map.put("device_unique_no", deviceid);
        map.put("app_id", "1");
        ApiInterface remoteAdsCheckCall = ApiClient.getClient().create(ApiInterface.class);
        Call<RemoveAdsCheck> call = remoteAdsCheckCall.REMOVE_ADS_CHECK_CALL(map);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                PublicMethod.dismissDialog();
                if (response.isSuccessful() && response.body() != null) {
                    RemoveAdsCheck verificationResponse = ((RemoveAdsCheck) response.body());
                    if (verificationResponse.status.equals("true")) {
                        appPref.setRemoveAdsStatus(verificationResponse.isRemoveAds > 0);
                    }
                    Intent intent = new Intent(LoginActivity.this, HomeCategoryActivity.class);
                    intent.putExtra("isnew", "no");
                    intent.putExtra("ON", Constants.ON[2]);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                PublicMethod.dismissDialog();
                Log.i("CALL", "onFailure: " + t.getLocalizedMessage());
                t.printStackTrace();
            }
        });
    }

    private void googleLogin() {
        // The helper calls back with the signed-in profile. The account id is saved first because
        // loginWithGoogleCall and checkRemoveAds read it back from AppPref.
        googleLoginHelper.loginByActivity(this, new LoginResponse() {
            @Override
            public void result(SocialLoginData loginData) {
                appPref.setLoginId(loginData.acId);
                loginWithGoogleCall(loginData.fname, loginData.email);
            }
        });
    }

    private void loginWithGoogleCall(String user, String email) {
        PublicMethod.PleaseWaitShow(LoginActivity.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("cus_name", user);
        map.put("cus_email", email);
        map.put("app_id", Constants.APP_ID);
        map.put("device_type", "Android");
        // cus_phone carries the acId saved in googleLogin, not a phone number.
        map.put("cus_phone", appPref.getLoginId());
        map.put("acc-key", appPref.getSession());
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<StatusMessageResponse> loginWithGoogleCall = apiInterface.ADD_CUS_RESPONSE_CALL(map);
        loginWithGoogleCall.enqueue(new Callback<StatusMessageResponse>() {
            @Override
            public void onResponse(Call<StatusMessageResponse> call, Response<StatusMessageResponse> response) {
                PublicMethod.dismissDialog();
                if (response.isSuccessful() && response.body() != null) {
                    StatusMessageResponse loginResponse = response.body();
                    // Only a "true" status continues to the ad check. Any other status shows the
                    // server's msg as a toast, and a non-successful HTTP reply does nothing beyond
                    // closing the dialog.
                    if (loginResponse.status.equals("true")) {
                        checkRemoveAds();
                    } else {
                        Toast.makeText(LoginActivity.this, loginResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusMessageResponse> call, Throwable t) {
                PublicMethod.dismissDialog();
                Log.e(LogTag.API_EXCEPTION, "Login With Google Response Api Call Failed", t);
            }
        });
    }

    private void nativeAds() {
        admobAds.nativeAdsLoadSingle(templateView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper's result handler, which completes the sign-in started by
        // loginByActivity. Nothing here filters by request code.
        googleLoginHelper.getOnResultSet().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        googleLoginHelper = new GoogleLogin(this, this);
        appPref = new AppPref(this);
        // AppPref must exist before AdmobAds, because the stored ad-removal flag is passed to it
        // at creation.
        admobAds = new AdmobAds(this, appPref.getRemoveAdsStatus());
        loginBtn = findViewById(R.id.login_btn);
        templateView = findViewById(R.id.ad_view);
        nativeAds();
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleLogin();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The helper is started each time the activity becomes visible, not only on first
        // creation.
        googleLoginHelper.start();
    }
}
