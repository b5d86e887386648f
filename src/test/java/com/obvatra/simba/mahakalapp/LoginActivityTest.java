/*
 * Drives LoginActivity under Robolectric by feeding its Google sign-in request a scripted result.
 * The test then checks whether the backend accepted the customer. Acceptance must store the Google
 * id as the login id and open home with ON set to Login. Refusal or cancellation must leave the
 * user on the login screen with a toast.
 */
package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.obvatra.simba.mahakalapp.util.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.session();
    }

    /** Taps the login button and answers the sign-in as the user's account side does. */
    private static void signIn(LoginActivity activity, Intent account) {
        // The login click must start a sign-in request for a result. The queue is cleared before
        // answering, so a later peek sees only what the activity starts after the result.
        activity.findViewById(R.id.login_btn).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, request.getAction());
        shadowOf(activity).clearNextStartedActivities();
        // A null account is answered as RESULT_CANCELED with no data, which is how a cancelled
        // sign-in reaches the activity.
        shadowOf(activity).receiveResult(request, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
    }

    /**
     * Builds the sign-in result data with a fixed id and name and the given email, so tests vary
     * only the email.
     */
    private static Intent account(String email) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, "google-42")
                .putExtra(GoogleSignIn.EXTRA_NAME, "Asha").putExtra(GoogleSignIn.EXTRA_EMAIL, email);
    }

    @Test
    public void signInAddsCustomerAndOpensHomeToBuy() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(activity, account("asha@example.com"));
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeCategoryActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Login", home.getStringExtra("ON"));
        // The stored login id is the Google id from the result, not the email.
        assertEquals("google-42", new AppPref(activity).getLoginId());
    }

    @Test
    public void refusedCustomerOrCancelledSignInStaysAndTellsTheUser() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty email is sent on and refused by the backend, whose message is shown as a toast.
        signIn(activity, account(""));
        Backend.waitFor(() -> "Email is required".equals(ShadowToast.getTextOfLatestToast()));

        signIn(activity, null);
        assertEquals("Google Sign In Failed, Try Again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
