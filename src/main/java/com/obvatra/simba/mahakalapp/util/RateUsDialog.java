/*
 * Builds a fresh two-button alert on each show(). The positive button opens Constants.APP_URL with
 * ACTION_VIEW, and the negative one only closes the alert. Nothing is stored about whether the
 * user rated.
 */
package com.obvatra.simba.mahakalapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to rate the app; rating opens the store page at Constants.APP_URL.
 */
public class RateUsDialog {

    private final Context context;

    public RateUsDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Rate Us")
                .setMessage("Enjoying the wallpapers? Please rate the app.")
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The intent gets no FLAG_ACTIVITY_NEW_TASK, so the context passed in must
                        // be an activity.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_URL)));
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only closes the alert; the next show() will ask again.
                        dialogInterface.dismiss();
                    }
                }).show();
    }
}
