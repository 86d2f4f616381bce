package com.renrimex.family.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import app.model.AdConfig;
import app.model.TouchTracker;

import java.lang.ref.WeakReference;

import utils.TouchPoint;

/**
 * The SDK's global state, filled by SdkInitializer.init: the application, the SDK version, the
 * PxConfigBuilder options and the activity that is in front.
 */
public class SdkConfig {

    public static Application application;

    /**
     * Starts as an empty string rather than null.
     */
    public static String versionName = "";
    public static int sdkVersion;

    public static boolean debugEnabled;
    /** Multi-process support (PxConfigBuilder.enableMultiProcess). */
    public static boolean multiProcessEnabled;
    public static boolean logEnabled;
    public static boolean gpsEnabled;
    public static boolean permissionEnabled;

    /** The resumed activity, kept by the lifecycle callbacks; empty when none is. */
    public static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /** Keeps {@link #currentActivity}. */
    public static final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Replaced on every resume, so it always holds the activity resumed last.
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared only if the pausing activity is the one held, so an activity resumed since
            // then keeps its reference.
            if (currentActivity.get() == activity) {
                currentActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Only stores the application; tracking the front activity also needs registerLifecycle.
     */
    public static void init(Application app) {
        application = app;
    }

    /** Registers the lifecycle callbacks; a second init leaves them registered once. */
    public static void registerLifecycle(Application app) {
        app.unregisterActivityLifecycleCallbacks(lifecycle);
        app.registerActivityLifecycleCallbacks(lifecycle);
    }

    /**
     * The manifest's application meta-data value under key, as text; empty when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An application with no meta-data at all has a null bundle, which is handled like a
            // missing key.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Values that are not strings come back as String.valueOf text; a number 12 gives
            // "12".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Starts watching the touches on an ad's view (type: 0 splash, 2 reward video; the same watch
     * for each).
     */
    public static TouchTracker trackTouches(int type, View view, AdConfig config) {
        return new TouchPoint(view, config);
    }
}
