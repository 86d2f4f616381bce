/*
 * Public entry for reward video ads, backed by a RewardAdLoader. loadAd restarts loading only
 * after the previous cycle has finished. showAd shows the current ad only when it is loaded, not
 * yet shown and not about to expire. Each failed check logs an error and returns.
 */
package com.renrimex.family.client;

import app.model.AdAdapter;

import app.adapter.RewardListenerAdapter;

import android.app.Activity;
import android.os.SystemClock;

import app.loader.SimpleLoader;

import app.reward.RewardAdLoader;

import ads.RewardVideoAdapter;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import utils.CommonUtils;

/**
 * <b>激励广告展示入口</b>
 */
public class PxReward {
    public RewardAdLoader rewardAd;

    /**
     * @param activity    活动上下文
     * @param placementId 广告位ID
     * @param listener    事件监听器
     */
    public PxReward(Activity activity, String placementId, PxRewardListener listener) {
        rewardAd = new RewardAdLoader(activity, placementId, new RewardListenerAdapter(listener));
    }


    /**
     * 拉取一条广告，加载完成后会有回调。
     */
    public void loadAd() {
        // Calls while finished is false do nothing.
        if (rewardAd != null && rewardAd.finished) {
            rewardAd.loader = null;
            rewardAd.currentAd = null;
            // 重新设置加载超时
            if (rewardAd.timeoutHandler != null) {
                // Cancels any pending 1301 timeout and posts a fresh one 20000 ms out, so only one
                // is ever queued.
                rewardAd.timeoutHandler.removeMessages(1301);
            }
            if (rewardAd.timeoutHandler != null) {
                rewardAd.timeoutHandler.sendEmptyMessageDelayed(1301, 20000);
            }
            rewardAd.finished = false;
            // Clears the previous cycle's error and queued ads so stale results are not reused.
            rewardAd.lastError = null;
            rewardAd.adQueue.clear();
            // The loader was cleared above, so each load gets a new one.
            if (rewardAd.loader == null) {
                rewardAd.loader = new SimpleLoader(rewardAd.activity, "3", rewardAd);
            }
            rewardAd.loader.load(rewardAd.placementId);
        }
    }

    /**
     * 释放相关资源，在ACTIVITY中 onDestroy() 方法中需要调用
     */
    public void onDestroy() {
        if (rewardAd != null) {
            rewardAd.release();
        }
    }

    /**
     * 在加载完成回调之后，调用本方法，即可发起展示
     */
    public void showAd() {
        if (rewardAd != null) {
            if (rewardAd.finished) {
                AdAdapter loadedAd = rewardAd.currentAd;
                if (loadedAd != null) {
                    // The current ad is treated as a RewardVideoAdapter.
                    RewardVideoAdapter adapter = (RewardVideoAdapter) loadedAd;
                    RewardVideoAD rewardVideoAD = adapter.rewardVideoAD;
                    if (rewardVideoAD == null) {
                        CommonUtils.logError("PLATFORM 1 REWARDAD SHOW ERROR----> PLEASE CALL LOAD AD FIRST");
                        return;
                    }
                    if (adapter.loaded) {
                        if (!rewardVideoAD.hasShown()) {
                            // 距离过期至少还剩 1 秒才展示
                            if (SystemClock.elapsedRealtime() < adapter.rewardVideoAD.getExpireTimestamp() - 1000) {
                                adapter.rewardVideoAD.showAD();
                                return;
                            }
                            CommonUtils.logError("PLATFORM 1 REWARDAD LOAD ERROR----> PLEASE CALL LOADAD FIRST");
                            return;
                        }
                        CommonUtils.logError("PLATFORM 1 REWARDAD LOAD ERROR----> THIS AD IS SHOWN");
                        return;
                    }
                    CommonUtils.logError("PLATFORM 1 REWARDAD LOAD ERROR----> PLEASE CALL SHOW AFTER AD LOADED CALLBACK");
                    return;
                }
            }
            // Reached only when finished is false or no ad is current. Each other path returns
            // after showing or logging.
            CommonUtils.logError("REWARDAD SHOW ERROR----> PLEASE CALL SHOW AFTER ADLOADED CALLBACK !");
        }
    }
}
