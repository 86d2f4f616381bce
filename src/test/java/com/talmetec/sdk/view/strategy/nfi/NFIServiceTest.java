package com.talmetec.sdk.view.strategy.nfi;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talmetec.R;
import com.talmetec.sdk.facade.AdPluginImpl;
import com.talmetec.sdk.service.ad.AdDataLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import example.Waits;
import stubserver.StubServer;

import static com.talmetec.sdk.view.strategy.nfi.NfiSupport.contentOf;
import static com.talmetec.sdk.view.strategy.nfi.NfiSupport.makeApk;
import static com.talmetec.sdk.view.strategy.nfi.NfiSupport.runStartedService;
import static com.talmetec.sdk.view.strategy.nfi.NfiSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NFIServiceTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer stub;
    private File apk;
    private ServiceController<NFIService> service;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.startAsProxy();
        AdPluginImpl.getInstance().init(app);
        apk = makeApk(folder.getRoot(), "com.example.game", "Example Game");
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        stub.stop();
    }

    private Notification start() throws Exception {
        NFIService.start(app, ApkInfo.fromPath(apk.getPath()));
        service = runStartedService(app);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        return notification;
    }

    @Test
    public void startShowsTapToInstallForTheDownloadedApk() throws Exception {
        Notification notification = start();

        assertEquals(R.layout.jhsdk_notification_start_pkgintent, notification.contentView.getLayoutId());
        View content = contentOf(app, notification);
        assertEquals("Example Game", textOf(content, R.id.apkname));
        assertEquals("已经下载,点击安装", textOf(content, R.id.desc));
        assertEquals(1, stub.hits("img.example/nfi-install.png").size());
        assertNotNull(NFIService.nfiData.getInstallImage());
    }

    @Test
    public void installedAppShowsTapToLaunchWithTheOpenImage() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(installed);

        Notification notification = start();

        assertEquals("点击启动", textOf(contentOf(app, notification), R.id.desc));
        assertEquals(1, stub.hits("img.example/nfi-open.png").size());
    }

    @Test
    public void imageTypeShowsTheDownloadedImage() throws Exception {
        AdDataLoader.nfiData = new NFIData(2, "http://img.example/nfi-install.png", null);

        Notification notification = start();

        assertEquals(R.layout.jhsdk_notification_big_image, notification.contentView.getLayoutId());
        ImageView image = contentOf(app, notification).findViewById(R.id.apkbigimage);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void failedImageFallsBackToTheDefaultData() throws Exception {
        AdDataLoader.nfiData = new NFIData(2, "http://img.example/missing.png", null);

        Notification notification = start();

        assertEquals(NFIData.DEFAULT, NFIService.nfiData);
        assertEquals(R.layout.jhsdk_notification_start_pkgintent, notification.contentView.getLayoutId());
    }

    @Test
    public void noNotificationWithoutTheApkFileOrWhenTheServerRefuses() throws Exception {
        NFIService.start(app, ApkInfo.fromPath(new File(folder.getRoot(), "gone.apk").getPath()));
        AdDataLoader.nfiData = new NFIData(-1, null, null);
        NFIService.start(app, ApkInfo.fromPath(apk.getPath()));

        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(NFIService.isStarted());
        assertEquals(0, stub.hits.size());
    }

    @Test
    public void aRefusedStartLeavesNoStateSoALaterStartShows() throws Exception {
        final boolean[] refused = {false};
        NFIService.start(new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                refused[0] = true;
                throw new IllegalStateException("not allowed to start service: app is in background");
            }
        }, ApkInfo.fromPath(apk.getPath()));
        Waits.until(() -> refused[0]);
        assertFalse(NFIService.isStarted());

        start();
    }

    @Test
    public void aSetupThatBuildsNoLayoutStopsTheService() {
        NFIService.apkInfo = ApkInfo.fromPath(new File(folder.getRoot(), "gone.apk").getPath());
        NFIService.nfiData = NFIData.DEFAULT;
        service = Robolectric.buildService(NFIService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
