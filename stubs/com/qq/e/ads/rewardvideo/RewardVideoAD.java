package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent) ad SDK's rewarded video ad (the SDK is not in the repository), with
 * the members the Px SDK calls. It plays no video. On the main thread, as the SDK does: loadAD
 * reports the ad loaded, valid for VALID_MILLIS from then (without a position id it reports an
 * error); showAD marks it shown and reports the exposure, the reward and the close.
 */
public class RewardVideoAD {

    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "no position id"));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                shown = false;
                listener.onADLoad();
            }
        });
    }

    public void showAD() {
        shown = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADExpose();
                listener.onReward();
                listener.onADClose();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
