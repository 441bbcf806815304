package com.applovin.sdk;

/** Stand-in for the AppLovin SDK: no ad network is reachable here. */
public enum AppLovinAdSize {
    INTERSTITIAL
}
