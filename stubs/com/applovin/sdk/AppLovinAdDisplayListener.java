package com.applovin.sdk;

/** Stand-in for the AppLovin SDK: no ad network is reachable here. */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
