/*
 * Public entry for splash ads. The constructor wraps the listener in a SplashListenerAdapter. load
 * clears queued ads, creates the loader on first use and loads the placement. onDestroy hands
 * cleanup to SplashAd.destroy.
 */
package com.renrimex.family.client;

import app.adapter.SplashListenerAdapter;

import app.loader.SimpleLoader;

import app.splash.SplashAd;
import app.splash.SplashLoadCallback;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * <b>开屏广告展示入口</b>
 */
public class PxSplash {
    public PxSplashListener mListener;
    public SplashAd mSplash;

    /**
     * @param activity    活动上下文
     * @param placementId 广告位ID
     * @param container   开屏广告装载视图
     * @param listener    事件监听器
     */
    public PxSplash(Activity activity, String placementId, ViewGroup container, PxSplashListener listener) {
        mListener = listener;
        mSplash = new SplashAd(activity, placementId, container, new SplashListenerAdapter(mListener));
    }

    /**
     * 拉取一条推广信息
     */
    public void load() {
        // mSplash is set in the constructor and not null-checked here, unlike in onDestroy.
        mSplash.adQueue.clear();
        if (mSplash.loader == null) {
            // Created on the first load and reused by later ones.
            mSplash.loader = new SimpleLoader(mSplash.activity, "1", new SplashLoadCallback(mSplash));
        }
        mSplash.loader.load(mSplash.placementId);
    }

    public void onDestroy(){
        if (mSplash!=null)mSplash.destroy();
    }
}
