package track;

import android.content.Context;
import android.view.View;

import app.loader.MainAdLoader;
import app.model.AdConfig;

import java.util.Collections;
import java.util.List;

/**
 * A report to the ad server about a placement (config.slotId): the action says what is reported and
 * the payload, sent as POST body, what came of it.
 */
public class ReportEvent extends TrackEvent {
    /**
     * The default is empty, which sends "a=" with no action, so set the action before send().
     */
    public String action = "";

    public ReportEvent(View target, AdConfig data, String extras) {
        super(target, data, extras);
    }

    @Override
    public List<String> urls() {
        // For example, action "load" and slotId "s1" give serverUrl + "/report?a=load&n=s1".
        return Collections.singletonList(MainAdLoader.serverUrl + "/report?a=" + action + "&n=" + config.slotId);
    }

    public void send(Context context) {
        // A null payload turns the report into a GET.
        new EventDispatcher().dispatch(context, this);
    }
}
