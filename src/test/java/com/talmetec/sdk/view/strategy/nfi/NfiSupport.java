package com.talmetec.sdk.view.strategy.nfi;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import example.Waits;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the notification of a downloaded APK: makes a small APK with Debian's aapt, and
 * runs the NFIService that NFIService.start asked the system for (Robolectric records the request).
 */
public final class NfiSupport {
    private NfiSupport() {
    }

    /** Writes dir/name.apk: a package with only a manifest and the label. */
    public static File makeApk(File dir, String packageName, String label) throws IOException, InterruptedException {
        File manifest = new File(new File(dir, packageName), "AndroidManifest.xml");
        File apk = new File(dir, packageName + ".apk");
        manifest.getParentFile().mkdirs();
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\"><application android:label=\"" + label + "\" /></manifest>")
                .getBytes(StandardCharsets.UTF_8));
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt could not make " + apk);
        }
        return apk;
    }

    /** Waits for NFIService.start's request to start the service, then creates and starts it. */
    public static ServiceController<NFIService> runStartedService(Application app) throws InterruptedException {
        Waits.until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            throw new AssertionError("NFIService was not started");
        }
        return Robolectric.buildService(NFIService.class, started).create().startCommand(0, 1);
    }

    /** The notification's custom content as it shows. */
    public static View contentOf(Application app, Notification notification) {
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    public static String textOf(View content, int id) {
        return String.valueOf(((TextView) content.findViewById(id)).getText());
    }
}
