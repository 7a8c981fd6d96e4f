/*
 * Registers one lifecycle callback object on the Application and keeps a running count of
 * activities between onStart and onStop, calling the single listener only when that count crosses
 * zero.
 */
package com.dorlavex.yaokansdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the front (its first activity started) and goes to the back (its last
 * activity stopped).
 */
public class AppFrontBackHelper {
    private OnAppStatusListener listener;
    /**
     * Starts minus stops; switching from activity A to B starts B before A stops, so the count
     * goes 1, 2, 1 and neither edge fires.
     */
    private int started;

    /**
     * A later call replaces the listener; the count starts at zero when this object is created.
     */
    public void register(Application application, OnAppStatusListener listener) {
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (++started == 1 && listener != null) listener.onFront();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--started == 0 && listener != null) listener.onBack();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }
}
