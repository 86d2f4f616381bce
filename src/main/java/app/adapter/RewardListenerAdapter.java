/*
 * Turns internal ad events into rewarded-ad callbacks on one client listener, ignoring null
 * events, unknown types and a null listener.
 */
package app.adapter;

import app.model.AdError;
import app.model.AdEvent;
import app.model.AdEventListener;

import com.renrimex.family.client.PxRewardListener;

public class RewardListenerAdapter implements AdEventListener {

    public PxRewardListener rewardListener;

    public RewardListenerAdapter(PxRewardListener l) {
        rewardListener = l;
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        // Type 40 means loaded, 41 failed, 45 clicked, 48 reward earned, 44 exposed and 47 closed.
        switch (event.type) {
        case 40 :
            if (rewardListener != null) {
                rewardListener.onAdLoaded();
            }
            break;
        case 41 :
            if (rewardListener != null) {
                rewardListener.onAdFailed(new SdkError(event.error));
            }
            break;
        case 45 :
            if (rewardListener != null) {
                rewardListener.onAdClicked();
            }
            break;
        case 48 :
            if (rewardListener != null) {
                rewardListener.onRewards();
            }
            break;
        case 46 :
            if (rewardListener != null) {
                // Type 46 reports a fixed error with code 103 and a video-play message and
                // discards the event's own error; type 41 passes the event's error through
                // instead.
                rewardListener.onAdError(new SdkError(new AdError(103, "VIDEO PLAY ERROR !")));
            }
            break;
        case 44 :
            if (rewardListener != null) {
                rewardListener.onAdExposed();
            }
            break;
        case 47 :
            if (rewardListener != null) {
                rewardListener.onAdClosed();
            }
            break;
        default :
            break;
        }
    }

    /**
     * Sub-listeners are not stored, so this does nothing.
     */
    @Override
    public void addSubListener(AdEventListener l) {
    }
}
