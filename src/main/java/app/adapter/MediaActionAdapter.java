/*
 * Splits internal ad events between two optional client listeners: video playback events go to the
 * media listener, and click, exposure and error events go to the action listener.
 */
package app.adapter;

import app.model.AdEvent;
import app.model.AdEventListener;

import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxMediaListener;

public class MediaActionAdapter implements AdEventListener {

    /**
     * Both fields are assigned directly after construction and either may stay null; events for a
     * null listener are dropped.
     */
    public PxMediaListener mediaListener;
    public PxActionListener actionListener;

    @Override
    public void onEvent(AdEvent event) {
        if (event == null) {
            return;
        }
        // Types 55, 54, 56 and 57 drive video start, pause, complete and error; 50, 51 and 52
        // drive click, exposure and error; both error paths wrap event.error in SdkError.
        switch (event.type) {
        case 55 :
            if (mediaListener != null) {
                mediaListener.onVideoStart();
            }
            break;
        case 54 :
            if (mediaListener != null) {
                mediaListener.onVideoPause();
            }
            break;
        case 56 :
            if (mediaListener != null) {
                mediaListener.onVideoComplete();
            }
            break;
        case 57 :
            if (mediaListener != null) {
                mediaListener.onVideoError(new SdkError(event.error));
            }
            break;
        case 50 :
            if (actionListener != null) {
                actionListener.onClick();
            }
            break;
        case 51 :
            if (actionListener != null) {
                actionListener.onExposure();
            }
            break;
        case 52 :
            if (actionListener != null) {
                actionListener.onError(new SdkError(event.error));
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
    public void addSubListener(AdEventListener listener) {
    }
}
