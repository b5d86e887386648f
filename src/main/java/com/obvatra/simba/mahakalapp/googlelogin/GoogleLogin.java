/*
 * Signs a user in with Google and hands the account's id, display name and email to a
 * LoginResponse. The constructor builds a sign-in client that asks for the email. start() caches
 * any account that is already signed in. loginByActivity() then either answers at once from that
 * cache or launches the sign-in screen. The activity must pass its onActivityResult to the
 * OnResultSet from getOnResultSet(), which turns the returned intent into SocialLoginData for the
 * LoginResponse that loginByActivity() stored.
 */
package com.obvatra.simba.mahakalapp.googlelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.obvatra.simba.mahakalapp.util.LogTag;

/**
 * Google sign-in for an activity. The activity hands its onActivityResult to getOnResultSet();
 * a signed-in account reaches the LoginResponse as SocialLoginData.
 */
public class GoogleLogin {

    /**
     * Request code that tags the sign-in launch, so the result handler can ignore results meant
     * for other requests.
     */
    private static final int RC_SIGN_IN = 9001;

    private final Context context;
    private final GoogleSignInClient googleSignInClient;
    /**
     * Set only by start(). It stays null if start() was never called or no one was signed in then,
     * and a sign-in through the intent does not fill it.
     */
    private GoogleSignInAccount account;
    private LoginResponse loginResponse;

    public GoogleLogin(Activity activity, Context context) {
        this.context = context;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    /**
     * Picks up an account that is already signed in, so the next login needs no account choice.
     */
    public void start() {
        account = GoogleSignIn.getLastSignedInAccount(context);
    }

    public void loginByActivity(Activity activity, LoginResponse loginResponse) {
        // Stored before either branch so the result handler can still reach it after the sign-in
        // screen returns.
        this.loginResponse = loginResponse;
        if (account != null) {
            loginResponse.result(toLoginData(account));
        } else {
            activity.startActivityForResult(googleSignInClient.getSignInIntent(), RC_SIGN_IN);
        }
    }

    public OnResultSet getOnResultSet() {
        return new OnResultSet() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
                // A result that arrives before any loginByActivity call has no receiver and is
                // dropped.
                if (requestCode != RC_SIGN_IN || loginResponse == null) {
                    return;
                }
                try {
                    // getResult throws ApiException when sign-in did not succeed; the user then
                    // sees a toast and the LoginResponse gets no call at all.
                    loginResponse.result(toLoginData(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class)));
                } catch (ApiException e) {
                    Log.e(LogTag.EXCEPTION, "Google sign in failed: " + e.getStatusCode(), e);
                    Toast.makeText(context, "Google Sign In Failed, Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private static SocialLoginData toLoginData(GoogleSignInAccount account) {
        return new SocialLoginData(account.getId(), account.getDisplayName(), account.getEmail());
    }
}
