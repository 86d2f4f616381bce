package example;

import android.content.Intent;
import android.view.KeyEvent;

import com.talmetec.sdk.client.AdClientInit;
import com.talmetec.sdk.client.plugin.interfaces.component.AdPluginActivity;
import com.talmetec.sdk.client.plugin.interfaces.component.AdPluginBroadcastReceiver;
import com.talmetec.sdk.client.update.PluginShell;
import com.talmetec.sdk.facade.AdPluginActivityImpl;
import com.talmetec.sdk.facade.AdPluginReceiverImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the plug-in shell's screen and handler. After AdClientInit.init the host opens
 * AdPluginActivity for the stand-in plug-in activity (screenshot plugin_activity.png), presses back,
 * and sends a broadcast to AdPluginBroadcastReceiver for the stand-in plug-in receiver; prints what
 * the plug-in classes got and the shell's log lines.
 * mvn -q test -Dtest=PluginComponentsExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginComponentsExample {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            AdClientInit.init(host);
            // Blocks until the update callback's log line appears, so the plug-in's init is done
            // before its components are opened. The idle then runs the main-thread work it posted.
            PluginShell.awaitLog("PLG", "pluginUpdate --- code");
            shadowOf(getMainLooper()).idle();

            host.startActivity(new Intent(host, AdPluginActivity.class)
                    .putExtra("com.sdk.extra.PLUGIN_ACTIVITY_CLASS_NAME", AdPluginActivityImpl.class.getName()));
            // Under Robolectric, startActivity only records the intent. Building from that
            // recorded intent keeps the extra that names the class the shell delegates to.
            AdPluginActivity activity = Robolectric.buildActivity(AdPluginActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            Screens.shot(activity, "plugin_activity");
            // Both down and up are sent because Activity handles back on key up, and only after a
            // matching key down.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            System.out.println("the plug-in activity saw: " + AdPluginActivityImpl.seen);
            System.out.println("after back, the screen is finishing: " + activity.isFinishing());

            // setClass makes the broadcast explicit, so only this receiver gets it, whatever the
            // action says. Delivery is posted to the main looper and runs on the idle below.
            host.sendBroadcast(new Intent("example.PLUGIN_BROADCAST").setClass(host, AdPluginBroadcastReceiver.class)
                    .putExtra("com.sdk.extra.PLUGIN_RECEIVER_CLASS_NAME", AdPluginReceiverImpl.class.getName()));
            shadowOf(getMainLooper()).idle();
            System.out.println("the plug-in receiver got: " + AdPluginReceiverImpl.received);

            // Each tag's lines come out as one group, in the order they were logged.
            for (String tag : new String[]{"APACTIVITY", "APBRADRCEIVER"}) {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    System.out.println(tag + ": " + item.msg);
                }
            }
        } finally {
            stub.stop();
        }
    }
}
