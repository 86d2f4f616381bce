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
    public SimpleLoader loadResult;
    public List<AdItem> adQueue = new ArrayList<>();
    public SplashAdView currentLoader;
    public AdItem currentAd;
    public SplashListenerAdapter listener;
    public boolean finished = true;
    public AdError lastError;

    //开屏view 背景
    public ViewGroup root;
    public ViewGroup splashView;

    public SplashTimeoutHandler timeoutHandler;

    public SplashAd(Activity activity, String placementId, ViewGroup root, SplashListenerAdapter lsn) {
        // finished starts true, so this block always runs for a new instance.
        if (finished) {
            this.placementId = placementId;
            this.activity = activity;
            this.listener = lsn;
            this.root = root;
            // root is used before its null check below, so a null root fails here.
            this.root.removeAllViews();

            this.timeoutHandler = new SplashTimeoutHandler(this);

            //初始化显示的布局
            finished = false;
            lastError = null;
            adQueue.clear();
            // The layout is inflated with the application context rather than the activity.
            splashView = (ViewGroup) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.o_green_splash, null);

            if (null != this.root) {
                this.root.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            //停止计时
            if (null != this.timeoutHandler) this.timeoutHandler.removeMessages(1088);
            //开始计时
            if (null != this.timeoutHandler) {
                // One 20 s timeout covers the whole queue, not each item.
                this.timeoutHandler.sendEmptyMessageDelayed(1088, 20000);
            }
        }
    }

    static class SplashTimeoutHandler extends Handler {

        public WeakReference<SplashAd> owner;

        public SplashTimeoutHandler(SplashAd owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == owner) return;
            SplashAd loader = owner.get();
            if (null == loader) return;

            switch (msg.what) {
                case 1088:
                    try {
                        // After a timeout, finished blocks loadNext, so queued items are dropped.
                        loader.finished = true;
                        //停止计时
                        loader.timeoutHandler.removeMessages(1088);
                        if (null != loader.listener) {
                            AdEvent ev = new AdEvent();
                            ev.type = 11;
                            ev.error = new AdError(102, "LOAD DATA TIMEOUT !");
                            loader.listener.onEvent(ev);
                        }


                        // The current view is destroyed only after the listener has been told.
                        if (null != loader.currentLoader) loader.currentLoader.destroy();
                    } catch (Exception ignored) {

                    }

                    break;
            }
        }
    }

    /**
     * An inner class, so each instance writes to its own SplashAd's fields.
     */
    public class SplashCallback implements AdEventListener {

        @Override
        public void addSubListener(AdEventListener c) {

        }

        @Override
        public void onEvent(AdEvent event) {
            if (null == event) return;
            switch (event.type) {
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
                    // A null error keeps the previous one, so the final report carries the last
                    // known cause.
                    if (null != event.error) {
                        lastError = event.error;
                    }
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
                        ev.value = event.value;
                        listener.onEvent(ev);
                    }
                    break;

            }
        }
    }

    /**
     * Static and given its target, so the load callback can call it too.
     */
    public static void loadNext(SplashAd loader) {
        if (loader.finished) return;
        if (loader.adQueue.size() > 0) {
            loader.currentAd = loader.adQueue.remove(0);

            // The previous item's views are removed before the next is built.
            loader.splashView.removeAllViews();

            AdConfig config = loader.currentAd.config;
            switch (config.source) {
                case 1:
                    loader.currentLoader = new SplashAdLoader(loader.activity, loader.currentAd, loader.splashView, null, loader.new SplashCallback());
                    break;
                case 2:
                    if (config.platformType == 1) {
                        // Only the type 2 path pauses the old loader before replacing it.
                        if (null != loader.currentLoader) {
                            loader.currentLoader.pause();
                        }
                        loader.currentLoader = (SplashAdView) CommonUtils.invokeMethodReflectively("com.renrimex.family.g.o.a",
                                null,
                                "s",
                                new Class[]{Activity.class, AdItem.class, ViewGroup.class, View.class, AdEventListener.class},
                                loader.activity, loader.currentAd, loader.splashView, null, loader.new SplashCallback());
                    }
                    break;
                case 3:
                    // Type 3 items must be AdRenderer instances, or the cast fails.
                    loader.currentLoader = new SplashImageAd(loader.activity, (AdRenderer) loader.currentAd, loader.splashView, loader.new SplashCallback());
                    break;
                default:
                    // No view is built for another source, so the next item is tried.
                    loadNext(loader);
            }

        } else {
            loader.finished = true;
            //停止计时
            if (null != loader.timeoutHandler) loader.timeoutHandler.removeMessages(1088);
            if (null != loader.listener) {
                AdEvent ev = new AdEvent();
                ev.type = 11;
                ev.error = null == loader.lastError ? new AdError() : loader.lastError;
                loader.listener.onEvent(ev);
            }
        }
    }


    /**
     * 摧毁
     */
    public void destroy() {
        CommonUtils.logDebug("splash destroy==>" + currentLoader);
        // Stops the timeout and destroys the current view, so neither reaches the listener later.
        if (null != timeoutHandler) timeoutHandler.removeMessages(1088);
        if (null != currentLoader) currentLoader.destroy();
        if (null != loadResult) loadResult.release();
    }

}
