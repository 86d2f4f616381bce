/*
 * Connects the generic third-party ad request contract to the ad SDK's AdRequest API for feed,
 * banner, splash and reward video ads. Each load method checks the config, notifies the
 * RequestCallBack through onRequset, initialises the SDK through getAdManagerConfig, builds an
 * AdRequest and hands it an inner listener. Results arrive later through that listener, which
 * reports status codes to the callback and turns SDK events into calls on the caller's listener.
 * Feed results become ExpressAdBean objects appended to the caller's list. A true return only
 * means the request was started, not that an ad arrived.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanveto.ad.AbsThirdSdkAdRequestImpl;
import com.lanveto.ad.ThirdSdkAdAssistant;
import com.lanveto.ad.ThridSdkAdBean;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.SdkConfiguration;
import com.talmetec.sdk.client.banner.BannerAdListener;
import com.talmetec.sdk.client.feedlist.AdSize;
import com.talmetec.sdk.client.feedlist.AdView;
import com.talmetec.sdk.client.feedlist.FeedListAdListener;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.video.RewardVideoAdListener2;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bobo.R;
import util.ListUtils;
import util.Logger;
import video.yixia.tv.ad.AdConstants;

/**
 * Bridges the generic third-party ad request contract to the plug-in ad SDK (com.talmetec.sdk.client) for feed, banner,
 * splash and reward video ads. Splash, banner and reward requests are held in fields so they can
 * be recycled later.
 */
public class XinGuAdRequestImpl extends AbsThirdSdkAdRequestImpl {

    private static final String TAG = "XinGuSdkAdRequestImpl";


    @Override
    public String getAppid() {
        return AdConstants.XINGU_APP_ID;
    }

    @Override
    public String getSdkVerName(Context context) {
        return "v71005_202008241624";
    }

    /**
     * Builds a configuration carrying the app name from resources and initialises the SDK with it;
     * every loader calls this before building its request, so initialisation runs once per
     * request.
     */
    @Override
    public void getAdManagerConfig(Context context) {
        SdkConfiguration config = new SdkConfiguration.Builder()
                .setAppName(context.getString(R.string.app_name))
                .build();
        AdRequest.init(context, config);
    }

    @Override
    public boolean loadNativeExpressAd(final Activity ownerActivity, final List<ThridSdkAdBean> adBeanList, final ThirdSdkAdAssistant.AdSdkConfig adConfig,
                                       final ThirdSdkAdAssistant.RequestCallBack callBack, int width, int height) {
        if (Logger.isDebug())
            Logger.debug(TAG, " loadNativeExpressAd : " + (adConfig == null ? "null" : adConfig.toString()));
        // A false result here means no request is made and the callback is not notified at all.
        if (!ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(adConfig, adBeanList)) {
            if (Logger.isDebug()) Logger.error(TAG, "isRequestAd===============");
            return false;
        }
        try {
            // onRequset comes before any SDK work, so a failure below still follows a matching
            // onRequset with onResponse 2005.
            if (callBack != null) callBack.onRequset(adConfig);
            getAdManagerConfig(ownerActivity);
            AdSize adSize = new AdSize(width, height);
            AdRequest adRequest = new AdRequest.Builder(ownerActivity)
                    .setCodeId(adConfig.getPid())
                    .appendParameter("com.sdk.key.ESP", 262144)
                    .setAdSize(adSize)
                    .setAdRequestCount(adConfig.getRequesetNum())
                    .build();
            // The listener keeps a reference to adBeanList, so loaded beans are appended to the
            // caller's list asynchronously, after this method has already returned true.
            FeedListListener feedListListener = new FeedListListener(ownerActivity, adConfig, adBeanList, callBack);
            adRequest.loadFeedListAd(feedListListener);
        } catch (Exception e) {
            // Any exception during setup is reported as 2005 with its message, and no request is
            // left running.
            e.printStackTrace();
            if (callBack != null) callBack.onResponse(adConfig, 2005, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * count is passed to the SDK as the banner refresh value. Only one banner request is kept, so
     * a second call recycles the earlier one before replacing it, and onAppDestory the newest.
     */
    @Override
    public boolean loadBannerAd(final Activity ownerActivity, final ViewGroup viewGroup, final ThirdSdkAdAssistant.AdSdkConfig adConfig,
                                final ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener, final ThirdSdkAdAssistant.RequestCallBack callBack, int count) {
        if (Logger.isDebug())
            Logger.debug(TAG, " loadBannerAd : " + (adConfig == null ? "null" : adConfig.toString()));
        if (!ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(adConfig, null)) {
            if (Logger.isDebug()) Logger.error(TAG, "isRequestAd===============");
            return false;
        }
        try {
            if (callBack != null) callBack.onRequset(adConfig);
            getAdManagerConfig(ownerActivity);
            if (bannerRequest != null && !bannerRequest.isRecycled()) bannerRequest.recycle();
            // The SDK places the banner into viewGroup itself; no bean is created, and events
            // reach the caller's listener directly through BannerListener.
            bannerRequest = new AdRequest.Builder(ownerActivity)
                    .setCodeId(adConfig.getPid())
                    .setRefresh(count)
                    .setAdContainer(viewGroup)
                    .build();
            BannerListener bannerListener = new BannerListener(ownerActivity, adConfig, listener, callBack);
            bannerRequest.loadBannerAd(bannerListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) callBack.onResponse(adConfig, 2005, e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Each field holds only the latest request of its kind, replaced by the next load and nulled
     * by the destroy callbacks below.
     */
    private AdRequest rewardRequest, splashRequest, bannerRequest;

    @Override
    public void onWelcomeDestory() {
        // Only the splash request is released here; the isRecycled guard skips a request the SDK
        // has already recycled.
        if (splashRequest != null && !splashRequest.isRecycled()) splashRequest.recycle();
        splashRequest = null;
    }

    @Override
    public void onAppDestory() {
        // Reward and banner requests are released here; the splash request is left to
        // onWelcomeDestory.
        if (rewardRequest != null && !rewardRequest.isRecycled()) rewardRequest.recycle();
        rewardRequest = null;
        if (bannerRequest != null && !bannerRequest.isRecycled()) bannerRequest.recycle();
        bannerRequest = null;
    }

    @Override
    public boolean fetchSplashAD(Activity activity, ViewGroup container, View skipContainer,
                                 View logoContainerView, long timeoutMs,
                                 final ThirdSdkAdAssistant.AdSdkConfig adConfig,
                                 final ThirdSdkAdAssistant.SdkSplashADListener listener,
                                 final ThirdSdkAdAssistant.RequestCallBack callBack) {
        if (Logger.isDebug())
            Logger.debug(TAG, " fetchSplashAD : " + (adConfig == null ? "null" : adConfig.toString()));
        if (!ThirdSdkAdAssistant.AdSdkConfig.isRequestAd(adConfig, null)) {
            if (Logger.isDebug()) Logger.error(TAG, "fetchSplashAD isRequestAd=======false========");
            return false;
        }
        boolean result = false;
        try {
            // The SDK is initialised with the application context, while the request itself is
            // built with the activity.
            getAdManagerConfig(activity.getApplicationContext());
            FrameLayout.LayoutParams skiplp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            splashRequest = new AdRequest.Builder(activity)
                    .setCodeId(adConfig.getPid())
                    .appendParameter("com.sdk.key.ESP", 128)
                    .setAdContainer(container)
                    .setSkipContainer(skipContainer, skiplp)
                    .setTimeoutMs((int) timeoutMs)
                    .build();
            // Unlike the other loaders, onRequset is sent only after the request has been built,
            // so a builder exception is reported as 2002 without an earlier onRequset.
            if (callBack != null) callBack.onRequset(adConfig);
            // The field is replaced by the value loadSplashAd returns, and the method reports true
            // only when that value is non-null.
            splashRequest = splashRequest.loadSplashAd(new SplashListener(adConfig, listener, callBack));
            result = splashRequest != null;
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception, result keeps its initial false.
            if (callBack != null) callBack.onResponse(adConfig, 2002, e.getMessage());
        }
        return result;
    }

    @Override
    public boolean requestRewardVideoAd(Context context, ThirdSdkAdAssistant.AdSdkConfig config, ThirdSdkAdAssistant.SdkRewardADListener listener,
                                        ThirdSdkAdAssistant.RequestCallBack callBack) {
        if (Logger.isDebug())
            Logger.debug(TAG, " requestRewardVideoAd : " + (config == null ? "null" : config.toString()));
        // Only null and the open flag are checked here; isRequestAd is not used for reward ads.
        if (config == null || !config.isOpen()) return false;
        try {
            if (callBack != null) callBack.onRequset(config);
            getAdManagerConfig(context);
            // context must be an Activity; any other context throws a ClassCastException, which is
            // caught below, reported as 2005 and answered with false.
            rewardRequest = new AdRequest.Builder((Activity) context)
                    .setCodeId(config.getPid())
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(100)   //奖励的数量
                    .setUserID("user123")//用户id
                    .build();

            RewardVideoListener rewardVideoListener = new RewardVideoListener(config, listener, callBack);
            rewardRequest.loadRewardVideoAd(rewardVideoListener);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (callBack != null) callBack.onResponse(config, 2005, e.getMessage());
        }
        return false;
    }


    /**
     * Maps banner events onto the express-ad listener using a null bean, since banners have no
     * bean. Exposure, not onAdShow, is reported as a show. Errors go only to the callback, as
     * 2003, and the listener is not told.
     */
    private class BannerListener implements BannerAdListener {
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private Context context;
        private ThirdSdkAdAssistant.RequestCallBack callBack;
        private ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener;

        public BannerListener(Context context, ThirdSdkAdAssistant.AdSdkConfig config, ThirdSdkAdAssistant.SdkExpressAdInteractionAd listener,
                              ThirdSdkAdAssistant.RequestCallBack callBack) {
            this.context = context;
            this.config = config;
            this.callBack = callBack;
            this.listener = listener;
        }

        @Override
        public void onAdClicked() {
            Logger.debug(TAG, "onAdClicked : ");
            if (listener != null) listener.onAdClicked(null);
        }

        @Override
        public void onAdShow() {
            // Only logged; the listener's onAdShow is driven by onAdExposure instead.
            Logger.debug(TAG, "onAdShow : ");
        }

        @Override
        public void onAdExposure() {
            Logger.debug(TAG, "onAdExposure : ");
            if (listener != null) listener.onAdShow(null);
        }

        @Override
        public void onAdDismissed() {
            Logger.debug(TAG, "onAdDismissed : ");
            if (listener != null) listener.onAdDismiss(null, null);
        }

        @Override
        public void onAdError(AdError adError) {
            if (Logger.isDebug()) Logger.error(TAG, "onAdError : " + (adError == null ? "adError" : adError.toString()));
            if (callBack != null)
                callBack.onResponse(config, 2003, adError == null ? "adError" : adError.toString());
        }
    }

    /**
     * rewardAd stays null until the SDK's onAdShow, which this class treats as the load event.
     * listener is called without null checks, so it must be non-null.
     */
    private class RewardVideoListener implements RewardVideoAdListener2 {
        private RewardVideoAd rewardAd;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private ThirdSdkAdAssistant.RequestCallBack callBack;
        private ThirdSdkAdAssistant.SdkRewardADListener listener;

        public RewardVideoListener(ThirdSdkAdAssistant.AdSdkConfig config, ThirdSdkAdAssistant.SdkRewardADListener listener,
                                   ThirdSdkAdAssistant.RequestCallBack callBack) {
            this.config = config;
            this.callBack = callBack;
            this.listener = listener;
        }

        /**
         * 激励视频关闭
         */
        @Override
        public void onAdDismissed() {
            Logger.debug(TAG, "onAdClose");
            listener.onADClose(rewardAd);
            // The shared request is recycled but the field is not nulled; onAppDestory's
            // isRecycled check then skips it.
            if (rewardRequest != null) rewardRequest.recycle();
        }

        /**
         * 激励视频界面点击
         */
        @Override
        public void onAdClicked() {
            Logger.debug(TAG, "onClick");
            listener.onADClick(rewardAd);
        }

        /**
         * 激励视频曝光
         */
        @Override
        public void onAdExposure() {
            Logger.error(TAG, "onExposure");
            listener.onADExpose(rewardAd);
        }

        /**
         * 激励视频加载完毕
         */
        @Override
        public void onAdShow() {
            Logger.debug(TAG, "onAdLoad");
            // Reads the outer rewardRequest field when this callback fires, i.e. the most recent
            // reward request built by this instance.
            rewardAd = new RewardVideoAd(rewardRequest, config.getPid());
            listener.onADLoad(rewardAd);
            // Load and cache are reported together, followed by a 200 response to the callback.
            listener.onVideoCached(rewardAd);
            if (callBack != null)
                callBack.onResponse(config, 200, "onADLoad");
        }

        /**
         * 激励视频加载失败
         */
        @Override
        public void onAdError(AdError adError) {
            // A non-null error yields text such as code 5, source "s" and message "m" giving "5
            // dataSource : s msg : m".
            String error = adError == null ? "onAdError" : adError.getErrorCode() + " dataSource : " + adError.getDataSource() +
                    " msg : " + adError.getErrorMessage();
            if (Logger.isDebug()) Logger.error(TAG, "onVideoLoadFail onNoAD:" + error);
            // rewardAd is still null here if the error comes before any load event.
            listener.onError(rewardAd, 2003, error);
            if (callBack != null)
                callBack.onResponse(config, 2003, error);
        }

        /**
         * 激励视频播放完成
         */
        @Override
        public void onAdVideoCompleted() {
            Logger.debug(TAG, "onVideoComplete");
            listener.onVideoComplete(rewardAd);
            // Completion is also reported as a verified reward, with fixed arguments rather than
            // the name and amount set on the request.
            listener.onRewardVerify(rewardAd, true, 0, "");
        }

        @Override
        public View getSkipView(Activity activity) {
            return null;
        }


    }

    /**
     * Relays splash events to the caller. An error goes to both the callback and onNoAD as 2001
     * with the same text, and a show is reported to the callback as 200 before onADPresent.
     */
    private class SplashListener implements SplashAdListener {
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private ThirdSdkAdAssistant.SdkSplashADListener listener;
        private ThirdSdkAdAssistant.RequestCallBack callBack;

        public SplashListener(ThirdSdkAdAssistant.AdSdkConfig config,
                              ThirdSdkAdAssistant.SdkSplashADListener listener, ThirdSdkAdAssistant.RequestCallBack callBack) {
            this.config = config;
            this.listener = listener;
            this.callBack = callBack;
        }

        @Override
        public void onAdError(AdError adError) {
            Logger.error(TAG, "SplashListener onError code ：" + (adError == null ? "onAdError" : adError.toString()));
            if (callBack != null)
                callBack.onResponse(config, 2001, adError == null ? "onAdError" : adError.toString());
            if (listener != null) listener.onNoAD(2001, adError == null ? "onAdError" : adError.toString());
        }

        @Override
        public void onAdClicked() {
            Logger.info(TAG, "SplashListener onAdClicked");
            if (listener != null)  listener.onADClicked(false);
        }

        @Override
        public void onAdShow() {
            if (Logger.isDebug()) Logger.debug(TAG, "SplashListener : onAdShow ");
            if (callBack != null) callBack.onResponse(config, 200, "onAdShow");
            if (listener != null) listener.onADPresent();
        }

        @Override
        public void onAdExposure() {
            if (Logger.isDebug()) Logger.debug(TAG, "SplashListener : onADExposure ");
            if (listener != null) listener.onADExposure();
        }

        @Override
        public void onAdDismissed() {
            if (Logger.isDebug()) Logger.debug(TAG, "SplashListener : onADDismissed ");
            if (listener != null) listener.onADDismissed();
        }

    }

    /**
     * Turns loaded feed views into beans and routes later per-view SDK events to the matching
     * bean. Matching is done by identity against the beans of this request alone, held in
     * expressAds.
     */
    private class FeedListListener implements FeedListAdListener {
        private Context context;
        private ThirdSdkAdAssistant.AdSdkConfig config;
        private ThirdSdkAdAssistant.RequestCallBack callBack;
        private List<ThridSdkAdBean> adList;
        private List<ExpressAdBean> expressAds;

        public FeedListListener(Context context, ThirdSdkAdAssistant.AdSdkConfig config, List<ThridSdkAdBean> adList, ThirdSdkAdAssistant.RequestCallBack callBack) {
            this.context = context;
            this.config = config;
            this.callBack = callBack;
            this.adList = adList;
            this.expressAds = new ArrayList<>();
        }

        @Override
        public void onAdLoaded(List<AdView> list) {
            Logger.debug(TAG, "onAdLoaded : " + list);
            if (!ListUtils.isEmpty(list)) {
                // A null caller list is replaced by a fresh one that only this listener holds.
                if (adList == null) adList = new ArrayList<>();
                for (AdView nativeAdView : list) {
                    ExpressAdBean expressAdBean = new ExpressAdBean(nativeAdView, config, callBack);
                    // Rendering starts right after wrapping, with a null listener. renderView is
                    // captured once rendering succeeds, but that success is reported as "0" unless
                    // getRenderView has supplied a listener first.
                    expressAdBean.render((Activity) context, null);
                    adList.add(expressAdBean);
                    expressAds.add(expressAdBean);
                }
                // Success carries the number of views as text, e.g. three loaded views give "3".
                if (callBack != null)
                    callBack.onResponse(config, 200, list == null ? "0" : list.size() + "");
            } else {
                // A null or empty result is reported as 2001, even though the SDK raised no error.
                if (callBack != null)
                    callBack.onResponse(config, 2001, "response data is null");
            }
        }

        @Override
        public void onAdError(AdError adError) {
            if (Logger.isDebug())
                Logger.error(TAG, "onAdError : " + (adError == null ? "adError" : adError.toString()));
            if (callBack != null)
                callBack.onResponse(config, 2003, adError == null ? "adError" : adError.toString());
        }

        @Override
        public void onAdClicked(AdView nativeAdView) {
            Logger.debug(TAG, "onAdClicked : " + nativeAdView);
            for (ExpressAdBean adBean : expressAds) {
                if (adBean.getAdView() == nativeAdView) {
                    adBean.onAdClicked(adBean);
                }
            }
        }

        @Override
        public void onAdDismissed(AdView nativeAdView) {
            Logger.debug(TAG, "onAdDismissed : " + nativeAdView);
            for (ExpressAdBean adBean : expressAds) {
                if (adBean.getAdView() == nativeAdView) adBean.onAdDismiss(adBean, null);
            }
        }

        @Override
        public void onADExposed(AdView nativeAdView) {
            Logger.debug(TAG, "onADExposed : " + nativeAdView);
            for (ExpressAdBean adBean : expressAds) {
                if (adBean.getAdView() == nativeAdView) adBean.onAdShow(adBean);
            }
        }

        @Override
        public void onVideoStart() {
            Logger.verbose(TAG, "onVideoStart : ");
        }

        @Override
        public void onVideoPause() {
            Logger.verbose(TAG, "onVideoPause : ");
        }

        @Override
        public void onVideoLoad() {
            Logger.verbose(TAG, "onVideoLoad : ");
        }

        @Override
        public void onAdRenderFail(AdView nativeAdView) {
            Logger.error(TAG, "onAdRenderFail : " + nativeAdView);
            for (ExpressAdBean adBean : expressAds) {
                // The failure is forwarded with a null message and code 0, so the callback
                // receives "0  msg : null".
                if (adBean.getAdView() == nativeAdView) adBean.onRenderFail(adBean.getExpressAdView(), null, 0);
            }
        }

        @Override
        public void onAdRenderSuccess(AdView nativeAdView) {
            Logger.debug(TAG, "onAdRenderSuccess : " + nativeAdView);
            for (ExpressAdBean adBean : expressAds) {
                // Width and height are passed as 0, since this SDK callback supplies no size.
                if (adBean.getAdView() == nativeAdView) adBean.onRenderSuccess(adBean.getExpressAdView(), 0, 0);
            }
        }


    }


}
