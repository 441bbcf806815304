package com.appnext.core.callbacks;

/** Stand-in for the AppNext SDK: no ad network is reachable here. */
public interface OnAdClosed {
    void onAdClosed();
}
