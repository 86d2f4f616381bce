package com.talmetec.sdk.client.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkToolsLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Installs the tools app signed with the signature; the loader keeps its name and APK path as a check finds them. */
    private void installTools(String signature) throws Exception {
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // The host is signed "01"; the tools app is signed with the argument.
        packages.getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{new Signature("01")};
        PackageInfo tools = new PackageInfo();
        tools.packageName = "com.talmetec.sdk.tools";
        tools.applicationInfo = new ApplicationInfo();
        tools.applicationInfo.packageName = tools.packageName;
        // The tools APK path is the host's own APK, so a class loader can be built from a file
        // that exists.
        tools.applicationInfo.sourceDir = context.getPackageResourcePath();
        tools.applicationInfo.publicSourceDir = tools.applicationInfo.sourceDir;
        tools.signatures = new Signature[]{new Signature(signature)};
        packages.installPackage(tools);
        // The check passes whatever the signature, so a match is decided only when the loaders are
        // built.
        assertTrue(SdkToolsLoader.checkSdkTools(context));
        Field path = SdkToolsLoader.class.getDeclaredField("packageCodePath");
        path.setAccessible(true);
        // The static packageCodePath is pointed at the tools APK directly.
        path.set(null, tools.applicationInfo.sourceDir);
    }

    @Test
    public void theToolsCodeIsLoadedOnlyWhenSignedLikeTheHost() throws Exception {
        String dexDir = context.getCacheDir().getPath();
        // "02" is installed first and then replaced by "01". Only a signature matching the host
        // yields non-null loaders.
        for (String signature : new String[]{"02", "01"}) {
            installTools(signature);
            boolean signedLikeHost = signature.equals("01");
            assertEquals(signedLikeHost, SdkToolsLoader.getDexClassLoader(context, dexDir) != null);
            assertEquals(signedLikeHost, SdkToolsLoader.getPathClassLoader(context) != null);
        }
    }
}
