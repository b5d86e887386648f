/*
 * Wraps one private SharedPreferences file holding app-wide settings: login id, session code, and
 * the intro-seen and remove-ads flags. The constructor stores the preferences in a static field,
 * so every instance and the static getString share it, and at least one instance must be built
 * before any call. Writes use apply, so they return before the data reaches disk.
 */
package com.obvatra.simba.mahakalapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPref {

    public static final String USER_PREFS = "Mahakal_Wallpaper_PREFS";
    public static final String login_id = "login_id";
    public static final String session_code = "session_code";
    public static final String remove_ads = "remove_ads";
    public static final String Duration = "Duration";
    public static final String OPEN_TIME = "OPEN_TIME";
    public static String INTRO_VIEW = "intro_view";

    public static String MainListImage = "MainListImage";
    public static String SliderListImage = "SliderListImage";
    public static String MainCAtegoryImage = "MainCAtegoryImage";

    /**
     * Shared by all instances; each construction replaces it, but always with the same file.
     */
    public static SharedPreferences appSharedPref;
    public static SharedPreferences.Editor prefEditor;

    /**
     * Falls back to a single space when the key is absent, unlike getLoginId and getSession, which
     * fall back to an empty string.
     */
    public static String getString(String key) {
        return appSharedPref.getString(key, " ");
    }

    public AppPref(Context context) {
        appSharedPref = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // Takes a fresh editor for each write; apply queues the disk write and returns at once.
        prefEditor = appSharedPref.edit();
        prefEditor.putString(key, value).apply();
    }

    public void setIntroView(boolean value) {

        prefEditor = appSharedPref.edit();
        prefEditor.putBoolean(INTRO_VIEW, value).apply();
    }

    public boolean isIntroView() {
        return appSharedPref.getBoolean(INTRO_VIEW, false);
    }

    public void setLoginId(String value) {

        setString(login_id, value);
    }

    public String getLoginId() {
        return appSharedPref.getString(login_id, "");
    }

    public void setSession(String value) {
        setString(session_code, value);
    }

    public String getSession() {
        return appSharedPref.getString(session_code, "");
    }

    /**
     * Logged in means any non-empty stored login id; a missing key yields "" through getLoginId's
     * default.
     */
    public boolean isLogin() {
        if (getLoginId().equals("")) {
            return false;
        } else
            return true;
    }

    public void setRemoveAdsStatus(boolean value) {

        prefEditor = appSharedPref.edit();
        prefEditor.putBoolean(remove_ads, value).apply();
    }

    public boolean getRemoveAdsStatus() {
        return appSharedPref.getBoolean(remove_ads, false);
    }
}
