/*
 * A FrameLayout holding one TextView made in the constructor. setNativeAd writes the ad's headline
 * into it and makes the view visible, which undoes the GONE that AdmobAds sets when ads are off or
 * a load fails.
 */
package com.obvatra.simba.mahakalapp.admobads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The place in a layout that shows a native ad once one is handed to it.
 */
public class TemplateView extends FrameLayout {

    private final TextView headlineView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headlineView = new TextView(context);
        addView(headlineView);
    }

    public void setNativeAd(NativeAd nativeAd) {
        headlineView.setText(nativeAd.getHeadline());
        setVisibility(VISIBLE);
    }
}
