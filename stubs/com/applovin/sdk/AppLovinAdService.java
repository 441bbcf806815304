package com.applovin.sdk;

/** Stand-in for the AppLovin SDK: no ad network is reachable here, so a load never fills. */
public class AppLovinAdService {

    /** The error code of a load that found no ad. */
    private static final int NO_FILL = 204;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        listener.failedToReceiveAd(NO_FILL);
    }
}
