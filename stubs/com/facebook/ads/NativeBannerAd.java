package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK: no ad network is reachable here. */
public class NativeBannerAd extends BaseAd<NativeAdListener> {

    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }
}
