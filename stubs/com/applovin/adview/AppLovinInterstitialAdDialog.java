package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Stand-in for the AppLovin SDK: no ad network is reachable here, so no ad is ever ready and a
 * show does nothing.
 */
public class AppLovinInterstitialAdDialog {

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void show() {
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }
}
