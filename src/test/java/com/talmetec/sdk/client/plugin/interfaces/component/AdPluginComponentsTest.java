package com.talmetec.sdk.client.plugin.interfaces.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talmetec.sdk.client.plugin.PluginLoader;
import com.talmetec.sdk.facade.AdPluginActivityImpl;
import com.talmetec.sdk.facade.AdPluginReceiverImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.talmetec.sdk.client.update.PluginShell.newPluginLoader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AdPluginActivity and AdPluginBroadcastReceiver handing on to the stand-in plug-in classes. */
@RunWith(RobolectricTestRunner.class)
public class AdPluginComponentsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.startAsProxy(); // the loader's reports go to the stub report server
        newPluginLoader(context, false);
        // The plug-in classes keep static state, so it is reset before each test; answer 2 is the
        // default.
        AdPluginActivityImpl.seen.clear();
        AdPluginActivityImpl.answer = 2;
        AdPluginReceiverImpl.received.clear();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Makes the current PluginLoader one whose plug-in class loader could not be built. */
    private void notReady() throws Exception {
        // Nulling the plug-in class loader makes the loader report that it is not ready.
        Field field = PluginLoader.class.getDeclaredField("dexClassLoader");
        field.setAccessible(true);
        field.set(PluginLoader.getInstance(context), null);
    }

    private ActivityController<AdPluginActivity> open(String className) {
        Intent intent = new Intent(context, AdPluginActivity.class)
                .putExtra("com.sdk.extra.PLUGIN_ACTIVITY_CLASS_NAME", className);
        return Robolectric.buildActivity(AdPluginActivity.class, intent);
    }

    private AdPluginActivity openPluginActivity() {
        AdPluginActivity activity = open(AdPluginActivityImpl.class.getName()).setup().get();
        // Clearing here leaves only the events that come after setup.
        AdPluginActivityImpl.seen.clear();
        return activity;
    }

    private void send(String className) {
        context.sendBroadcast(new Intent("example.PING").setClass(context, AdPluginBroadcastReceiver.class)
                .putExtra("com.sdk.extra.PLUGIN_RECEIVER_CLASS_NAME", className));
        // Idling the main looper delivers the broadcast before the asserts run.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void handsThePluginActivityItsWholeLifecycleAndShowsItsView() {
        // A saved-state Bundle makes onRestoreInstanceState run, between onStart and onPostCreate.
        ActivityController<AdPluginActivity> controller = open(AdPluginActivityImpl.class.getName()).setup(new Bundle());

        ViewGroup content = controller.get().findViewById(android.R.id.content);
        assertEquals("stand-in plug-in activity", ((TextView) content.getChildAt(0)).getText().toString());
        controller.userLeaving().pause().stop().restart().resume().pause().stop().destroy();
        // The plug-in sees every callback in platform order. userLeaving brings onUserInteraction
        // before onUserLeaveHint.
        assertEquals(Arrays.asList("onPreCreate", "onCreate", "onStart", "onRestoreInstanceState", "onPostCreate",
                "onResume", "onPostResume", "onUserInteraction", "onUserLeaveHint", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onPostResume", "onPause", "onStop", "onDestroy"), AdPluginActivityImpl.seen);
    }

    @Test
    public void touchAnswer2LetsTheActivityDispatch4ConsumesAnyOtherIsUnhandled() {
        AdPluginActivity activity = openPluginActivity();
        MotionEvent down = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0);

        // Answer 2 lets the activity dispatch as usual, so onUserInteraction follows the plug-in's
        // touch.
        activity.dispatchTouchEvent(down);
        assertEquals(Arrays.asList("touch ACTION_DOWN", "onUserInteraction"), AdPluginActivityImpl.seen);

        for (int answer : new int[]{4, 3}) {
            AdPluginActivityImpl.seen.clear();
            AdPluginActivityImpl.answer = answer;
            // Answer 4 consumes the event and 3 leaves it unhandled. Neither reaches
            // onUserInteraction.
            assertEquals(answer == 4, activity.dispatchTouchEvent(down));
            assertEquals(Collections.singletonList("touch ACTION_DOWN"), AdPluginActivityImpl.seen);
        }
    }

    @Test
    public void backKeyWithAnswer2ReachesThePluginAndFinishes4And3KeepTheActivity() {
        AdPluginActivity activity = openPluginActivity();
        for (int answer : new int[]{4, 3}) {
            AdPluginActivityImpl.answer = answer;
            assertEquals(answer == 4, activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertEquals(answer == 4, activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
            // With answers 4 and 3, back never finishes the activity.
            assertFalse(activity.isFinishing());
        }
        AdPluginActivityImpl.seen.clear();
        AdPluginActivityImpl.answer = 2;

        // With answer 2 the plug-in sees key 4 (KEYCODE_BACK) on both down and up, and then
        // onBackPressed finishes the activity.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("key 4", "onUserInteraction", "key 4", "onUserInteraction", "onBackPressed"),
                AdPluginActivityImpl.seen);
    }

    @Test
    public void aMissingOrUnknownActivityClassNameFinishesTheActivity() {
        for (String className : new String[]{null, "com.talmetec.sdk.facade.Missing"}) {
            ShadowLog.clear();
            AdPluginActivity activity = open(className).setup().get();

            assertTrue(activity.isFinishing());
            // The second log line for the tag is the onCreate exception.
            assertTrue(ShadowLog.getLogsForTag(AdPluginActivity.TAG).get(1).msg.startsWith("onCreate exception"));
        }
        assertTrue(AdPluginActivityImpl.seen.isEmpty());
    }

    @Test
    public void withoutAReadyPluginTheActivityFinishes() throws Exception {
        notReady();

        // Only create() runs, since the activity finishes inside onCreate.
        AdPluginActivity activity = open(AdPluginActivityImpl.class.getName()).create().get();

        assertTrue(activity.isFinishing());
        assertTrue(AdPluginActivityImpl.seen.isEmpty());
    }

    @Test
    public void aBroadcastReachesThePluginReceiver() {
        send(AdPluginReceiverImpl.class.getName());

        // The receiver gets the broadcast's action and the host receiver that passed it on.
        assertEquals(Collections.singletonList("example.PING through AdPluginBroadcastReceiver"),
                AdPluginReceiverImpl.received);
    }

    @Test
    public void aMissingOrUnknownReceiverClassNameIsLogged() {
        send(null);
        send("com.talmetec.sdk.facade.Missing");

        assertTrue(AdPluginReceiverImpl.received.isEmpty());
        // Each of the two broadcasts logs twice, and the fourth line is the exception.
        assertEquals(4, ShadowLog.getLogsForTag(AdPluginBroadcastReceiver.TAG).size());
        assertTrue(ShadowLog.getLogsForTag(AdPluginBroadcastReceiver.TAG).get(3).msg.startsWith("onReceive exception"));
    }

    @Test
    public void withoutAReadyPluginTheBroadcastIsDropped() throws Exception {
        notReady();

        send(AdPluginReceiverImpl.class.getName());

        assertTrue(AdPluginReceiverImpl.received.isEmpty());
        // The first log line names the not-ready state.
        assertTrue(ShadowLog.getLogsForTag(AdPluginBroadcastReceiver.TAG).get(0).msg.endsWith("isReady = false"));
    }
}
