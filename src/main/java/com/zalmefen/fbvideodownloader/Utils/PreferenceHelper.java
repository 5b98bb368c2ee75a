/*
 * Stores four app-wide boolean flags in the default SharedPreferences, each as a getter and setter
 * pair under a fixed key. Every getter returns true when its key has never been written. A fresh
 * install therefore counts as a first launch, shows ads, runs in the background and shows the
 * rating prompt.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private static final String FIRST_LAUNCH_KEY = "first_launch";
    private static final String ADS_KEY = "ads";
    private static final String RUN_IN_BG_KEY = "run_in_bg";
    private SharedPreferences preferenceManager;
    Context context;

    public PreferenceHelper(Context context){
        this.context = context;
        preferenceManager = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public boolean isFirstLaunch(){
        return preferenceManager.getBoolean(FIRST_LAUNCH_KEY, true);
    }

    public boolean shouldShowAds(){
        return preferenceManager.getBoolean(ADS_KEY, true);
    }

    public boolean runInBackground(){
        return preferenceManager.getBoolean(RUN_IN_BG_KEY, true);
    }

    public void setIsFirstLaunch(boolean b){
         // apply writes to disk asynchronously, but the new value is visible to getters in this
         // process at once.
         preferenceManager.edit().putBoolean(FIRST_LAUNCH_KEY, b).apply();
    }

    public void shouldShowAds(boolean b){
        preferenceManager.edit().putBoolean(ADS_KEY, b).apply();
    }

    public void runInBackground(boolean b){
        preferenceManager.edit().putBoolean(RUN_IN_BG_KEY, b).apply();
    }

    public void setShouldShowRating(boolean b){
        preferenceManager.edit().putBoolean(RATING_SHOW_KEY, b).apply();
    }

    public boolean getShouldShowRating(){
        return preferenceManager.getBoolean(RATING_SHOW_KEY, true);
    }
    private static final String RATING_SHOW_KEY = "rating_dialog";
}
