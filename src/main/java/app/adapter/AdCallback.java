/*
 * Forwards internal ad events to a client banner listener by turning each event type code into one
 * banner callback.
 */
package app.adapter;

import app.model.AdEvent;
import app.model.AdEventListener;

import com.renrimex.family.client.PxBannerListener;

public class AdCallback implements AdEventListener {

    /**
     * May be null; each callback checks it first, so events that arrive without a listener are
     * dropped.
     */
    public PxBannerListener bannerListener;

    public AdCallback(PxBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void onEvent(AdEvent event) {
        // A null event is ignored rather than dispatched.
        if (event == null) {
            return;
        }
        // Type 24 calls onAdReceived, 21 onAdFailed with the event's error wrapped in SdkError, 23
        // onClicked and 20 onAdPresented; any other type is dropped.
        switch (event.type) {
        case 24 :
            if (bannerListener != null) {
                bannerListener.onAdReceived();
            }
            break;
        case 21 :
            if (bannerListener != null) {
                bannerListener.onAdFailed(new SdkError(event.error));
            }
            break;
        case 23 :
            if (bannerListener != null) {
                bannerListener.onClicked();
            }
            break;
        case 20 :
            if (bannerListener != null) {
                bannerListener.onAdPresented();
            }
            break;
        default :
            break;
        }
    }

    /**
     * Sub-listeners are not kept, so adding one has no effect.
     */
    @Override
    public void addSubListener(AdEventListener listener) {
    }
}
