package ads;

import adapi.AdContainer;
import adapi.AdError2;
import adapi.AdEventListener;
import adapi.AdItem;
import adapi.AdLoader;
import adapi.AdShowListener;
import adapi.AdView;

import android.app.Activity;
import android.content.Context;

import com.renrimex.family.core.AdSdk;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Adapter for a reward video ad. The constructor applies the multi-process flag before any ad is
 * created.
 */
public class RewardVideoAdapter implements AdLoader, AdShowListener {

    public Context context;
    public boolean loaded = false;
    public boolean closed = false;
    public RewardVideoAD rewardVideoAd;
    public AdError2 adError;
    public AdContainer container;
    public AdEventListener adListener;
    public AdView adView;
    public AdItem callback;
    public RewardVideoAdapter(Activity activity, AdItem item) {
        context = activity;
        callback = item;
        MultiProcessFlag.setMultiProcess(AdSdk.multiProcess);
    }

    public void bindAdView(Activity activity) {
        // A view is built only when the activity's class name contains "e.ads"; for any other
        // activity, adView stays null.
        if (activity.getClass().getName().contains("e.ads")) {
            adView = AdSdk.buildView(2, activity.getWindow().getDecorView(), callback.source);
        }
    }

}
