package ads;

import app.model.AdEvent;
import app.model.AdError;
import app.model.AdEventListener;
import app.model.AdItem;
import app.model.AdAdapter;
import app.model.ResultReporter;
import app.model.TouchTracker;

import android.app.Activity;
import android.content.Context;

import com.renrimex.family.client.PxContainer;
import com.renrimex.family.core.SdkConfig;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * Adapter for a reward video ad. The constructor applies the multi-process flag before any ad is
 * created. It loads a GDT rewarded video for its item and turns the SDK's callbacks into the events
 * RewardAdLoader forwards: 40 loaded, 41 failed, 44 exposed, 45 clicked, 46 play error, 47 closed,
 * 48 reward.
 */
public class RewardVideoAdapter implements AdAdapter, RewardVideoADListener {

    public Context context;
    public boolean loaded = false;
    public boolean closed = false;
    public RewardVideoAD rewardVideoAD;
    public AdError error;
    public PxContainer container;
    public AdEventListener callbackListener;
    public TouchTracker touchTracker;
    public AdItem item;
    /** Reports the item's failed load to the ad server (RewardAdLoader calls it on timeout). */
    public ResultReporter failHandler;

    public RewardVideoAdapter(Activity activity, AdItem item) {
        context = activity;
        this.item = item;
        MultiProcessFlag.setMultiProcess(SdkConfig.multiProcessEnabled);
    }

    public void bindAdView(Activity activity) {
        // A view is built only when the activity's class name contains "e.ads"; for any other
        // activity, touchTracker stays null.
        if (activity.getClass().getName().contains("e.ads")) {
            touchTracker = SdkConfig.trackTouches(2, activity.getWindow().getDecorView(), item.config);
        }
    }

    @Override
    public void load() {
        failHandler = new ResultReporter(null, item.config, "");
        rewardVideoAD = new RewardVideoAD(context, item.config.appId, item.config.positionId, this);
        rewardVideoAD.loadAD();
    }

    /** Sends the event to the loader; 41 and 46 carry the SDK's error. */
    public void send(int type) {
        if (null == callbackListener) return;
        AdEvent ev = new AdEvent();
        ev.type = type;
        if (null != error) ev.error = error;
        callbackListener.onEvent(ev);
    }

    @Override
    public void onADLoad() {
        loaded = true;
        send(40);
    }

    @Override
    public void onADExpose() {
        send(44);
    }

    @Override
    public void onADClick() {
        send(45);
    }

    @Override
    public void onReward() {
        send(48);
    }

    @Override
    public void onADClose() {
        closed = true;
        send(47);
    }

    /** Before the ad loaded this is a failed load, after it a play error. */
    @Override
    public void onError(com.qq.e.comm.util.AdError adError) {
        error = new AdError(adError.getErrorCode(), adError.getErrorMsg());
        send(loaded ? 46 : 41);
    }
}
