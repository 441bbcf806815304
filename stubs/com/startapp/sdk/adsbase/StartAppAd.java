package com.startapp.sdk.adsbase;

import android.content.Context;

/** Stand-in for the StartApp SDK: no ad network is reachable here, so a show does nothing. */
public class StartAppAd {

    public static void disableAutoInterstitial() {
    }

    public static void showAd(Context context) {
    }
}
