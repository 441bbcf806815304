package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK: no ad network is reachable here. */
public class InterstitialAd extends BaseAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
