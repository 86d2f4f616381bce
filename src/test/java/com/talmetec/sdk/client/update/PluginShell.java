package com.talmetec.sdk.client.update;

import android.content.Context;

import com.talmetec.sdk.client.plugin.PluginLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import example.Waits;

import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Test support for the plug-in shell, whose parts are process-wide singletons that outlive a test in
 * Robolectric's sandbox: a new PluginLoader as a host's first start builds it, and waiting for the
 * stub servers and the log.
 */
public final class PluginShell {
    private PluginShell() {
    }

    /** Builds a new PluginLoader for this test's application; with fetch, it also starts its update. */
    public static PluginLoader newPluginLoader(Context context, boolean fetch) throws Exception {
        UpdateManager updates = UpdateManager.getDefault();
        updates.sp = null;
        updates.fetching.set(true); // the loader the sandbox's first getInstance builds fetches nothing
        PluginLoader.getInstance(context);
        updates.fetching.set(!fetch);
        Constructor<PluginLoader> constructor = PluginLoader.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        PluginLoader loader = constructor.newInstance();
        Field instance = Class.forName(PluginLoader.class.getName() + "$PluginLoaderInner").getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, loader);
        if (!fetch) {
            updates.fetching.set(false);
        }
        return loader;
    }

    /** Waits up to ten seconds for a request to the stub servers whose URL and body hold all the parts. */
    public static void awaitHit(final StubServer stub, final String... parts) throws InterruptedException {
        await("a request with " + String.join(", ", parts), new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (StubServer.Hit hit : stub.hits) {
                    if (holdsAll(hit.toString(), parts)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Waits up to ten seconds for a log line of the tag that holds the text. */
    public static void awaitLog(final String tag, final String text) throws InterruptedException {
        await(tag + " logging " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    if (item.msg.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        Waits.until(condition);
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain for " + what);
        }
    }

    private static boolean holdsAll(String text, String[] parts) {
        for (String part : parts) {
            if (!text.contains(part)) {
                return false;
            }
        }
        return true;
    }
}
