package com.talmetec.sdk.facade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talmetec.sdk.client.plugin.interfaces.component.ActivityInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a plug-in activity class of the ad plug-in (the ad network's code is not rebuilt):
 * the class AdPluginActivity creates from its PLUGIN_ACTIVITY_CLASS_NAME extra. It shows one line of
 * text, notes each call the host hands it, and answers every touch and key dispatch with
 * {@link #answer} (2: the host dispatches it, 4: consumed).
 */
public class AdPluginActivityImpl implements ActivityInterface {

    /** What the host handed the plug-in activities, in order. */
    public static final List<String> seen = new CopyOnWriteArrayList<>();
    /** The dispatch answer. */
    public static int answer = 2;

    @Override
    public void onPreCreate(Activity activity, Intent intent, Bundle savedInstanceState) {
        seen.add("onPreCreate");
    }

    @Override
    public void onCreate(Activity activity, Intent intent, Bundle savedInstanceState) {
        seen.add("onCreate");
        TextView text = new TextView(activity);
        text.setText("stand-in plug-in activity");
        activity.setContentView(text);
    }

    @Override
    public void onStart() {
        seen.add("onStart");
    }

    @Override
    public void onRestart() {
        seen.add("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        seen.add("onResume");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        seen.add("onPostCreate");
    }

    @Override
    public void onPostResume() {
        seen.add("onPostResume");
    }

    @Override
    public void onBackPressed() {
        seen.add("onBackPressed");
    }

    @Override
    public int dispatchActivityTouchEvent(MotionEvent ev) {
        seen.add("touch " + MotionEvent.actionToString(ev.getAction()));
        return answer;
    }

    @Override
    public int dispatchActivityKeyEvent(KeyEvent event) {
        seen.add("key " + event.getKeyCode());
        return answer;
    }

    @Override
    public void onUserInteraction() {
        seen.add("onUserInteraction");
    }

    @Override
    public void onUserLeaveHint() {
        seen.add("onUserLeaveHint");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        seen.add("onRestoreInstanceState");
    }

    @Override
    public void onPause(Activity activity) {
        seen.add("onPause");
    }

    @Override
    public void onStop() {
        seen.add("onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        seen.add("onDestroy");
    }
}
