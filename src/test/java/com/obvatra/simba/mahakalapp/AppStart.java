/*
 * Drives the start by hand. open() builds whatever activity an intent names. The splash's
 * permission prompt is granted both on the shadow application and through the splash's own
 * onRequestPermissionsResult. Backend.waitFor then pumps the main looper until the splash starts
 * its next activity. The picture is the decor view drawn into an ARGB_8888 bitmap of the window's
 * size.
 */
package com.obvatra.simba.mahakalapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The app's start on this host, not a test (the test run leaves it out): starts the backend
 * stand-in on 127.0.0.1, launches the manifest's launcher activity under Robolectric, grants its
 * permission prompt as the user would, lets the splash chain run, then opens and prints the screen
 * it reached and saves a PNG of it.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher activity, so the run follows the real entry point rather
        // than a named class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        // Assumes the splash asked for a permission during setup; with no prompt, the next line
        // throws.
        ShadowActivity.PermissionsRequest prompt = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(prompt.requestedPermissions);
        int[] granted = new int[prompt.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Cleared so that the next started activity seen is the one the splash opens after the
        // grant.
        shadowOf(splash).clearNextStartedActivities();
        // Robolectric does not deliver the grant to the activity by itself, so the callback is
        // called here with every permission granted.
        splash.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, granted);
        Backend.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Activity screen = open(shadowOf(splash).getNextStartedActivity());
        // A condition that is already true still idles one 100 ms turn, so the new screen's first
        // posted work runs before drawing.
        Backend.waitFor(() -> true);
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached screen: " + screen.getClass().getSimpleName());
        System.out.println("Picture of it: " + png);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // Needs an explicit intent; asSubclass throws ClassCastException if the named class is not
        // an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views have a size to draw.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
