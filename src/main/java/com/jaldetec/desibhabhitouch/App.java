package com.jaldetec.desibhabhitouch;

import android.app.Application;

import com.preference.PowerPreference;

/**
 * Gives the preference store its Context before any screen reads the ad counter.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PowerPreference.init(this);
    }
}
