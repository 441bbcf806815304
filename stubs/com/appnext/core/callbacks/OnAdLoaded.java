package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

/** Stand-in for the AppNext SDK: no ad network is reachable here. */
public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType creativeType);
}
