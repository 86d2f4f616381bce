package com.talmetec.sdk.client.update;

import android.content.Context;

import com.talmetec.sdk.client.config.ClientGlobalConfig;
import com.talmetec.sdk.facade.AdPluginImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.PluginServerRoute;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hot update against the stub plug-in server, which offers plug-in 71006 (stubs/data/plugin-server.json). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(4);
    private final UpdateCallback callback = new UpdateCallback() {
        @Override
        public boolean callback(int code, Object arg) {
            codes.add(code);
            return false;
        }
    };
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = StubServer.startAsProxy();
        PluginShell.newPluginLoader(context, false);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private int update() throws InterruptedException {
        UpdateManager.getDefault().update(context, callback);
        Integer code = codes.poll(10, TimeUnit.SECONDS);
        assertTrue("the update callback was called", code != null);
        return code;
    }

    private File offeredJar() {
        return new File(new File(ClientGlobalConfig.getInstance().getPluginDir(context), "71006"), "run_plugin.jar");
    }

    @Test
    public void anOfferedNewerPluginIsDownloadedCheckedSavedAndReloaded() throws Exception {
        List<String> seen = AdPluginImpl.getInstance().seen;
        int before = seen.size();

        assertEquals(UpdateCode.CODE_UPDATE_SUCCESS, update());

        assertTrue(stub.hits("/api/getAppVersion").get(0).bodyText().contains("\"plg_version\":71005"));
        assertEquals(2, stub.hits("https://plugin-server.example:8100/").size()); // the offer and the jar, over TLS
        assertEquals(71006, UpdateManager.getDefault().getLastPluginVersionCode(context));
        assertTrue(offeredJar().exists());
        shadowOf(getMainLooper()).idle();
        assertEquals(before + 1, seen.size());
        assertEquals("init " + context.getPackageName(), seen.get(before));
    }

    @Test
    public void afterAnUpdateAndARollbackOrderTheNextUpdateAsksAgain() throws Exception {
        assertEquals(UpdateCode.CODE_UPDATE_SUCCESS, update());
        assertEquals(UpdateCode.UNKNOWN, update()); // 71006 is the plug-in in use now

        stub.route("plugin-server.example", hit -> StubServer.Reply.text(200, "text/plain",
                PluginServerRoute.encrypt("{\"sdk_version_code\":-1000}".getBytes(StandardCharsets.UTF_8))));
        assertEquals(UpdateCode.UNKNOWN, update());
        assertEquals(-1000, UpdateManager.getDefault().getLastPluginVersionCode(context));
        assertEquals(UpdateCode.UNKNOWN, update());
    }

    @Test
    public void aDownloadOfItsOwnIsToldToTheCallbackAlsoWhenTheFileIsThere() throws Exception {
        for (int expected : new int[]{1, 0}) {
            UpdateManager.getDefault().downLoad("http://plugin-server.example:8100/plugin/71006/run_plugin.jar",
                    context.getCacheDir(), "own.jar", callback);
            assertEquals(Integer.valueOf(expected), codes.poll(10, TimeUnit.SECONDS));
        }
        assertTrue(new File(context.getCacheDir(), "own.jar").exists());
    }

    @Test
    public void theSameVersionOnTheServerEndsQuietly() throws Exception {
        UpdateManager.getDefault().saveLastPluginVersionCode(context, 71006);

        PluginShell.newPluginLoader(context, true); // the loader's own update, as at the host's start

        PluginShell.awaitLog("PLG", "pluginUpdate --- code = " + UpdateCode.UNKNOWN + " arg = null");
        assertTrue(stub.hits("/plugin/").isEmpty());
        assertEquals(71006, UpdateManager.getDefault().getLastPluginVersionCode(context));
    }

    @Test
    public void theCheckerRefusesAJarOlderThanThePluginInUse() throws Exception {
        UpdateManager.getDefault().saveLastPluginVersionCode(context, 71007);

        assertEquals(UpdateCode.CODE_DOWNLOAD_JAR_FILE_INVALID, update());

        assertEquals(71007, UpdateManager.getDefault().getLastPluginVersionCode(context));
        assertFalse(offeredJar().exists());
        PluginShell.awaitHit(stub, "report-server.example", "\"typeCode\":198378");
    }

    @Test
    public void anUnreachableServerIsToldToTheCallbackAndTheNextUpdateAsksAgain() throws Exception {
        stub.stop();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));

        assertEquals(UpdateCode.CODE_FETCH_PLUGIN_INFO_FAIL, update());
        assertEquals(UpdateCode.CODE_FETCH_PLUGIN_INFO_FAIL, update());
    }
}
