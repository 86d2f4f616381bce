package com.renrimex.family.client;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import app.adapter.SdkInitializer;

import com.renrimex.family.core.SdkConfig;
import com.renrimex.family.sd.dl.DownloadService;

import oaid.OaidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric supplies the Application and shadows its package manager and permissions, so nothing
 * here needs a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PxSDKTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void initHandsTheBuilderOptionsToTheGlobalConfigAndStartsTheSdk() {
        // Each builder option lands in a static field of SdkConfig, which the asserts below read
        // back.
        PxSDK.init(app, new PxConfigBuilder().setDebug().enableMultiProcess(true).disallowGeoInfo().withLog(false));

        assertTrue(SdkConfig.debugEnabled);
        assertTrue(SdkConfig.multiProcessEnabled);
        assertFalse(SdkConfig.gpsEnabled);
        // The builder never touched permissions, so permissionEnabled shows its default of on.
        assertTrue(SdkConfig.permissionEnabled);
        assertFalse(SdkConfig.logEnabled);
        // The config version must be 117 and equal to what getSDKVersionCode reports.
        assertEquals(117, SdkConfig.sdkVersion);
        assertEquals(PxSDK.getSDKVersionCode(), SdkConfig.sdkVersion);
        // the main process starts the download service
        assertSame(app, DownloadService.context);

        // init runs again; the lifecycle callbacks follow the resumed activity
        PxSDK.init(app, new PxConfigBuilder());
        // The activity is built after the second init, and setup() resumes it; the registered
        // callbacks then store it as currentActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, SdkConfig.currentActivity.get());
        // A fresh builder puts logging back on and multi-process back off, so each init overwrites
        // the static config rather than merging with it.
        assertTrue(SdkConfig.logEnabled);
        assertFalse(SdkConfig.multiProcessEnabled);
    }

    @Test
    public void initWithoutApplicationOrBuilderThrows() {
        // Each row leaves one argument null, and either must throw a RuntimeException whose
        // message contains "PxSDK init".
        for (Object[] args : new Object[][]{{null, new PxConfigBuilder()}, {app, null}}) {
            try {
                PxSDK.init((Application) args[0], (PxConfigBuilder) args[1]);
                fail();
            } catch (RuntimeException expected) {
                assertTrue(expected.getMessage().contains("PxSDK init"));
            }
        }
    }

    @Test
    public void checkPermissionAsksForTheWholeListOnceOneIsMissing() {
        String[] all = SdkInitializer.requiredPermissions;
        shadowOf(app).grantPermissions(all);
        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        PxSDK.checkPermission(granted);
        // With every permission granted, checkPermission must not ask for any.
        assertNull(shadowOf(granted).getLastRequestedPermission());

        // Denying only index 3 (so the list holds at least four entries) is enough to make the
        // request cover the whole array.
        shadowOf(app).denyPermissions(all[3]);
        Activity missing = Robolectric.buildActivity(Activity.class).setup().get();
        PxSDK.checkPermission(missing);
        ShadowActivity.PermissionsRequest request = shadowOf(missing).getLastRequestedPermission();
        assertArrayEquals(all, request.requestedPermissions);
        // The request code is 10.
        assertEquals(10, request.requestCode);
    }

    @Test
    public void appNameIsTheManifestsPxNameMetaData() {
        // Without PxName meta-data, getAppName gives an empty name.
        assertEquals("", SdkInitializer.getAppName(app));
        // The shadow's package info is mutable, so meta-data can be added after the app has
        // started.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("PxName", "Example Host");
        assertEquals("Example Host", SdkInitializer.getAppName(app));
    }

    @Test
    public void setOaidStoresTheIdOaidHelperReturns() {
        assertEquals("", OaidHelper.getInstance().getOaid(app));
        PxSDK.setOaid(app, "oaid-1234");
        assertEquals("oaid-1234", OaidHelper.getInstance().getOaid(app));
    }

    /** An MSA service as the OAID callback gets it. */
    public static class Msa {
        public String getOAID() {
            return "oaid-msa";
        }
    }

    @Test
    public void theOaidCallbackSavesTheIdOfItsServiceAndTakesACallWithNone() throws Exception {
        OaidHelper helper = new OaidHelper();
        helper.context = app;
        // The callback's constructor is not public and takes its OaidHelper, hence the reflection
        // and setAccessible.
        Constructor<OaidHelper.OaidCallback> make = OaidHelper.OaidCallback.class.getDeclaredConstructor(OaidHelper.class);
        make.setAccessible(true);
        OaidHelper.OaidCallback callback = make.newInstance(helper);
        // A call with false and no service must not throw, and it must not block the later call
        // from saving.
        callback.invoke(null, null, new Object[]{false, null});
        callback.invoke(null, null, new Object[]{true, new Msa()});
        // A new OaidHelper reads the id back, so the id is kept through the context rather than in
        // the helper that received it.
        assertEquals("oaid-msa", new OaidHelper().getOaid(app));
    }
}
