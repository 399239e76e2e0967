// Stand-in for the ad network's SDK (com.facebook.ads), which can't be had here: no network, no real
// ads, only the members that this app calls (see README.md, "stubs/").
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Where the ad's icon would be drawn; the stand-in draws nothing: its layout gives it a
 * colour.
 */
public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
