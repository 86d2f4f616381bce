/*
 * Wraps a Sigmob rewarded video ad together with the request used to show it, with the placement
 * id handed to the base class and read back through getPid.
 */
package video.yixia.tv.ad.sigmob;

import android.app.Activity;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import logging.Logger;

public class SigmobRewardVideoAdBean extends AbsThridSdkAdBean{
    WindRewardedVideoAd rewardedVideoAd;
    WindRewardAdRequest adRequest;
    public SigmobRewardVideoAdBean(WindRewardedVideoAd rewardedVideoAd, WindRewardAdRequest adRequest,String pid) {
        super(pid);
        this.rewardedVideoAd = rewardedVideoAd;
        this.adRequest = adRequest;
    }

    @Override
    public int getSdkAdType() {
        return 301;
    }

    @Override
    public boolean showRewardVideoAd(Activity context) {
        // Stays false when the ad is not ready, the activity is null, or any call throws.
        boolean result=false;
        try {
            if (Logger.isDebug()) {
                Logger.d("WindRewardVideoAdBean", "showRewardVideoAd : " + rewardedVideoAd.isReady(getPid()));
            }

            // Readiness is checked per placement id, and the SDK's show result becomes the return
            // value.
            if (rewardedVideoAd.isReady(getPid()) && context!=null) {
                result=rewardedVideoAd.show(context, adRequest);
            }
        }catch (Exception e){
            if (Logger.isDebug()) {
                Logger.d("WindRewardVideoAdBean", "showRewardVideoAd : " + e.getMessage());
            }
            e.printStackTrace();
        }
        return result;
    }

}
