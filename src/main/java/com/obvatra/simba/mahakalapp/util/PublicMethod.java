/*
 * Static helpers shared by the app's screens: a version lookup, random codes, a network check,
 * toasts, a single wait dialog and a readable device name. PleaseWaitShow and dismissDialog work
 * on one static ProgressDialog, so each show should be followed by a dismiss before the next show.
 */
package com.obvatra.simba.mahakalapp.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.security.SecureRandom;

public class PublicMethod {

    private static final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One generator shared by every call of randomAlphaNumeric.
     */
    private static final SecureRandom random = new SecureRandom();
    /**
     * One wait dialog is shared by every screen; a new one replaces the reference.
     */
    private static ProgressDialog progressDialog;

    /**
     * The installed version code as text, or null when the package can't be read.
     */
    public static String getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package details; versionCode is the manifest's integer
            // turned into text.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LogTag.EXCEPTION, "getVersionCode", e);
            return null;
        }
    }

    public static String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        // The post-decrement runs the body exactly count times for a positive count, e.g. 4 gives
        // four characters; a count of 0 gives an empty string.
        while (count-- != 0) {
            // nextInt(36) yields 0..35, so every index falls inside the 26 letters and 10 digits.
            builder.append(ALPHA_NUMERIC_STRING.charAt(random.nextInt(ALPHA_NUMERIC_STRING.length())));
        }
        return builder.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as offline here.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void PleaseWaitShow(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait....");
        // Not cancelable, so Back does not close it; only dismissDialog does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissDialog() {
        // The checks make a call with no dialog, or a second dismiss, do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The name the user gave the device, else its maker and model.
     */
    public static String getDeviceName(Context context) {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // A name made only of spaces also falls back to the manufacturer and model, joined by one
        // space.
        if (name == null || name.trim().isEmpty()) {
            name = Build.MANUFACTURER + " " + Build.MODEL;
        }
        return name;
    }
}
