package com.talmetec.sdk.client.plugin.interfaces.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The plug-in's activity contract: a plug-in activity class implements it and AdPluginActivity hands
 * it the lifecycle and input. The dispatch methods answer 2 (the host dispatches the event), 4
 * (consumed) or another value (not handled).
 */
public interface ActivityInterface {

    void onPreCreate(Activity activity, Intent intent, Bundle savedInstanceState);

    void onCreate(Activity activity, Intent intent, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume(Activity activity);

    void onPostCreate(Bundle savedInstanceState);

    void onPostResume();

    void onBackPressed();

    /**
     * Return 4 to consume the event or 2 to have the host dispatch it; 0, for example, leaves it
     * unhandled.
     */
    int dispatchActivityTouchEvent(MotionEvent ev);

    int dispatchActivityKeyEvent(KeyEvent event);

    void onUserInteraction();

    void onUserLeaveHint();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onPause(Activity activity);

    void onStop();

    void onDestroy(Activity activity);
}
