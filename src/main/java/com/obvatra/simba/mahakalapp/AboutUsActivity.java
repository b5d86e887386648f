/*
 * Displays the page at Constants.AboutUs in the layout's WebView; onCreate inflates the layout,
 * finds the view by id and starts the load.
 */
package com.obvatra.simba.mahakalapp;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvatra.simba.mahakalapp.util.Constants;

/**
 * Shows the backend's about page.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        WebView webView = findViewById(R.id.web_about);
        webView.loadUrl(Constants.AboutUs);
    }
}
