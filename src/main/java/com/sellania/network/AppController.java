/*
 * Enables compat vector drawables from resources when the class loads, then on creation stores
 * itself in the static instance field and sets logging from the debug flag.
 */
package com.sellania.network;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import config.AppConstants;

import debug.LogSettings;

public class AppController extends Application {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LogSettings.enabled = AppConstants.DEBUG;
    }
}
