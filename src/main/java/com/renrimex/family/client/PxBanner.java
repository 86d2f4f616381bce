/*
 * Drives a BannerAdController through a load cycle. load works only while the controller is idle.
 * It marks the controller busy, re-arms a 20-second timeout, clears earlier ads and starts the
 * loader. onDestroy cancels the timeout and releases the current ad and the loader.
 */
package com.renrimex.family.client;

import app.adapter.AdCallback;

import app.banner.BannerAdController;

import app.loader.SimpleLoader;

import android.app.Activity;
import android.view.ViewGroup;

public class PxBanner {
    public PxBannerListener mListener;
    public BannerAdController mBanner;

    public PxBanner(Activity context, String placementId, int rotationInterval, ViewGroup container, PxBannerListener listener) {
        mListener = listener;
        mBanner = new BannerAdController(context, placementId, rotationInterval, container, new AdCallback(mListener));
        // Registers the controller's own callback field as a sub-listener, so events the
        // controller dispatches also reach the AdCallback built in the constructor.
        mBanner.addSubListener(mBanner.callback);
    }

    public void load() {
        // A call while idle is false does nothing, so overlapping loads are dropped rather than
        // queued.
        if (mBanner != null && mBanner.idle) {
            // 重新设置加载超时
            if (mBanner.timeoutHandler != null) {
                // Removes any pending timeout before posting a new one, so at most one message
                // 1401 is queued. For example, two loads ten seconds apart leave one timeout that
                // fires 20000 ms after the second load.
                mBanner.timeoutHandler.removeMessages(1401);
            }
            if (mBanner.timeoutHandler != null) {
                mBanner.timeoutHandler.sendEmptyMessageDelayed(1401, 20000);
            }
            mBanner.idle = false;
            mBanner.currentAd = null;
            mBanner.pendingAds.clear();
            if (mBanner.loader == null) {
                // The controller itself is passed as the loader's callback. The loader is reused
                // on later loads.
                mBanner.loader = new SimpleLoader(mBanner.activity, "5", mBanner);
            }
            mBanner.loader.load(mBanner.adSlotId);
        }
    }

    /**
     * This releases the ad, the loader and the pending timeout but leaves the controller state as is.
     */
    public void onDestroy() {
        if (mBanner != null) {
            if (mBanner.timeoutHandler != null) {
                mBanner.timeoutHandler.removeMessages(1401);
            }
            if (mBanner.currentAd != null) {
                mBanner.currentAd.destroy();
            }
            if (mBanner.loader != null) {
                mBanner.loader.release();
            }
        }
    }
}
