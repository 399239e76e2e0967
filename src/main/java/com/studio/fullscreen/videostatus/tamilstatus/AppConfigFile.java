package com.studio.fullscreen.videostatus.tamilstatus;

import android.util.Base64;

/**
 * The app's settings: the ad placements, the interstitial's tap count, and the video server's
 * addresses.
 */
public class AppConfigFile {

    /**
     * Ad placement ids that the interstitial and the native ads are created with.
     */
    public static String Interstitial = "tamilstatus_interstitial";
    public static String Native_facebook = "tamilstatus_native";

    /**
     * Taps on videos let through before an interstitial is shown; Interstitial_zero counts them in
     * every fragment together.
     */
    public static int Interstitial_call = 3;
    public static int Interstitial_zero = 0;

    /**
     * The video server, with the trailing slash. It points at this machine, where stubs/ serves it;
     * tests and the start set it to the port that server took.
     */
    public static String server = "http://127.0.0.1:8080/";

    /**
     * The portrait video list's address, URL-safe Base64 without padding or wrapping, as the
     * portrait fragments decode it.
     */
    public static String mainjson() {
        return encoded(server + "videos/portrait");
    }

    /**
     * The landscape video list's address, encoded as mainjson().
     */
    public static String mainjsonlandscape() {
        return encoded(server + "videos/landscape");
    }

    /**
     * The "more apps" list's address, as FragmentMore passes it to ApiInterface.MyAds.
     */
    public static String myads() {
        return server + "myads";
    }

    private static String encoded(String url) {
        return Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
