/*
 * Loads rewarded video ads for one placement by trying queued ad items one at a time until one
 * reports type 40 or the queue runs out. A load result given to onLoaded fills adQueue and starts
 * loadNextAd. loadNextAd builds an adapter for the head item, makes this object its
 * callbackListener and calls load. Adapter events then come back through onEvent, where type 41
 * moves on to the next item. The finished flag, shared by these methods and TimeoutHandler, stops
 * the chain: while it is true, loadNextAd and the type 40 and 41 branches do nothing. When no ad
 * is found, callback gets a type 41 event carrying lastError or a new AdError.
 */
package app.reward;

import ads.RewardVideoAdapter;
import app.model.AdAdapter;
import app.model.AdConfig;
import app.model.AdError;
import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdItem;
import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import app.loader.SimpleLoader;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import utils.CommonUtils;

/**
 * 激励视频广告加载器，负责加载激励视频广告，并在广告播放完成时通知监听器
 */
public class RewardAdLoader implements AdLoadListener, AdEventListener {

    /**
     * Gets the type 41 event when loading ends without an ad; on type 40 it is also offered to the
     * adapter's callbackListener through addSubListener.
     */
    public AdEventListener callback;

    public Activity activity;
    public String placementId;
    /**
     * Read only here: its error replaces lastError when the queue runs out, and release() releases
     * it.
     */
    public SimpleLoader loader;

    /**
     * Items still to try, in order; loadNextAd takes them from the front.
     */
    public List<AdItem> adQueue = new ArrayList<>();

    /**
     * Adapter of the item being loaded, or null when the current item built none; TimeoutHandler
     * and the type 40 branch read it.
     */
    public AdAdapter currentAd;

    /**
     * Starts true; while true, loadNextAd and the type 40 and 41 branches of onEvent return at
     * once, and each path that ends an attempt sets it back to true.
     */
    public boolean finished = true;
    /**
     * Error from the most recent type 41 event, used in the final type 41 sent to callback when no
     * item succeeds.
     */
    public AdError lastError;
    /**
     * Set by addSubListener; receives the events that onEvent forwards.
     */
    public AdEventListener listener;
    public TimeoutHandler timeoutHandler;

    public RewardAdLoader(Activity activity, String placementId, AdEventListener callback) {
        this.activity = activity;
        this.placementId = placementId;
        this.callback = callback;

        // The handler holds this loader only through a weak reference, so a queued timeout message
        // does not keep it reachable.
        timeoutHandler = new TimeoutHandler(this);
    }

    @Override
    public void onLoaded(AdResult result) {
        // A null result is ignored and nothing is sent to callback.
        if (null != result) {
            result.complete();
            List<AdItem> items = result.getItems();
            // Items are appended, so a second result adds to whatever is still queued.
            if (items.size() > 0) {
                adQueue.addAll(items);
                loadNextAd();
            } else {
                finished = true;
                //停止计时
                if (null != timeoutHandler) timeoutHandler.removeMessages(1301);
                if (callback != null) {
                    AdEvent ev = new AdEvent();
                    ev.type = 41;
                    // The result's own error is used when present; otherwise a new AdError is
                    // sent.
                    ev.error = null == result.error ? new AdError() : result.error;
                    callback.onEvent(ev);
                }
            }
        }
    }

    public final void loadNextAd() {

        // Returns without touching the queue once the attempt has ended, for example after a
        // timeout or a type 40 event.
        if (finished) return;

        if (adQueue.size() > 0) {
            // Removing the head item means each item is tried at most once.
            AdItem adItem = adQueue.remove(0);
            AdConfig config = adItem.config;
            // Cleared first, so an item that builds no adapter leaves no old adapter behind for
            // TimeoutHandler or the type 40 branch to read.
            currentAd = null;

            switch (config.source) {
                // Types 1 and 3 build no adapter, so the next item is tried below.
                case 1:
                    break;
                case 2:

                    // Only style 1 of type 2 builds an adapter; any other style is skipped as well.
                    if (config.platformType == 1) {
                        // The adapter comes from a static method looked up by name and called
                        // through reflection with the activity and the item.
                        currentAd = (AdAdapter) CommonUtils.invokeMethodReflectively("com.renrimex.family.g.o.a",
                                null,
                                "r",
                                new Class[]{Activity.class, AdItem.class},
                                activity, adItem);

                    }
                    break;
                case 3:
                    break;
            }

            // The adapter is cast to RewardVideoAdapter and given this loader as callbackListener
            // before load starts, so its events arrive in onEvent.
            if (null != currentAd) {
                ((RewardVideoAdapter) currentAd).callbackListener = this;
                currentAd.load();
            } else {
                // Recurses once per skipped item: with three items that build no adapter, three
                // nested calls follow and the last one finds the queue empty.
                loadNextAd();
            }
        } else {
            // Queue exhausted: the attempt ends, the timeout is cancelled and one type 41 event is
            // sent.
            finished = true;
            //停止计时
            if (null != timeoutHandler) timeoutHandler.removeMessages(1301);
            // An error stored on the pending request takes the place of the last adapter error.
            if (null != loader && null != loader.error) {
                lastError = loader.error;
            }

            if (callback != null) {
                AdEvent ev = new AdEvent();
                ev.type = 41;
                // If the last adapter reported type 41 with error E and loader holds no error, E
                // is sent; if neither exists, a new AdError is sent.
                ev.error = null == lastError ? new AdError() : lastError;
                callback.onEvent(ev);
            }
        }
    }


    @Override
    public void addSubListener(AdEventListener listener) {
        // Only one sub-listener is kept; a later call replaces the earlier one.
        this.listener = listener;
    }

    @Override
    public void onEvent(AdEvent event) {
        if (null == event) return;
        CommonUtils.logDebug("REWARDAD ACTION LISTENER==>" + listener + " type==>" + event.type + " data==>" + event.data + " current==>" + currentAd + " isfinished==>" + finished + " size==>" + adQueue.size());
        switch (event.type) {
            case 40:
                // A type 40 after the attempt has ended is dropped, so it is forwarded at most
                // once per attempt.
                if (finished) return;
                finished = true;
                //停止计时
                if (null != timeoutHandler) timeoutHandler.removeMessages(1301);

                // When the adapter's callbackListener is still this loader, as loadNextAd set it,
                // this call sets listener to callback, so the type 40 below and later 44 to 48
                // events reach callback.
                if (null != currentAd) {
                    RewardVideoAdapter adapter = (RewardVideoAdapter) currentAd;
                    if (null != adapter.callbackListener) {
                        adapter.callbackListener.addSubListener(callback);
                    }
                }

                // A new event with only the type is sent; the data and error of the incoming event
                // are not passed on.
                if (listener != null) {
                    AdEvent ev = new AdEvent();
                    ev.type = 40;
                    listener.onEvent(ev);
                }

                break;
            case 41:
                // After the end a late failure is ignored; otherwise its error is kept and the
                // next item is tried.
                if (finished) return;
                lastError = event.error;
                loadNextAd();
                break;
            // Types 44, 45, 47 and 48 are forwarded as new events carrying only the type, and
            // finished does not gate them.
            case 44:
                if (listener != null) {
                    AdEvent ev = new AdEvent();
                    ev.type = 44;

                    listener.onEvent(ev);
                }
                break;
            case 45:
                if (listener != null) {
                    AdEvent ev = new AdEvent();
                    ev.type = 45;

                    listener.onEvent(ev);
                }
                break;
            case 46:
                if (listener != null) {
                    AdEvent ev = new AdEvent();
                    ev.type = 46;
                    // Type 46 goes out with error code 103, whatever error the incoming event
                    // carried.
                    ev.error = new AdError(103, "VIDEO PLAY ERROR !");
                    listener.onEvent(ev);
                }
                break;
            case 47:
                if (listener != null) {
                    AdEvent ev = new AdEvent();
                    ev.type = 47;

                    listener.onEvent(ev);
                }
                break;
            case 48:
                if (listener != null) {
                    AdEvent ev = new AdEvent();
                    ev.type = 48;
                    listener.onEvent(ev);
                }
                break;

        }

    }


    /** Stops the timeout and releases the ad loader, so nothing it still gets is passed on. */
    public void release() {
        if (null != timeoutHandler) timeoutHandler.removeMessages(1301);
        if (null != loader) loader.release();
    }

    /**
     * Handles message 1301 by ending the load attempt and sending type 41 to the owner's callback.
     */
    public static class TimeoutHandler extends Handler {

        public WeakReference<RewardAdLoader> owner;

        public TimeoutHandler(RewardAdLoader owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the owner has been collected, the message does nothing.
            if (null == owner) return;
            RewardAdLoader loader = owner.get();
            if (null == loader) return;
            switch (msg.what) {
                case 1301:
                    // Setting finished first makes a later type 40 or 41 from the adapter, and any
                    // call to loadNextAd, return at once.
                    loader.finished = true;

                    if (null != loader.currentAd) {
                        RewardVideoAdapter adapter = (RewardVideoAdapter) loader.currentAd;
                        // The current adapter's failHandler is given result 0 and the adapter's
                        // error message, or a fixed text when the adapter has no error.
                        if (null != adapter.failHandler) {
                            adapter.failHandler.reportResult(adapter.context, 0, null == adapter.error ? "没有广告" : adapter.error.message);
                        }
                    }

                    if (null != loader.callback) {
                        AdEvent ev = new AdEvent();
                        ev.type = 41;
                        // A lastError from an earlier type 41 takes precedence; the event carries
                        // code 102 only when none was recorded.
                        ev.error = null == loader.lastError ? new AdError(102, "LOAD DATA TIMEOUT !") : loader.lastError;
                        loader.callback.onEvent(ev);
                    }
                    break;
            }
        }
    }
}
