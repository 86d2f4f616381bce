/*
 * Adapts a TTNativeExpressAd to the AbsThridSdkAdBean interface. Calling render starts the SDK
 * render and registers interaction and dislike callbacks. Those callbacks forward events to
 * whichever listener was stored last in interactionAd, by render or getRenderView, and report
 * render results through requestCallback along with config. A successful render caches the SDK's
 * view in expressView, which getRenderView then places into a container. The placement id comes
 * from config and is passed to the base class.
 */
package video.yixia.tv.ad.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThirdSdkAdAssistant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import logging.Logger;

public class TTExpressAdBean extends AbsThridSdkAdBean {
    private final String tag = "TTExpressAdBean";
    TTNativeExpressAd expressAd;
    protected View expressView;
    /**
     * Shared by render and getRenderView. Each call replaces it, so callbacks reach the most
     * recent listener, and a null value silences them.
     */
    private ThirdSdkAdAssistant.SdkExpressAdInteractionAd interactionAd;
    private ThirdSdkAdAssistant.RequestCallBack requestCallback;
    private ThirdSdkAdAssistant.AdSdkConfig config;

    public TTExpressAdBean(TTNativeExpressAd expressAd, ThirdSdkAdAssistant.AdSdkConfig config, ThirdSdkAdAssistant.RequestCallBack requestCallback) {
        super(config.getPid());
        this.expressAd = expressAd;
        this.config = config;
        this.requestCallback = requestCallback;
    }

    @Override
    public int getInteractionType() {
        return expressAd.getInteractionType();
    }

    @Override
    public int getSdkAdType() {
        return 202;
    }

    @Override
    public View getExpressAdView() {
        return expressAd.getExpressAdView();
    }

    @Override
    public boolean showInteractionAd(Activity context) {
        // Only an exception from showInteractionExpressAd turns this false.
        boolean success = true;
        try {
            expressAd.showInteractionExpressAd(context);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    public View getRenderView(ViewGroup adContainer, ThirdSdkAdAssistant.SdkExpressAdInteractionAd eventListener) {
        // The listener is stored even when no view is ready yet, so later SDK callbacks use it.
        this.interactionAd = eventListener;
        // expressView is set only in onRenderSuccess. Before a successful render this returns null
        // and leaves the container untouched; a null container gets nothing attached.
        if (expressView != null && adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(expressView);
        }
        return expressView;
    }

    @Override
    public void render(final Activity context, ThirdSdkAdAssistant.SdkExpressAdInteractionAd eventListener) {
        super.render(context, eventListener);
        this.interactionAd = eventListener;
        // Render results are delivered through onRenderSuccess or onRenderFail in the listener set
        // next.
        expressAd.render();
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (Logger.isDebug()) {
                    Logger.e(tag, "requestTTInteractionAd onAdClicked : " + type);
                }
                if (interactionAd != null)
                    interactionAd.onAdClicked(TTExpressAdBean.this);
            }

            @Override
            public void onAdShow(View view, int type) {
                if (Logger.isDebug()) {
                    Logger.e(tag, "requestTTInteractionAd onAdShow : " + type);
                }
                if (interactionAd != null)
                    interactionAd.onAdShow(TTExpressAdBean.this);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (Logger.isDebug()) {
                    Logger.e(tag, code + " requestTTInteractionAd onRenderFail : " + msg);
                }
                // The failure detail joins the code and the message, so code 40 with message bad
                // gives "40  msg : bad", with two spaces.
                if (requestCallback != null) {
                    requestCallback.onResponse(config, 2006, code + "  msg : " + msg);
                }
                if (interactionAd != null)
                    interactionAd.onRenderFail(view, msg, code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (Logger.isDebug()) {
                    Logger.e(tag, " requestTTInteractionAd onRenderSuccess : " + width + " : " + height);
                }
                // The view is cached before the listener is notified, so a getRenderView call made
                // from within onRenderSuccess can already attach it.
                expressView = view;
                boolean show = false;
                if (interactionAd != null)
                    show = interactionAd.onRenderSuccess(view, width, height);
                if (requestCallback != null) {
                    // Whether the listener chose to show the ad is reported as "1" or "0". With no
                    // listener it is "0".
                    requestCallback.onResponse(config, 2007, String.valueOf(show ? 1 : 0));
                }
            }

            @Override
            public void onAdDismiss() {
                if (Logger.isDebug()) {
                    Logger.e(tag, " requestTTInteractionAd onAdDismiss : ");
                }

                // A normal dismissal passes this bean and a null reason, unlike the dislike path
                // below.
                if (interactionAd != null)
                    interactionAd.onAdDismiss(TTExpressAdBean.this, null);
            }
        });
        expressAd.setDislikeCallback(context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                // A dislike choice dismisses with a null bean and a reason such as "2 : value",
                // built from the position and the text.
                if (interactionAd != null)
                    interactionAd.onAdDismiss(null, position + " : " + value);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
    }
}
