/*
 * Shows one splash ad in a root view by trying queued ad items in turn, with a 20 second limit on
 * the whole attempt. The constructor inflates a container layout into root, clears the queue and
 * starts the 1088 timeout. SplashLoadCallback fills adQueue from a load result and calls loadNext,
 * which builds a SplashAdView for the head item. Each view reports through a new SplashCallback:
 * its type 10 ends the attempt, and its type 11 saves the error and moves on to the next item.
 * finished, timeoutHandler and lastError are shared by all these parts; once finished is true,
 * loadNext does nothing.
 */
package app.splash;

import app.model.AdConfig;
import app.model.AdError;
import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdItem;
import base.SplashAdView;
import app.adapter.SplashListenerAdapter;
import render.AdRenderer;
import app.loader.SimpleLoader;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.renrimex.family.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import utils.CommonUtils;

/**
 * 开屏广告容器，负载开屏广告，并在广告播放完成时通知监听器
 */
public class SplashAd {

    public String placementId;
    public Activity activity;
    public SimpleLoader loader;
    public List<AdItem> adQueue = new ArrayList<>();
    public SplashAdView currentView;
    public AdItem currentAd;
    public SplashListenerAdapter listener;
    /**
     * Starts true, so the constructor's setup block runs; it is then false until a type 10, an
     * empty queue, the timeout or an empty load result sets it again.
     */
    public boolean finished = true;
    /**
     * Latest non-null error reported by a view, or the loader's error after an empty load; sent in
     * the final type 11.
     */
    public AdError lastError;

    //开屏view 背景
    public ViewGroup root;
    /**
     * Inflated container that each splash view is built into; loadNext empties it before each new
     * item.
     */
    public ViewGroup splashView;

    public SplashTimeoutHandler timeoutHandler;

    public SplashAd(Activity activity, String placementId, ViewGroup root, SplashListenerAdapter lsn) {
        if (finished) {
            this.placementId = placementId;
            this.activity = activity;
            this.listener = lsn;
            this.root = root;
            this.root.removeAllViews();

            this.timeoutHandler = new SplashTimeoutHandler(this);

            //初始化显示的布局
            finished = false;
            lastError = null;
            adQueue.clear();
            // Inflated with the application context and no parent, then attached to root so that
            // it fills root.
            splashView = (ViewGroup) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.o_green_splash, null);

            if (null != this.root) {
                this.root.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            //停止计时
            if (null != this.timeoutHandler) this.timeoutHandler.removeMessages(1088);
            //开始计时
            if (null != this.timeoutHandler) {
                // Any earlier timeout is removed first; the whole attempt then gets 20000 ms
                // before SplashTimeoutHandler ends it.
                this.timeoutHandler.sendEmptyMessageDelayed(1088, 20000);
            }
        }
    }

    /**
     * Handles message 1088: ends the attempt, sends type 11 with code 102 to listener and destroys
     * the current view; an exception in these steps is swallowed.
     */
    static class SplashTimeoutHandler extends Handler {

        public WeakReference<SplashAd> owner;

        public SplashTimeoutHandler(SplashAd owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == owner) return;
            SplashAd splash = owner.get();
            if (null == splash) return;

            switch (msg.what) {
                case 1088:
                    try {
                        // finished is set before the listener is called, so loadNext shows no item
                        // that arrives afterwards.
                        splash.finished = true;
                        //停止计时
                        splash.timeoutHandler.removeMessages(1088);
                        if (null != splash.listener) {
                            AdEvent ev = new AdEvent();
                            ev.type = 11;
                            ev.error = new AdError(102, "LOAD DATA TIMEOUT !");
                            splash.listener.onEvent(ev);
                        }


                        if (null != splash.currentView) splash.currentView.destroy();
                    } catch (Exception ignored) {

                    }

                    break;
            }
        }
    }

    /**
     * One instance is created for each view in loadNext; all of them act on the enclosing
     * SplashAd's shared fields.
     */
    public class SplashCallback implements AdEventListener {

        /**
         * Sub-listeners are ignored.
         */
        @Override
        public void addSubListener(AdEventListener c) {

        }

        @Override
        public void onEvent(AdEvent event) {
            if (null == event) return;
            switch (event.type) {
                // A shown ad ends the attempt and cancels the timeout before listener hears type
                // 10, so no timeout type 11 can follow.
                case 10://显示开屏
                    //停止计时
                    finished = true;
                    //停止计时
                    if (null != timeoutHandler) timeoutHandler.removeMessages(1088);
                    if (null != listener) {
                        AdEvent ev = new AdEvent();
                        ev.type = 10;
                        listener.onEvent(ev);
                    }
                    break;
                case 11://开屏错误
                    // A type 11 without an error keeps the previous lastError, so the last real
                    // error reaches listener.
                    if (null != event.error) {
                        lastError = event.error;
                    }
                    // loadNext returns at once if the attempt has already ended.
                    loadNext(SplashAd.this);
                    break;
                case 12:

                    if (null != listener) {
                        AdEvent ev = new AdEvent();
                        ev.type = 12;
                        listener.onEvent(ev);
                    }

                    break;
                case 13:

                    if (null != listener) {
                        AdEvent ev = new AdEvent();
                        ev.type = 13;
                        listener.onEvent(ev);
                    }

                    break;
                case 14:
                    if (null != listener) {
                        AdEvent ev = new AdEvent();
                        ev.type = 14;
                        // The value is copied through; from SplashImageAd it is the remaining
                        // countdown in milliseconds. Types 12 and 13 pass on only their type.
                        ev.value = event.value;
                        listener.onEvent(ev);
                    }
                    break;

            }
        }
    }

    /**
     * Takes the head of the queue and builds a view for it by source; the view reports back
     * through a new SplashCallback, whose type 11 calls this method again.
     */
    public static void loadNext(SplashAd splash) {
        if (splash.finished) return;
        if (splash.adQueue.size() > 0) {
            splash.currentAd = splash.adQueue.remove(0);

            // Views of the previous item are removed before the next one is added to the same
            // container.
            splash.splashView.removeAllViews();

            AdConfig config = splash.currentAd.config;
            switch (config.source) {
                case 1:
                    // Source 1 first fetches its data through SplashAdLoader, which then builds a
                    // SplashImageAd in splashView.
                    splash.currentView = new SplashAdLoader(splash.activity, splash.currentAd, splash.splashView, null, splash.new SplashCallback());
                    break;
                case 2:
                    if (config.platformType == 1) {
                        // Only the type 2 path pauses the old view before replacing it.
                        if (null != splash.currentView) {
                            splash.currentView.pause();
                        }
                        // Built by a static method looked up by name and called through
                        // reflection, with the same arguments that SplashAdLoader gets.
                        splash.currentView = (SplashAdView) CommonUtils.invokeMethodReflectively("com.renrimex.family.g.o.a",
                                null,
                                "s",
                                new Class[]{Activity.class, AdItem.class, ViewGroup.class, View.class, AdEventListener.class},
                                splash.activity, splash.currentAd, splash.splashView, null, splash.new SplashCallback());
                    }
                    break;
                case 3:
                    // Source 3 needs the queued item itself to be an AdRenderer; otherwise the
                    // cast throws ClassCastException.
                    splash.currentView = new SplashImageAd(splash.activity, (AdRenderer) splash.currentAd, splash.splashView, splash.new SplashCallback());
                    break;
                default:
                    // No view is built for another source, so the next item is tried.
                    loadNext(splash);
            }

        } else {
            // Queue exhausted: the attempt ends with one type 11 carrying lastError or a new
            // AdError.
            splash.finished = true;
            //停止计时
            if (null != splash.timeoutHandler) splash.timeoutHandler.removeMessages(1088);
            if (null != splash.listener) {
                AdEvent ev = new AdEvent();
                ev.type = 11;
                ev.error = null == splash.lastError ? new AdError() : splash.lastError;
                splash.listener.onEvent(ev);
            }
        }
    }


    /**
     * 摧毁
     */
    public void destroy() {
        CommonUtils.logDebug("splash destroy==>" + currentView);
        // Stops the timeout and destroys the current view, so neither reaches the listener later.
        if (null != timeoutHandler) timeoutHandler.removeMessages(1088);
        if (null != currentView) currentView.destroy();
        // Releasing the loader here is the only teardown of the loader that SplashLoadCallback
        // reads its error from.
        if (null != loader) loader.release();
    }

}
