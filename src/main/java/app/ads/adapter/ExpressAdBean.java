/*
 * Wraps one feed AdView from the ad SDK as a bean that the generic ad layer can place and render.
 * getRenderView fills a container with the view delivered by onRenderSuccess or, before one has
 * arrived, with the AdView's own view while asking it to render. The event callbacks, driven by
 * the request's feed listener, forward to the stored adListener with this bean as the ad. Render
 * outcomes are also reported to the request callback together with the bean's config.
 */
package app.ads.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;
import com.talmetec.sdk.client.feedlist.AdView;

import util.Logger;

/**
 * Adapts one loaded feed AdView to the express-ad bean contract and relays its SDK events to
 * whichever listener was last passed to getRenderView or render.
 */
public class ExpressAdBean extends AbsThridSdkAdBean implements ThirdSdkAdAssistant.SdkExpressAdInteractionAd {

    private final String tag = "JuheExpressAdBean";

    /**
     * Package-private; the feed listener finds the bean for an incoming SDK event by comparing
     * getAdView() with the event's AdView by identity.
     */
    AdView adView;
    private ThirdSdkAdAssistant.AdSdkConfig config;
    private ThirdSdkAdAssistant.RequestCallBack callBack;
    /**
     * Null until onRenderSuccess stores the rendered view; once set, getRenderView returns it in
     * preference to adView.getView().
     */
    protected View renderView;

    /**
     * config must be non-null, since getPid() is read for the parent constructor before any field
     * is assigned.
     */
    public ExpressAdBean(AdView nativeExpressAdView, ThirdSdkAdAssistant.AdSdkConfig config, ThirdSdkAdAssistant.RequestCallBack requestCallBack) {
        super(config.getPid());
        this.adView = nativeExpressAdView;
        this.config = config;
        this.callBack = requestCallBack;
    }

    @Override
    public View getExpressAdView() {
        return adView.getView();
    }

    public AdView getAdView() {
        return adView;
    }

    /**
     * Null until getRenderView or render supplies one; while null, every forwarded event is
     * dropped and onRenderSuccess reports false.
     */
    private ThirdSdkAdAssistant.SdkExpressAdInteractionAd adListener;

    public ThirdSdkAdAssistant.SdkExpressAdInteractionAd getAdListener() {
        return adListener;
    }

    @Override
    public View getRenderView(ViewGroup container, ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener) {
        this.adListener = listener;
        if (Logger.isDebug()) Logger.error(tag, " getRenderView : " + listener);
        // With a null container nothing is attached; the rendered view is returned once it has
        // arrived, the raw AdView's view before that.
        if (container != null) {
            // The container is cleared first so it holds only this ad; if neither view exists it
            // is left empty and the method falls through to the return below.
            container.removeAllViews();

            if (renderView != null) {
                container.addView(renderView);
                return renderView;
            } else if (adView.getView() != null) {
                container.addView(adView.getView());
                // Rendering is requested only after the view is attached; the outcome arrives
                // later through onRenderSuccess or onRenderFail.
                adView.render();
                return adView.getView();
            }

        }
        return renderView == null ? adView.getView() : renderView;
    }

    /**
     * The parent render receives the argument, and it replaces the stored adListener, also on a
     * first call with no prior listener; the log shows the listener stored before.
     */
    @Override
    public void render(Activity activity, ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener) {
        super.render(activity, listener);
        if (Logger.isDebug()) Logger.error(tag, " render : " + adListener);
        adListener = listener;
        // The feed listener calls this with a null listener right after loading, so events stay
        // unforwarded until getRenderView supplies a listener.
        adView.render();
    }

    @Override
    public int getSdkAdType() {
        return 501;
    }

    @Override
    public void onInteractionAdLoad(ThridSdkAdBean juheAdBean) {

    }

    @Override
    public void onError(int code, String message) {
        if (adListener != null) adListener.onError(code, message);
    }

    @Override
    public void onAdShow(ThridSdkAdBean juheAdBean) {
        if (Logger.isDebug()) Logger.error(tag, " onAdShow : " + adListener);
        if (adListener != null) adListener.onAdShow(this);
    }

    @Override
    public void onAdClicked(ThridSdkAdBean juheAdBean) {
        if (Logger.isDebug()) Logger.error(tag, " onAdClicked : ");
        if (adListener != null) adListener.onAdClicked(this);
    }

    @Override
    public void onAdDismiss(ThridSdkAdBean juheAdBean, String msg) {
        if (Logger.isDebug()) Logger.error(tag, " onAdDismiss : ");
        // The SDK's dismiss message is dropped; the listener always receives null as the message.
        if (adListener != null) adListener.onAdDismiss(this, null);
    }


    @Override
    public void onRenderFail(View juheNativeExpressAdView, String msg, int code) {
        if (Logger.isDebug()) Logger.error(tag, code + " onRenderFail : " + msg);
        if (callBack != null)
            callBack.onResponse(config, 2006, code + "  msg : " + msg);
        if (adListener != null) adListener.onRenderFail(juheNativeExpressAdView, msg, code);

    }

    @Override
    public boolean onRenderSuccess(View juheNativeExpressAdView, float width, float height) {
        if (Logger.isDebug())
            Logger.error(tag, " onRenderSuccess : " + width + " : " + height + " == " + adListener);
        // Stored before notifying, so a listener that calls getRenderView from inside
        // onRenderSuccess already gets this view.
        renderView = juheNativeExpressAdView;
        // With no listener the result is false; the callback then receives "0", and a listener
        // returning true yields onResponse(config, 2007, "1").
        boolean result = adListener != null ? adListener.onRenderSuccess(juheNativeExpressAdView, width, height) : false;
        if (callBack != null)
            callBack.onResponse(config, 2007, String.valueOf(result ? 1 : 0));
        return result;

    }
}
