package com.obvatra.simba.mahakalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.obvatra.simba.mahakalapp.util.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppPref pref;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        pref = new AppPref(RuntimeEnvironment.getApplication());
    }

    /** Starts the splash screen and answers its permission prompt as the user does. */
    static SplashActivity launch(boolean grant) {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(6, request.requestedPermissions, results);
        return activity;
    }

    static Intent nextScreen(SplashActivity activity) throws InterruptedException {
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstStartSetsSessionAndAdsThenOpensIntro() throws Exception {
        SplashActivity activity = launch(true);
        Intent next = nextScreen(activity);
        assertEquals(IntroPagesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(pref.getSession().isEmpty());
        assertEquals("banner-unit", AppPref.getString("ads_banner_id"));
    }

    @Test
    public void returningUserWithExpiredRemovalOpensHomeWithAdsBack() throws Exception {
        pref.setIntroView(true);
        pref.setLoginId("expired-device");
        pref.setRemoveAdsStatus(true);
        Intent next = nextScreen(launch(true));
        assertEquals(HomeCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Splash", next.getStringExtra("ON"));
        assertEquals("no", next.getStringExtra("isnew"));
        assertFalse(pref.getRemoveAdsStatus());
    }

    @Test
    public void otherVersionAsksForUpdateAndGoesOnAfterNotNow() throws Exception {
        RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        SplashActivity activity = launch(true);
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Application !", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(IntroPagesActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionClosesAppAndNoNetworkToasts() {
        assertTrue(launch(false).isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity activity = launch(true);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
