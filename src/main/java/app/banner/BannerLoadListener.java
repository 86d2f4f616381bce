/*
 * Turns a loader result into a banner for an ApiBannerAd owner. A non-empty result builds an
 * ImgTextBanner in the owner's container, loads only the first item and tells the owner's listener
 * the ad was received. An empty result records the error on the owner and reports failure (21).
 */
package app.banner;

import app.loader2.AdLoadListener;
import app.loader2.AdResult;

import app.model.AdEvent;
import app.model.AdError;
import app.model.AdItem;

import com.renrimex.family.essent.module.banner.ImgTextBanner;

import java.util.List;

import text.StringBuilderFactory;

import utils.CommonUtils;

public class BannerLoadListener implements AdLoadListener {
    public final ApiBannerAd owner;
    public BannerLoadListener(ApiBannerAd owner){
        this.owner = owner;
    }

    /**
     * Expects a non-null result with a non-null item list. Any items after the first are ignored.
     */
    @Override
    public void onLoaded(AdResult result) {
        List<AdItem> response = result.getItems();
        if (response.size() > 0) {
            CommonUtils.logDebug(StringBuilderFactory.create("PLATFORM api BANNERAD RECEIVED---->").append(System.currentTimeMillis()).toString());
            // owner.bannerView is already assigned and loading by the time the listener receives
            // the 24 event below.
            owner.bannerView = new ImgTextBanner(owner.activity, owner.container);

            if (owner.bannerView != null) {
                // Only the banner's later events (presented, clicked) go to the owner's listener:
                // the received (24) below is the one it hears.
                owner.bannerView.setSubActionListener(owner.actionListener);
                owner.bannerView.loadAd(response.get(0));
            }

            if (owner.actionListener != null) {
                AdEvent event = new AdEvent();
                event.type = 24;
                owner.actionListener.onEvent(event);
            }

        } else {
            CommonUtils.logDebug(StringBuilderFactory.create("PLATFORM api BANNERAD LOAD FAIL---->").append(System.currentTimeMillis()).toString());

            // The error is stored on the owner so it stays available after this call returns.
            owner.error = result.error;
            if (owner.actionListener != null) {
                AdEvent event = new AdEvent();
                event.type = 21;
                // Listeners always receive a non-null error, falling back to a default AdError.
                event.error = owner.error == null ? new AdError() : owner.error;
                owner.actionListener.onEvent(event);
            }
        }
    }
}
