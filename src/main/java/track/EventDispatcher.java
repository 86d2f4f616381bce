package track;

import android.content.Context;

import http.HttpClient;

import utils.CommonUtils;

/**
 * Sends tracking events: each of the event's URLs, with the ad's macros filled in, is requested once
 * in the background; the replies are not read.
 */
public class EventDispatcher {
    /**
     * Each dispatcher has its own client; ReportEvent.send makes a new dispatcher on every call.
     */
    public HttpClient client = new HttpClient();

    public void dispatch(Context context, TrackEvent event) {
        // The macros come from the ad's own position tracker. The payload alone picks GET or POST
        // for every URL of the event.
        for (String url : event.config.positionTracker.replaceMacros(event.urls())) {
            CommonUtils.logDebug("TRACK ====>" + url);
            if (event.payload == null) {
                // No callback is given, so the reply and any failure are ignored.
                client.get(url, null);
            } else {
                client.postWithBody(url, event.payload, null);
            }
        }
    }
}
