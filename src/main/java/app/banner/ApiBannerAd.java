package app.banner;

import android.app.Activity;
import android.view.ViewGroup;

import api.BannerLoader;

import app.model.AdError;
import app.model.AdEventListener;
import app.model.AdItem;
import app.model.BannerAd;

import com.renrimex.family.essent.module.banner.ImgTextBanner;

import java.util.List;

/**
 * A banner from an ad API: PxApiBanner's, for the URL it is
 * given, and BannerAdController's source 1, for its item's "tm" URL. The loader fetches the ads the URL
 * serves; BannerLoadListener shows the first in an ImgTextBanner and tells the action listener 24
 * (received) or 21 (failed). With an interval, the next of the loaded ads replaces the shown one at
 * each interval.
 */
public class ApiBannerAd implements BannerAd {

    public Activity activity;
    public ViewGroup container;
    public BannerLoader loader;
    public ImgTextBanner bannerView;
    public AdEventListener actionListener;
    public AdError error;
    public int interval;
    /** Which of the loaded ads is shown. */
    public int shown;

    public final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            // Ends once the load failed or another banner took the container.
            if (error != null || bannerView != null && bannerView.view.getParent() != container) {
                return;
            }
            List<AdItem> items = loader.getItems();
            if (items.size() > 1) {
                // Wraps round: with 3 ads, shown goes 0, 1, 2, 0.
                shown = (shown + 1) % items.size();
                // The old banner is destroyed before a new one takes the container.
                bannerView.destroy();
                bannerView = new ImgTextBanner(activity, container);
                // The new banner's events go to the same action listener as before.
                bannerView.setSubActionListener(actionListener);
                bannerView.loadAd(items.get(shown));
            }
            // Re-posts itself, also when there is only one ad. Only the check above or destroy
            // stops it.
            container.postDelayed(this, interval);
        }
    };

    public ApiBannerAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void loadAd(AdItem item) {
        // "5" is the banner ad type.
        loader = new BannerLoader(activity, "5", new BannerLoadListener(this));
        loader.load(item.config.tm);
        // setInterval must come before loadAd; an interval set later starts no rotation.
        if (interval > 0) {
            container.postDelayed(rotation, interval);
        }
    }

    @Override
    public void destroy() {
        // A pending rotation is removed first, so none can build a banner after destroy.
        container.removeCallbacks(rotation);
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (loader != null) {
            loader.release();
        }
    }

    @Override
    public void setInterval(int mills) {
        interval = mills;
    }

    @Override
    public void setActionListener(AdEventListener listener) {
        actionListener = listener;
    }

    /** The shown banner's later events go to the listener. */
    @Override
    public void setSubActionListener(AdEventListener listener) {
        // Before a banner is shown this does nothing, and the listener is not kept.
        if (bannerView != null) {
            bannerView.setSubActionListener(listener);
        }
    }
}
