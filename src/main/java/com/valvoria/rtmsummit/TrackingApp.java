/*
 * Creates one analytics tracker when the process starts and hands it out through the static
 * tracker().
 */
package com.valvoria.rtmsummit;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the analytics tracker that every screen sends its screen views through.
 */
public class TrackingApp extends Application {

    private static final String TRACKING_ID = "UA-RTMSUMMIT-1";

    /**
     * Null until onCreate has run, and then it is the same instance for the whole process.
     */
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
    }

    public static Tracker tracker() {
        return sTracker;
    }
}
