package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin SDK: no ad network is reachable here. */
public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinAdService getAdService() {
        return new AppLovinAdService();
    }
}
