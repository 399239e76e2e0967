// Stand-in for the ad network's SDK (com.facebook.ads), which can't be had here: no network, no real
// ads, only the members that this app calls (see README.md, "stubs/").
package com.facebook.ads;

/**
 * Why an ad failed to load; the stand-in's ads never fail.
 */
public class AdError {
    public String getErrorMessage() {
        return "No ad network here";
    }
}
