package com.obvatra.simba.mahakalapp.util;

public class Constants {


    public static final String IN_APP_SKU = "ads_remove_month_consume";
    /**
     * The leading slash lets these be appended straight onto a base directory path.
     */
    public static final String IMAGE_DIR = "/MahadevImage";
    public static final String VIDEO_DIR = "/MahadevVideo";
    public static String ON[] = {"Splash", "Intro", "Login"};
    /**
     * The backend's address. The system property "mahakal.baseUrl" overrides it, which is how a run
     * points the app at another server.
     */
    public static String baseUrl = System.getProperty("mahakal.baseUrl", "http://api.wallpaper.example/");

    /**
     * Built once at class load, so later changes to baseUrl do not reach it.
     */
    public static String AboutUs = baseUrl + "output/app-pages.php?id=" + "1";
    public static final String APP_ID = "1";

    public static String APP_URL = "https://play.google.com/store/apps/details?id=com.obvatra.simba.mahakalapp";
    public static String ACCOUNT_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
}
