package com.renrimex.family.g.o;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import ads.RewardVideoAdapter;
import app.model.AdConfig;
import app.model.AdError;
import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdItem;
import app.model.BannerAd;
import base.SplashAdView;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

/**
 * The SDK's bridge to the GDT (Tencent) ad SDK, called reflectively so that a build without it drops
 * GDT ads. n: the item of a GDT placement from the server's "pt" list; s: its splash; r: its rewarded video;
 * b: its banner.
 */
public class a {

    /**
     * A plain item for the placement's config; nothing from the ad library is made yet.
     */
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
        // timeout is in seconds and SplashAD takes milliseconds: 3 becomes 3000.
        new SplashAD(activity, skip, item.config.appId, item.config.positionId, splash,
                item.config.timeout * 1000).fetchAndShowIn(container);
        // Returned at once; the splash events come later through the listener.
        return splash;
    }

    /** A GDT splash as SplashAd drives it; once destroyed, its late callbacks go nowhere. */
    static class GdtSplash implements SplashAdView, SplashADListener {
        AdEventListener listener;

        GdtSplash(AdEventListener listener) {
            this.listener = listener;
        }

        /**
         * Splash events carry no data item; value is filled only by the tick event 14.
         */
        void send(int type, AdError error, long value) {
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
            // The time left, in milliseconds, travels as the event value.
            send(14, null, millisUntilFinished);
        }

        @Override
        public void onADDismissed() {
            send(12, null, 0);
        }

        @Override
        public void onNoAD(com.qq.e.comm.util.AdError error) {
            // The library's error becomes the SDK's AdError with the same code and message.
            send(11, new AdError(error.getErrorCode(), error.getErrorMsg()), 0);
        }

        /** The GDT splash runs its own countdown: nothing to pause. */
        @Override
        public void pause() {
        }

        @Override
        public void destroy() {
            // With the listener cleared, send drops any callback the library still makes.
            listener = null;
        }
    }

    /** A GDT banner for BannerAdController to load an item into the container. */
    public static BannerAd b(Activity activity, ViewGroup container) {
        return new GdtBanner(activity, container);
    }

    /**
     * The item's GDT banner in the container (the GDT SDK refreshes it itself); the GDT callbacks reach
     * the action listener as banner events: 24 received, 21 no ad, 20 exposed, 23 clicked, 22 closed,
     * the ones after 24 the sub action listener once it is set.
     */
    static class GdtBanner implements BannerAd, UnifiedBannerADListener {
        Activity activity;
        ViewGroup container;
        UnifiedBannerView view;
        AdEventListener listener;
        AdEventListener subListener;

        GdtBanner(Activity activity, ViewGroup container) {
            this.activity = activity;
            this.container = container;
        }

        /**
         * No data item is attached here, unlike the events of ImgTextBanner.
         */
        void send(AdEventListener to, int type, AdError error) {
            if (to != null) {
                AdEvent ev = new AdEvent();
                ev.type = type;
                if (error != null) {
                    ev.error = error;
                }
                to.onEvent(ev);
            }
        }

        AdEventListener later() {
            return subListener != null ? subListener : listener;
        }

        @Override
        public void loadAd(AdItem item) {
            // This banner is the library's listener, so the callbacks below produce the events.
            view = new UnifiedBannerView(activity, item.config.appId, item.config.positionId, this);
            // Added without clearing the container, unlike ImgTextBanner.
            container.addView(view);
            view.loadAD();
        }

        @Override
        public void onADReceive() {
            // The received event always goes to the action listener; the rest follow later().
            send(listener, 24, null);
        }

        @Override
        public void onNoAD(com.qq.e.comm.util.AdError error) {
            // A no-ad failure goes through later(), so a sub listener set by then gets it.
            send(later(), 21, new AdError(error.getErrorCode(), error.getErrorMsg()));
        }

        @Override
        public void onADExposure() {
            send(later(), 20, null);
        }

        @Override
        public void onADClicked() {
            send(later(), 23, null);
        }

        @Override
        public void onADClosed() {
            send(later(), 22, null);
        }

        @Override
        public void destroy() {
            // Removes only the banner view; clearing both listeners makes late callbacks send
            // nothing.
            container.removeView(view);
            listener = null;
            subListener = null;
        }

        /** The GDT SDK rotates its banner on its own. */
        @Override
        public void setInterval(int mills) {
        }

        @Override
        public void setActionListener(AdEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void setSubActionListener(AdEventListener listener) {
            subListener = listener;
        }
    }
}
