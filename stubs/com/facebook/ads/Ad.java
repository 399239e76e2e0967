// Stand-in for the ad network's SDK (com.facebook.ads), which can't be had here: no network, no real
// ads, only the members that this app calls (see README.md, "stubs/").
package com.facebook.ads;

/**
 * An ad, as the listeners receive it.
 */
public interface Ad {
}
