package example;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.talmetec.R;
import com.talmetec.sdk.client.AdClientInit;
import com.talmetec.sdk.client.update.PluginShell;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.dynamic.DynamicService;
import com.talmetec.sdk.service.dynamic.IDynamicService;
import com.talmetec.sdk.view.strategy.nfi.ApkInfo;
import com.talmetec.sdk.view.strategy.nfi.NFIService;
import com.talmetec.sdk.view.strategy.nfi.NfiSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the plug-in side's handlers in the example host. AdClientInit.init loads the stand-in
 * plug-in, whose init makes the client ready and schedules the hourly alarm; an hour on, the alarm
 * runs AlarmReceiver once. Then NFIService shows the notification for an APK the example makes
 * (with Debian's aapt), and a tap on it reaches NFIClickReceiver.
 * mvn -q test -Dtest=PluginHandlersExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHandlersExample {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            AdClientInit.init(host);
            PluginShell.awaitLog("PLG", "pluginUpdate --- code");
            // The same wait and pause as in PluginExample: the plug-in's main-thread re-init must
            // be queued before idle runs it.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();

            // The shadow alarm manager records alarms but never fires them. That is why the
            // alarm's intent is sent by hand below.
            ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
            printAlarm("alarm scheduled by the plug-in's init", alarms);
            // Moves the main looper's clock one hour forward, so the elapsed realtime the alarm is
            // measured against matches "an hour on".
            shadowOf(getMainLooper()).idleFor(Duration.ofHours(1));
            // peekNextScheduledAlarm returns null when nothing is scheduled, so this relies on the
            // plug-in's init having scheduled the alarm.
            alarms.peekNextScheduledAlarm().operation.send();
            shadowOf(getMainLooper()).idle();
            DynamicService dynamicService = (DynamicService) ServiceManager.getService(IDynamicService.class);
            System.out.println("an hour on, the alarm ran: refreshes = " + dynamicService.refreshes.get());
            printAlarm("next alarm", alarms);

            File apk = NfiSupport.makeApk(new File("target/nfi-example"), "com.example.game", "Example Game");
            NFIService.start(host, ApkInfo.fromPath(apk.getPath()));
            // NFIService.start only records the start intent. runStartedService actually runs the
            // service, so it can post its foreground notification.
            ServiceController<NFIService> service = NfiSupport.runStartedService(host.getApplication());
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            // The notification's RemoteViews are inflated into a real view, so its texts can be
            // read and screenshotted.
            View content = NfiSupport.contentOf(host.getApplication(), notification);
            System.out.println("notification: title \"" + NfiSupport.textOf(content, R.id.apkname)
                    + "\", text \"" + NfiSupport.textOf(content, R.id.desc) + "\", layout "
                    + host.getResources().getResourceEntryName(notification.contentView.getLayoutId()));
            host.container.addView(content);
            Screens.shot(host, "nfi_notification");

            // Sending the content intent stands in for a tap. The receiver runs on the following
            // idle.
            notification.contentIntent.send();
            shadowOf(getMainLooper()).idle();
            // Each getNext call removes what it returns and gives null when nothing is left.
            Intent install = shadowOf(host.getApplication()).getNextStartedActivity();
            System.out.println("tapped: the receiver started " + install.getAction() + " " + install.getData()
                    + " (" + install.getType() + ")");
            Intent stopped = shadowOf(host.getApplication()).getNextStoppedService();
            System.out.println("and stopped " + stopped.getComponent().getShortClassName());
            // After destroy, the printed foreground notification shows what the shadow still
            // holds.
            service.destroy();
            System.out.println("NFIService destroyed, its foreground notification: "
                    + shadowOf(service.get()).getLastForegroundNotification());
            // The click report is sent off the main thread, so it is awaited before the hits are
            // listed.
            PluginShell.awaitHit(stub, "report-server.example", "nfi_click");
            for (StubServer.Hit hit : stub.hits) {
                // Only hits whose body mentions nfi_click are printed in full; all others show
                // just method and URI.
                System.out.println("stub server: " + (hit.bodyText().contains("nfi_click") ? hit : hit.method + " " + hit.uri));
            }
        } finally {
            stub.stop();
        }
    }

    /**
     * Throws NullPointerException if no alarm is scheduled.
     */
    private static void printAlarm(String what, ShadowAlarmManager alarms) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Seconds left on the elapsed-realtime clock, truncated. For example, 3 600 000 ms ahead
        // prints 3600 s.
        System.out.println(what + ": " + shadowOf(alarm.operation).getSavedIntent().getAction() + " in "
                + (alarm.triggerAtTime - SystemClock.elapsedRealtime()) / 1000 + " s");
    }
}
