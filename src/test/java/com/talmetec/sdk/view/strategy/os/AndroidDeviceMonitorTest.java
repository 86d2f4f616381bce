package com.talmetec.sdk.view.strategy.os;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AndroidDeviceMonitorTest {

    static class Recorder extends AndroidDeviceMonitor.Callback {
        final List<AndroidDeviceMonitor.Data> got = new ArrayList<>();

        @Override
        public void callback(AndroidDeviceMonitor.Data data) {
            got.add(data);
        }
    }

    @Test
    public void notifyReachesOnlyTheCallbacksOfThatType() {
        Recorder lifecycle = new Recorder();
        Recorder packages = new Recorder();
        AndroidDeviceMonitor.register(AndroidDeviceMonitor.Type.LIFECYCLE_ACTIVITY, lifecycle);
        AndroidDeviceMonitor.register(AndroidDeviceMonitor.Type.EXECUTE_PACKAGE_MANAGER, packages);

        AndroidDeviceMonitor.Data data = new AndroidDeviceMonitor.Data("onResume", "activity");
        AndroidDeviceMonitor.notify(AndroidDeviceMonitor.Type.LIFECYCLE_ACTIVITY, data);
        assertEquals(1, lifecycle.got.size());
        assertSame(data, lifecycle.got.get(0));
        assertTrue(packages.got.isEmpty());

        AndroidDeviceMonitor.unregister(AndroidDeviceMonitor.Type.LIFECYCLE_ACTIVITY, lifecycle);
        AndroidDeviceMonitor.notify(AndroidDeviceMonitor.Type.LIFECYCLE_ACTIVITY, data);
        assertEquals(1, lifecycle.got.size());
        AndroidDeviceMonitor.unregister(AndroidDeviceMonitor.Type.EXECUTE_PACKAGE_MANAGER);
    }

    @Test
    public void aCallbackMayUnregisterItselfWhileNotified() {
        final int type = AndroidDeviceMonitor.Type.EXECUTE_ACTIVITY_THREAD;
        AndroidDeviceMonitor.register(type, new AndroidDeviceMonitor.Callback() {
            @Override
            public void callback(AndroidDeviceMonitor.Data data) {
                AndroidDeviceMonitor.unregister(type, this);
            }
        });
        Recorder next = new Recorder();
        AndroidDeviceMonitor.register(type, next);

        AndroidDeviceMonitor.notify(type, new AndroidDeviceMonitor.Data("onCreate"));
        assertEquals(1, next.got.size());
        AndroidDeviceMonitor.unregister(type);
    }
}
