package com.talmetec.sdk.client.report;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.talmetec.sdk.client.update.PluginShell.awaitHit;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void aReportIsPostedToTheReportServerAsJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer stub = StubServer.startAsProxy();
        try {
            ReportManager.getDefault().startReport(context, 198252, "check failed");

            awaitHit(stub, "POST http://report-server.example:8100/api/sdklogV2", "\"typeCode\":198252",
                    "\"message\":\"check failed\"", "\"pkgName\":\"" + context.getPackageName() + "\"");
        } finally {
            stub.stop();
        }
    }
}
