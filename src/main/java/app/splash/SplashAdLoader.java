/*
 * Fetches splash data for one ad item and shows the first returned entry as a SplashImageAd in the
 * given container. The constructor starts the fetch with this object as listener. onLoaded then
 * builds the image ad or reports type 11 to callback. destroy tears down the image ad and lets go
 * of the container and the callback.
 */
package app.splash;

import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdItem;
import base.SplashAdView;
import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import render.AdRenderer;
import render.SplashDataLoader;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;

/**
 * 开屏广告加载器，负责加载开屏广告，并在广告播放完成时通知监听器
 */
public class SplashAdLoader implements AdLoadListener, SplashAdView {

    public Activity activity;
    public ViewGroup container;
    public AdEventListener callback;

    public SplashDataLoader loader;
    public SplashImageAd imageAd;

    /**
     * The payload is handed to the data loader at once, so onLoaded can be called before this
     * constructor returns.
     */
    public SplashAdLoader(Activity activity, AdItem adItem, ViewGroup container, View loadingView, AdEventListener callback) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;

        // Passing this object as listener means the fetched result arrives in onLoaded.
        loader = new SplashDataLoader(this.activity, "1", this);
        loader.load(adItem.config.tm);
    }


    @Override
    public void onLoaded(AdResult result) {
        if (null != result) {
            result.complete();
            List<AdItem> items = result.getItems();
            if (items.size() > 0) {
                //直接加载第一条
                AdRenderer adRenderer = (AdRenderer) items.get(0);
                // SplashImageAd adds its views to the container itself; it is kept for destroy.
                imageAd = new SplashImageAd(activity, adRenderer, container, callback);
            } else {
                //没有数据
                if (null != callback) {
                    AdEvent ev = new AdEvent();
                    ev.type = 11;
                    // result.error may be null; a SplashAd's SplashCallback then keeps its earlier
                    // lastError.
                    ev.error = result.error;

                    callback.onEvent(ev);
                }
            }
        }
    }


    /**
     * Does nothing; imageAd's countdown is not paused through this view.
     */
    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        //取消
        if (null != imageAd) imageAd.destroy();
        if (null != container) container.removeAllViews();
        // With container and callback nulled, this object no longer refers to views or listeners
        // once destroyed.
        container = null;
        callback = null;
    }


}
