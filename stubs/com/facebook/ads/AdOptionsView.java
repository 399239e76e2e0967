// Stand-in for the ad network's SDK (com.facebook.ads), which can't be had here: no network, no real
// ads, only the members that this app calls (see README.md, "stubs/").
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * The ad's options button; the stand-in shows only its label.
 */
public class AdOptionsView extends TextView {
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        setText("Ad options");
    }
}
