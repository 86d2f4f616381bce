/*
 * Drives one banner slot through a list of ad items. A loader hands its result to onLoaded, the
 * items are queued in pendingAds, and showNext builds a banner for the head item according to its
 * source and loads it. Each banner reports back through onEvent: a failure (21) moves on to the
 * next queued item, a received ad (24) ends the attempt, and other event types are relayed to the
 * sub-listener. When the queue runs dry, or the timeout message 1401 arrives, the callback gets
 * one failure event carrying the last recorded error. The idle flag gates the whole flow, because
 * showNext does nothing while it is true.
 */
package app.banner;

import app.loader2.AdLoadListener;
import app.loader2.AdResult;

import app.model.AdConfig;
import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdError;
import app.model.AdItem;
import app.model.BannerAd;

import app.adapter.AdCallback;

import app.loader.SimpleLoader;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.renrimex.family.essent.module.banner.ImgTextBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import utils.CommonUtils;

/**
 * 包装不同广告类型的实例，且会将控制流程一一代理给真正显示的广告实例使用者
 */

public class BannerAdController implements AdLoadListener,AdEventListener{

    /**
     * Holds the controller only weakly, so a pending delayed message does not keep the controller
     * and its activity alive. If the controller has been collected, the message is ignored.
     */
    public static class TimeoutHandler extends Handler{
        public WeakReference<BannerAdController> controller = null;
        public TimeoutHandler(BannerAdController controller){
            this.controller = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(controller!=null){
                BannerAdController adController = this.controller.get();
                if(adController!=null){
                    switch (msg.what){
                        case 1401:
                            // Message 1401 ends the attempt the same way an empty queue does: it
                            // marks the controller idle, drops any duplicate timeout messages and
                            // reports failure. It falls back to error code 102 when no banner
                            // recorded an error.
                            adController.idle = true;
                            adController.timeoutHandler.removeMessages(1401);
                            if (adController.callback != null) {
                                AdEvent event = new AdEvent();
                                event.type = 21;
                                event.error = adController.error == null ? new AdError(102,
                                        "没有广告") : adController.error;
                                adController.callback.onEvent(event);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Passed unchanged to every banner through setInterval.
     */
    public int interval = 0;
    public SimpleLoader loader;
    public Activity activity;
    public AdCallback callback;
    public AdEventListener listener;
    public String adSlotId;
    public BannerAd currentAd;
    public ViewGroup container;
    public TimeoutHandler timeoutHandler;
    /**
     * Items still to try, in response order; showNext takes them from the front.
     */
    public List<AdItem> pendingAds = new ArrayList<>();
    /**
     * Last error reported by a banner or the loader. It is reused in the final failure event, so
     * that event carries the most recent cause.
     */
    public AdError error = null;
    /**
     * While this is true, showNext returns at once and the 24 branch of onEvent ignores repeats.
     * Every terminal path sets it back to true.
     */
    public boolean idle = true;

    public BannerAdController(Activity activity, String adSlotId, int interval, ViewGroup container, AdCallback callback){
        this.activity = activity;
        this.adSlotId = adSlotId;
        this.callback = callback;
        this.interval = interval;
        this.container = container;

        timeoutHandler = new TimeoutHandler(this);
    }

    /**
     * Replaces any queued items with the new result. An empty result skips the banners and reports
     * failure at once, taking the loader's error when a loader is set. A null result is ignored.
     */
    @Override
    public void onLoaded(AdResult result) {
        if(result != null){
            result.complete();

            List<AdItem> response = result.getItems();

            // Clearing first means items left over from an earlier result are never tried after a
            // new one arrives.
            pendingAds.clear();

            if (response.size() > 0) {
                pendingAds.addAll(response);
                this.showNext();
            } else {
                this.idle = true;

                if(timeoutHandler!=null){
                    // Removes any pending 1401 so the handler cannot send a second failure event
                    // for the same attempt.
                    timeoutHandler.removeMessages(1401);
                }

                if (this.loader != null) {
                    this.error = this.loader.error;
                }

                if (this.callback != null) {
                    AdEvent event = new AdEvent();
                    event.type = 21;
                    // Unlike the timeout path, the fallback here is a default-constructed AdError.
                    event.error = error == null ? new AdError() : this.error;
                    this.callback.onEvent(event);
                }
            }
        }
    }

    /**
     * Pops items until one yields a banner. An item with an unknown source, or a source 2 item
     * whose platformType is not 1, produces no banner, and the method recurses to the next item.
     * Example: for the queue [source 2 with type 0, source 3], the first item is skipped and an
     * ImgTextBanner is loaded for the second. An empty queue ends the attempt with a single
     * failure event to the callback.
     */
    public final void showNext(){
        if(idle) return;

        if(pendingAds.size()>0){
            AdItem item = pendingAds.remove(0);
            AdConfig header = item.config;
            // An item no banner is built for leaves it null, so it is skipped below.
            this.currentAd = null;

            switch (header.source){
                case 2: {
                    if (header.platformType == 1) {
                        // A static method looked up by name builds this banner. If it returns
                        // null, the item is skipped like an unsupported one.
                        this.currentAd = (BannerAd) CommonUtils.invokeMethodReflectively("com.renrimex.family.g.o.a", null, "b",
                                new Class[]{Activity.class,ViewGroup.class},this.activity,this.container);
                    }
                    break;
                }
                case 1:{
                    this.currentAd = new ApiBannerAd(this.activity,this.container);
                    break;
                }
                case 3:{
                    this.currentAd = new ImgTextBanner(this.activity,this.container);
                    break;
                }
            }

            if(currentAd != null){
                // The controller registers itself as the banner's listener so the banner's outcome
                // comes back through onEvent, which is what advances the queue.
                this.currentAd.setActionListener(this);
                this.currentAd.setInterval(interval);
                this.currentAd.loadAd(item);
            }else{
                // Recursion depth grows with the number of consecutive unusable items.
                this.showNext();
            }
        }else{
            this.idle = true;

            if(timeoutHandler!=null){
                timeoutHandler.removeMessages(1401);
            }

            if (this.callback != null) {
                AdEvent event = new AdEvent();
                event.type = 21;
                event.error = error == null ? new AdError() : this.error;
                this.callback.onEvent(event);
            }
        }
    }

    @Override
    public void addSubListener(AdEventListener listener) {
        // Only one sub-listener is kept; a second call replaces the first.
        this.listener = listener;
    }

    /**
     * Relayed events are fresh copies that carry only the type, so the sub-listener never sees the
     * banner's error or any other field.
     */
    @Override
    public void onEvent(AdEvent event) {
        if(event != null){
            switch (event.type){
                case 24:{
                    if(!this.idle){
                        // Setting idle here turns a repeated 24 from the same attempt into a
                        // no-op.
                        this.idle = true;

                        if(timeoutHandler!=null){
                            timeoutHandler.removeMessages(1401);
                        }

                        if(currentAd!=null){
                            // Once a banner is received, its later events go straight to the app's
                            // callback instead of passing through this controller.
                            currentAd.setSubActionListener(this.callback);
                        }

                        if(this.listener!=null){
                            AdEvent cb = new AdEvent();
                            cb.type = event.type;
                            this.listener.onEvent(cb);
                        }
                    }
                    break;
                }
                case 20: {
                    if (this.listener != null) {
                        AdEvent cb = new AdEvent();
                        cb.type = event.type;
                        this.listener.onEvent(cb);
                    }
                    break;
                }
                case 21:{
                    // A 21 without an error keeps the previous error, so the final report still
                    // names the last known cause.
                    AdError error = event.error;
                    if (error != null) this.error = error;

                    // Tries the next queued item. If none remain, showNext emits the final
                    // failure.
                    this.showNext();
                    break;
                }
                case 22:{
                    if (this.listener != null) {
                        AdEvent cb = new AdEvent();
                        cb.type = event.type;
                        this.listener.onEvent(cb);
                    }
                    break;
                }
                case 23:{
                    if (this.listener != null) {
                        AdEvent cb = new AdEvent();
                        cb.type = event.type;
                        this.listener.onEvent(cb);
                    }
                    break;
                }
            }
        }
    }
}
