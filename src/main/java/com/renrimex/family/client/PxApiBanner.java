/*
 * Wraps an ApiBannerAd so a caller can load a banner from a URL. The constructor routes ad events
 * to the given listener through an AdCallback. The first load creates a BannerLoader and later
 * loads reuse it.
 */
package com.renrimex.family.client;

import app.banner.ApiBannerAd;
import app.banner.BannerLoadListener;

import api.BannerLoader;

import app.adapter.AdCallback;

import android.app.Activity;
import android.view.ViewGroup;

public class PxApiBanner {
    public PxBannerListener mListener;
    public ApiBannerAd mBanner;

    public PxApiBanner(Activity context, ViewGroup container, PxBannerListener listener) {
        mListener = listener;
        mBanner = new ApiBannerAd(context, container);
        mBanner.actionListener = new AdCallback(mListener);
    }

    public void load(String url) {
        if (mBanner != null) {
            if (mBanner.loader == null) {
                // Created lazily and kept on the banner, so repeated loads share one loader.
                mBanner.loader = new BannerLoader(mBanner.activity, "5", new BannerLoadListener(mBanner));
            }
            mBanner.loader.load(url);
        }
    }
}
