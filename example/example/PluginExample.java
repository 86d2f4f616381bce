package example;

import com.talmetec.sdk.client.AdClientInit;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.plugin.PluginLoader;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.update.PluginShell;
import com.talmetec.sdk.client.update.UpdateManager;
import com.talmetec.sdk.facade.AdPluginImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the example host initialises the plug-in ad SDK shell (AdClientInit.init): the plug-in is
 * loaded, asks the stub plug-in server for an update (stubs/data/plugin-server.json offers 71006) and
 * reports to the stub report server; then the host asks the plug-in for a splash ad.
 * mvn -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    @Test
    public void start() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        stub.print = true;
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            AdClientInit.init(host);
            // the update runs on the SDK's network threads and ends in the loader's update callback;
            // a taken one re-inits the plug-in on the main thread and reports once more
            PluginShell.awaitLog("PLG", "pluginUpdate --- code");
            // A taken update re-inits the plug-in on the main thread after the awaited line is
            // logged. The pause lets that work be queued, because idle runs only what is already
            // queued.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
            for (String tag : new String[]{"PLG", "UDTMGR", "JARCHECK"}) {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    System.out.println(tag + ": " + item.msg);
                }
            }
            // The listener overrides only onAdError, so only a failed splash load prints anything.
            PluginLoader.getInstance(host).loadAdPlugin().loadSplashAd(new AdRequest(host), new SplashAdListener() {
                @Override
                public void onAdError(AdError adError) {
                    System.out.println("splash ad: " + adError);
                }
            });
            // Read after the idle, so it reflects any update that was taken.
            System.out.println("plug-in version now: " + UpdateManager.getDefault().getLastPluginVersionCode(host));
            System.out.println("the plug-in saw: " + AdPluginImpl.getInstance().seen);
            // Counts every request across all stub servers, not only the update and report ones.
            System.out.println("the stub servers saw " + stub.hits.size() + " requests");
        } finally {
            stub.stop();
        }
    }
}
