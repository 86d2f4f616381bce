package com.callarex.ad.listener;

import java.util.HashMap;

/**
 * Stand-in for the callarex reward-video SDK's listener (the SDK is not in the repository): the
 * callbacks AdPlayActivity implements.
 */
public interface IRewardVideoAdListener {
    void onAdClick(long progress);

    void onAdFailed(String errorMessage);

    void onAdPreSuccess();

    void onAdSuccess();

    void onLandingPageClose();

    void onLandingPageOpen();

    void onReward(HashMap<String, String> rewardMap);

    void onVideoPlayClose(long progress);

    void onVideoPlayComplete();

    void onVideoPlayError(String errorMessage);

    void onVideoPlayStart();
}
