/*
 * Initializes the Play Games SDK once per process at application start, before any activity runs
 * Login.
 */
package com.solravik.gpsdk;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.games.PlayGamesSdk;

public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        PlayGamesSdk.initialize(this);
    }
}
