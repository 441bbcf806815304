package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Facebook Audience Network SDK: no ad network is reachable here. */
public class NativeBannerAdView {

    /** A plain, empty view where the SDK would lay out the loaded ad. */
    public static View render(Context context, NativeBannerAd ad) {
        return new View(context);
    }
}
