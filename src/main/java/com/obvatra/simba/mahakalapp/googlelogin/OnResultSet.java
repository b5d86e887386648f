/*
 * Callback matching the activity-result hook: request code, result code and a possibly null
 * Intent.
 */
package com.obvatra.simba.mahakalapp.googlelogin;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface OnResultSet {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
