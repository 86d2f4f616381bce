package com.talmetec.sdk.view.strategy.nfi;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.talmetec.sdk.facade.AdPluginImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static com.talmetec.sdk.client.update.PluginShell.awaitHit;
import static com.talmetec.sdk.view.strategy.nfi.NfiSupport.makeApk;
import static com.talmetec.sdk.view.strategy.nfi.NfiSupport.runStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NFIClickReceiverTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private File apk;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.startAsProxy();
        AdPluginImpl.getInstance().init(app);
        apk = makeApk(folder.getRoot(), "com.example.game", "Example Game");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void tapOnTheNotificationInstallsTheApkReportsAndStopsTheService() throws Exception {
        NFIService.start(app, ApkInfo.fromPath(apk.getPath()));
        ServiceController<NFIService> service = runStartedService(app);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();

        notification.contentIntent.send();
        shadowOf(getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        awaitHit(stub, "report-server.example", "\"action\":\"nfi_click\"", "com.example.game");
        assertEquals(NFIService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(NFIService.isStarted());
    }

    @Test
    public void tapForAnInstalledAppOpensIt() {
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        app.sendBroadcast(new Intent(app, NFIClickReceiver.class).setAction("action_open")
                .putExtra("apkResultPath", apk.getAbsolutePath()));
        shadowOf(getMainLooper()).idle();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, open.getComponent());
        assertEquals(NFIService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void tapWithAnotherActionOrNoPathDoesNothing() {
        NFIClickReceiver receiver = new NFIClickReceiver();
        receiver.onReceive(app, new Intent("action_close").putExtra("apkResultPath", apk.getAbsolutePath()));
        receiver.onReceive(app, new Intent("action_open"));
        receiver.onReceive(app, null);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStoppedService());
    }
}
