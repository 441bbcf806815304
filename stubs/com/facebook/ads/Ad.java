package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK: no ad network is reachable here. */
public interface Ad {
}
