package com.appnext.core;

/** Stand-in for the AppNext SDK: no ad network is reachable here. */
public enum AppnextAdCreativeType {
    STATIC, VIDEO
}
