/*
 * Maps internal splash ad events onto a client splash listener: 10 presented, 11 failed with the
 * event's error wrapped in SdkError, 12 dismissed and 13 clicked; null events, other types and a
 * null listener are ignored.
 */
package app.adapter;

import app.model.AdEvent;
import app.model.AdEventListener;

import com.renrimex.family.client.PxSplashListener;

public class SplashListenerAdapter implements AdEventListener {

    /**
     * Set in the constructor and may be null.
     */
    public PxSplashListener splashListener;

    public SplashListenerAdapter(PxSplashListener l) {
        splashListener = l;
    }

    @Override
    public void onEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
        case 13 :
            if (splashListener != null) {
                splashListener.onClicked();
            }
            break;
        case 12 :
            if (splashListener != null) {
                splashListener.onDismiss();
            }
            break;
        case 11 :
            if (splashListener != null) {
                splashListener.onFailed(new SdkError(event.error));
            }
            break;
        case 10 :
            if (splashListener != null) {
                splashListener.onPresented();
            }
            break;
        default :
            break;
        }
    }

    /**
     * Sub-listeners are discarded, so this does nothing.
     */
    @Override
    public void addSubListener(AdEventListener l) {
    }
}
