package com.callarex.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callarex.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

/**
 * Stand-in for the callarex reward-video SDK's ad (the SDK is not in the repository). It plays
 * nothing: on creation it reports, on the main thread, success, play start, completion, the reward
 * (a small map naming the position and the user) and the close.
 */
public class RewardVideoAd {

    public RewardVideoAd(Context context, String appId, final String positionId, final String userId,
                         final IRewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPreSuccess();
                listener.onAdSuccess();
                listener.onVideoPlayStart();
                listener.onVideoPlayComplete();
                HashMap<String, String> reward = new HashMap<>();
                reward.put("positionId", positionId);
                reward.put("userId", userId);
                listener.onReward(reward);
                listener.onVideoPlayClose(0);
            }
        });
    }
}
