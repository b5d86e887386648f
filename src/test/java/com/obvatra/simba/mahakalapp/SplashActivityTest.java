/*
 * Drives SplashActivity under Robolectric through its permission prompt and startup calls to the
 * backend. The tests check where it goes next: the intro on first start, home for returning users,
 * an update prompt on a version mismatch, or staying put with a toast on failure. pointAt
 * redirects the app's static base URL to other servers. tearDown restores it so that no test leaks
 * its address into the next.
 */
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvatra.simba.mahakalapp.RetrofitConnection.ApiClient;
import com.obvatra.simba.mahakalapp.util.AppPref;
import com.obvatra.simba.mahakalapp.util.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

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
        // The activity must ask for its permissions with request code 6. Every requested
        // permission is then answered the same way, all granted or all denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(6, request.requestCode);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting in the shadow application as well keeps later permission checks in line
            // with the results passed below.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Clearing the queue first leaves only what the activity starts after the permission
        // answer for nextScreen to see.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(6, request.requestedPermissions, results);
        return activity;
    }

    static Intent nextScreen(SplashActivity activity) throws InterruptedException {
        // The next screen opens only after the backend replies, so this waits for an intent before
        // popping it.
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
        // An intro already seen with the removal flag set must still lead home, and the backend's
        // expiry for this device clears the flag.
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

    /** Points the app's backend calls at another address, as the mahakal.baseUrl setting does. */
    private static void pointAt(String baseUrl) throws Exception {
        // Resetting the static retrofit field to null keeps the cached client from being reused
        // with the old address.
        Constants.baseUrl = baseUrl;
        Field retrofit = ApiClient.class.getDeclaredField("retrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Constants.baseUrl is static and outlives a test, so it is restored from the
        // mahakal.baseUrl property after every test.
        pointAt(System.getProperty("mahakal.baseUrl"));
    }

    @Test
    public void refusedVersionGoesOnAndRefusedSessionIsToasted() throws Exception {
        // A backend that has no version for the app answers the version call with status false.
        File folder = Files.createTempDirectory("backend").toFile();
        // The stock backend data is copied with app_versions emptied, then served from a temporary
        // folder on a free port (port 0).
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("app_versions", new JsonArray());
        Files.write(new File(folder, "data.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        HttpServer server = BackendServer.start(0, folder);
        pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // A refused version call does not stop startup; the splash still goes on to the intro.
        assertEquals(IntroPagesActivity.class.getName(), nextScreen(launch(true)).getComponent().getClassName());
        server.stop(0);

        // Under an unknown path the backend refuses the session call too.
        pointAt(System.getProperty("mahakal.baseUrl") + "gone/");
        launch(true);
        Backend.waitFor(() -> "Server Not response try after some time".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deniedPermissionClosesAppAndNoNetworkToasts() {
        // Denied permissions close the splash screen at once.
        assertTrue(launch(false).isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the splash only toasts and stays open.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity activity = launch(true);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
