/*
 * Initializes the Juhe SDK with the application context once, when the application process is
 * created.
 */
package com.news.application;

import android.app.Application;

import com.thinkland.sdk.android.JuheSDKInitializer;

public class XinWenApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        JuheSDKInitializer.initialize(getApplicationContext());
    }
}
