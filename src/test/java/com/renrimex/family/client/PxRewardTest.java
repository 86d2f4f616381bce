package com.renrimex.family.client;

import android.app.Activity;
import android.util.Log;

import ads.RewardVideoAdapter;

import com.qq.e.comm.util.AdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static example.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxRewardTest {

    private final List<String> calls = new ArrayList<>();
    private final PxRewardListener listener = new PxRewardListener() {
        @Override
        public void onAdLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onAdExposed() {
            calls.add("exposed");
        }

        @Override
        public void onAdClicked() {
            calls.add("clicked");
        }

        @Override
        public void onRewards() {
            calls.add("rewards");
        }

        @Override
        public void onAdClosed() {
            calls.add("closed");
        }

        @Override
        public void onAdFailed(PxError error) {
            calls.add("failed " + error.getErrorCode() + " " + error.getErrorMessage());
        }

        @Override
        public void onAdError(PxError error) {
            calls.add("error " + error.getErrorCode());
        }
    };
    private StubServer stub;
    private Activity activity;

    @Before
    public void start() throws Exception {
        stub = StubServer.startAsProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        stub.stop();
    }

    private PxReward loaded(String placement) throws InterruptedException {
        PxReward reward = new PxReward(activity, placement, listener);
        reward.loadAd();
        until(() -> !calls.isEmpty());
        return reward;
    }

    private String lastError() {
        // PxReward logs its refusals at ERROR under the tag PxSDK. This returns the newest one, or
        // null if there is none.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PxSDK");
        for (int i = logs.size() - 1; i >= 0; i--) {
            if (logs.get(i).type == Log.ERROR) {
                return logs.get(i).msg;
            }
        }
        return null;
    }

    @Test
    public void loadsTheGdtVideoAndShowsItForTheReward() throws Exception {
        PxReward reward = loaded("px-reward");
        assertEquals(Arrays.asList("loaded"), calls);
        assertEquals("px-reward", stub.hits("/ad?").get(0).query("n"));
        // Reward requests carry t=3.
        assertEquals("3", stub.hits("/ad?").get(0).query("t"));

        reward.showAd();
        shadowOf(getMainLooper()).idle();
        // One idle after showAd plays the whole sequence: exposure, reward, then close.
        assertEquals(Arrays.asList("loaded", "exposed", "rewards", "closed"), calls);
    }

    @Test
    public void showRefusesBeforeTheLoadTwiceAndWhenExpired() throws Exception {
        PxReward early = new PxReward(activity, "px-reward", listener);
        // A show before any load only logs. No listener method runs.
        early.showAd();
        assertEquals("REWARDAD SHOW ERROR----> PLEASE CALL SHOW AFTER ADLOADED CALLBACK !", lastError());

        PxReward reward = loaded("px-reward");
        reward.showAd();
        // The second show logs "THIS AD IS SHOWN" and adds no callbacks.
        reward.showAd();
        shadowOf(getMainLooper()).idle();
        assertEquals("PLATFORM 1 REWARDAD LOAD ERROR----> THIS AD IS SHOWN", lastError());
        assertEquals(Arrays.asList("loaded", "exposed", "rewards", "closed"), calls);

        calls.clear();
        reward.loadAd();
        until(() -> !calls.isEmpty());
        // Thirty minutes of looper time expire the loaded ad. The next show logs "LOAD FIRST" and
        // adds nothing to calls.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
        reward.showAd();
        shadowOf(getMainLooper()).idle();
        assertEquals("PLATFORM 1 REWARDAD LOAD ERROR----> PLEASE CALL LOADAD FIRST", lastError());
        assertEquals(Arrays.asList("loaded"), calls);
    }

    @Test
    public void noAdFailsWithTheServersError() throws Exception {
        PxReward reward = loaded("px-empty");
        assertEquals(Arrays.asList("failed 100 PITY! THERE IS NO AD..."), calls);
        reward.showAd();
        assertEquals("REWARDAD SHOW ERROR----> PLEASE CALL SHOW AFTER ADLOADED CALLBACK !", lastError());
    }

    @Test
    public void clicksAndPlayErrorsOfTheSdkReachTheListener() throws Exception {
        PxReward reward = loaded("px-reward");
        // The GDT adapter is reached directly to drive its callbacks.
        RewardVideoAdapter adapter = (RewardVideoAdapter) reward.rewardAd.currentAd;
        adapter.onADClick();
        // A play error reaches onAdError as code 103, not onAdFailed, whatever the SDK's own code.
        adapter.onError(new AdError(5002, "video broken"));
        assertEquals(Arrays.asList("loaded", "clicked", "error 103"), calls);
    }

    @Test
    public void aGdtItemThatFailsThenAnItemTheLoaderSkipsFailWithTheGdtError() throws Exception {
        // a GDT item the SDK refuses (no position id), then an API ad the reward loader skips
        String reply = "{\"ec\":\"0\",\"n\":\"px-reward\",\"pt\":[{\"id\":\"g\",\"t\":1,\"a\":\"gdt-app-1\",\"p\":\"\"}],"
                + "\"ads\":[{\"id\":\"api\",\"src\":3,\"mg\":[{\"it\":1,\"cs\":[\"http://ads.px.example/img/c.png\"]}]}]}";
        stub.route("ads.px.example", hit -> StubServer.Reply.text(200, "application/json", hit.path().equals("/ad") ? reply : ""));
        loaded("px-reward");
        // The skipped API item adds no error, so the failure keeps the GDT item's code and
        // message.
        assertEquals(Arrays.asList("failed 4001 no position id"), calls);
    }

    @Test
    public void onDestroyReleasesTheLoader() throws Exception {
        PxReward reward = new PxReward(activity, "px-reward", listener);
        reward.loadAd();
        reward.onDestroy();
        // This waits until the mxad loader holds ads, so the load finishes despite onDestroy.
        // Thirty seconds later nothing has reached the listener.
        until(() -> !reward.rewardAd.loader.loaders.get("mxad").ads.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(calls.isEmpty());
    }
}
