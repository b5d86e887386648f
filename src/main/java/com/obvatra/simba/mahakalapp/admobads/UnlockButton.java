/*
 * Shows a two-button dialog and calls the listener's unlock() only when "Watch Video" is picked;
 * "Cancel" just closes the dialog, so nothing is unlocked.
 */
package com.obvatra.simba.mahakalapp.admobads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers to unlock a download or share by watching a video.
 */
public class UnlockButton {

    public interface UnlockButtonListener {
        void unlock();
    }

    public static void unlockSet(Context context, final UnlockButtonListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("Watch a short video to unlock this")
                .setPositiveButton("Watch Video", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is dismissed before unlock(), so it is gone by the time the
                        // listener's work starts.
                        dialogInterface.dismiss();
                        listener.unlock();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }
}
