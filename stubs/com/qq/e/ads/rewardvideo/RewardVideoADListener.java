package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent) ad SDK's rewarded video callbacks (the SDK is not in the
 * repository), with the ones the Px SDK's adapter handles.
 */
public interface RewardVideoADListener {

    void onADLoad();

    void onADExpose();

    void onADClick();

    void onReward();

    void onADClose();

    void onError(AdError error);
}
