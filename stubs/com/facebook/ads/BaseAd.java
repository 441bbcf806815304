package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK: no ad network is reachable here, so a load never
 * fills; a listener already set is told that the load failed.
 */
public abstract class BaseAd<L extends AdListener> implements Ad {

    private final String placementId;
    private L listener;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd() {
        if (listener != null) listener.onError(this, new AdError());
    }

    public class LoadAdConfig {
        public LoadAdConfig withAdListener(L adListener) {
            listener = adListener;
            return this;
        }
    }
}
