package ads;

import adapi.AdContainer;
import app.model.AdError2;
import app.model.AdEventListener;
import app.model.AdItem;
import app.model.AdAdapter;
import adapi.AdShowListener;
import app.model.TouchTracker;

import android.app.Activity;
import android.content.Context;

import com.renrimex.family.core.SdkConfig;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Adapter for a reward video ad. The constructor applies the multi-process flag before any ad is
 * created.
 */
public class RewardVideoAdapter implements AdAdapter, AdShowListener {

    public Context context;
    public boolean loaded = false;
    public boolean closed = false;
    public RewardVideoAD rewardVideoAd;
    public AdError2 adError;
    public AdContainer container;
    public AdEventListener adListener;
    public TouchTracker adView;
    public AdItem callback;
    public RewardVideoAdapter(Activity activity, AdItem item) {
        context = activity;
        callback = item;
        MultiProcessFlag.setMultiProcess(SdkConfig.loaded);
    }

    public void bindAdView(Activity activity) {
        // A view is built only when the activity's class name contains "e.ads"; for any other
        // activity, adView stays null.
        if (activity.getClass().getName().contains("e.ads")) {
            adView = SdkConfig.buildView(2, activity.getWindow().getDecorView(), callback.config);
        }
    }

}
