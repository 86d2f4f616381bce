package com.renrimex.family.g.o;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ads.RewardVideoAdapter;
import app.model.AdConfig;
import app.model.AdError2;
import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdItem;
import base.SplashAdView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * The SDK's bridge to the GDT (Tencent) ad SDK, called reflectively so that a build without it drops
 * GDT ads. n: the item of a GDT placement from the server's "pt" list; s: its splash; r: its rewarded video.
 */
public class a {

    public static AdItem n(AdConfig config) {
        return new AdItem(config);
    }

    /** The adapter that loads and shows the item's GDT rewarded video. */
    public static RewardVideoAdapter r(Activity activity, AdItem item) {
        return new RewardVideoAdapter(activity, item);
    }

    /**
     * Fetches the item's GDT splash into the container (config.timeout is in seconds); the GDT
     * callbacks reach the listener as splash events: 10 shown, 11 no ad, 12 closed, 13 clicked,
     * 14 time left.
     */
    public static SplashAdView s(Activity activity, AdItem item, ViewGroup container, View skip, AdEventListener listener) {
        GdtSplash splash = new GdtSplash(listener);
        new SplashAD(activity, skip, item.config.appId, item.config.positionId, splash,
                item.config.timeout * 1000).fetchAndShowIn(container);
        return splash;
    }

    /** A GDT splash as SplashAd drives it; once destroyed, its late callbacks go nowhere. */
    static class GdtSplash implements SplashAdView, SplashADListener {
        AdEventListener listener;

        GdtSplash(AdEventListener listener) {
            this.listener = listener;
        }

        void send(int type, AdError2 error, long value) {
            if (listener != null) {
                AdEvent ev = new AdEvent();
                ev.type = type;
                ev.error = error;
                ev.value = value;
                listener.onEvent(ev);
            }
        }

        @Override
        public void onADPresent() {
            send(10, null, 0);
        }

        @Override
        public void onADClicked() {
            send(13, null, 0);
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            send(14, null, millisUntilFinished);
        }

        @Override
        public void onADDismissed() {
            send(12, null, 0);
        }

        @Override
        public void onNoAD(AdError error) {
            send(11, new AdError2(error.getErrorCode(), error.getErrorMsg()), 0);
        }

        /** The GDT splash runs its own countdown: nothing to pause. */
        @Override
        public void pause() {
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }
}
