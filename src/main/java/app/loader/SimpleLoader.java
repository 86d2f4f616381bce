/*
 * Runs one child loader, keyed "mxad", under a timeout. load starts the child and schedules
 * message 1031 for the child's timeout. Whichever comes first, the child's onLoaded or the timeout
 * message, calls finishLoading. finishLoading merges the child's ads into this loader, marks it
 * completed and hands the loader to the listener. Because onLoaded clears the pending message and
 * skips finishing once completed is set, only the first path finishes a load.
 */
package app.loader;

import app.loader2.AdLoadListener;
import app.loader2.AdResult;
import app.loader2.BaseAdLoader;

import text.StringBuilderFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import utils.CommonUtils;

public class SimpleLoader extends BaseAdLoader implements AdLoadListener {

    /**
     * The weak reference lets the loader be collected while a timeout message is pending.
     */
    private static class TimeoutHandler extends Handler {

        public WeakReference<SimpleLoader> loader = null;

        public TimeoutHandler(SimpleLoader loader) {
            this.loader = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (loader != null) {
                SimpleLoader loader = this.loader.get();
                if (loader != null) {
                    switch (msg.what) {
                        case 1031:
                            loader.finishLoading();
                            break;

                    }
                }
            }
        }

    }

    public TimeoutHandler timeoutHandler = null;


    public SimpleLoader(Context context, String slotId,
                        AdLoadListener listener) {
        super(context,listener);
        // This default is not what gets scheduled; the delay below uses the child's timeout value.
        this.timeout = 3000;

        this.slotId = slotId;
        timeoutHandler = new TimeoutHandler(this);
    }

    @Override
    public void load(Object placementId) {
        // The placement is ignored and timedOut is reset while the completed flag is still false.
        if (!completed) {
            this.timedOut = false;
            return;
        }

        super.load(placementId);

        // The child is created once and reused on later loads.
        AdResult adResult = loaders.get("mxad");
        if(adResult == null){
            //如果没找到则创建一个
            adResult = new MainAdLoader(context,slotId,this);
            loaders.put("mxad", adResult);
        }
        // The child fetches the same number of ads this loader was asked for.
        adResult.adCount = adCount;
        adResult.load(placementId);

        if (this.timeoutHandler != null) {
            // Removing the old message first keeps only one pending timeout per load.
            this.timeoutHandler.removeMessages(1031);
            this.timeoutHandler.sendEmptyMessageDelayed(
                    1031, (adResult.timeout));
        }
    }

    /**
     * error is set only from a child that returned an empty list; if several children did, the
     * last one iterated wins. Children whose ads list is null contribute nothing.
     */
    public void finishLoading() {
        for(String key : loaders.keySet()){
            AdResult adResult = loaders.get(key);
            if (adResult.ads != null) {
                //是否一个广告都没拉到
                if(adResult.ads.size()<1){
                    this.error = adResult.error;
                }
                for (int index = 0; index < adResult.ads.size(); ++index) {
                    this.ads.add(adResult.ads.get(index));
                }
            }
        }

        if (this.ads != null) {
            loadedItems.addAll(this.ads);
        }
        // Set before notifying, so a late child callback in onLoaded sees the load as already
        // finished.
        this.completed = true;
        CommonUtils.logDebug(StringBuilderFactory.create("SIMPLELOADER FINAL RETURN ====>").append(this.ads.size()).toString());

        // The listener is not called while timedOut is set.
        if (this.listener != null && !this.timedOut) {
            this.listener.onLoaded(this);
        }
    }

    @Override
    public void onLoaded(AdResult result) {
        if(result != null){
            result.complete();

            if (this.timeoutHandler != null) {
                // Drops the pending timeout so it cannot finish the load a second time.
                this.timeoutHandler.removeCallbacksAndMessages(null);
            }

            // A child that reports after the timeout already finished the load ends only itself.
            if("mxad".equals(result.getName()) && !this.completed){
                this.finishLoading();
            }
        }
    }


    @Override
    public String getName() {
        return "simpleloader";
    }
}
