package example;

import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxReward;
import com.renrimex.family.client.PxRewardListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * Start: the example host loads a rewarded video for placement px-reward (a GDT item from the
 * stand-in ad server, played by the stand-in GDT SDK), shows it once loaded, and prints each listener
 * call and the hits the stub saw.
 * mvn -q test -Dtest=RewardExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PxExampleApp.class)
public class RewardExample {

    @Test
    public void reward() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            // One-element arrays let the anonymous listener write values the test reads, since
            // captured locals must be effectively final.
            boolean[] closed = new boolean[1];
            PxReward[] reward = new PxReward[1];
            reward[0] = new PxReward(host, "px-reward", new PxRewardListener() {
                @Override
                public void onAdLoaded() {
                    System.out.println("onAdLoaded: showing it");
                    // Shows from inside the load callback; reward[0] is already set, because
                    // loadAd runs only after the assignment.
                    reward[0].showAd();
                }

                @Override
                public void onAdExposed() {
                    System.out.println("onAdExposed");
                }

                @Override
                public void onAdClicked() {
                    System.out.println("onAdClicked");
                }

                @Override
                public void onRewards() {
                    System.out.println("onRewards: the user earned the reward");
                }

                @Override
                public void onAdClosed() {
                    System.out.println("onAdClosed");
                    closed[0] = true;
                }

                @Override
                public void onAdFailed(PxError error) {
                    System.out.println("onAdFailed: " + error.getErrorCode() + " " + error.getErrorMessage());
                    // A failed load also ends the wait; without this Waits.until would run its
                    // full 10 s.
                    closed[0] = true;
                }

                @Override
                public void onAdError(PxError error) {
                    System.out.println("onAdError: " + error.getErrorCode() + " " + error.getErrorMessage());
                }
            });
            reward[0].loadAd();
            Waits.until(() -> closed[0]);
            reward[0].onDestroy();
            // Waits for a /report hit before printing, so the printed hits include it.
            Waits.until(() -> !stub.hits("/report").isEmpty());
            stub.printHits();
        } finally {
            stub.stop();
        }
    }
}
