/*
 * Holds one ad and its config and records exposure, click, touch, launch and close actions by
 * building track events and sending them through the item's own dispatcher. Exposure and click
 * come in two forms. The plain reports can fire many times but reuse one cached event object. The
 * Once forms send a fresh event only on the first call for each item. Every report needs a
 * non-null view, whose context goes to the dispatcher.
 */
package app.model;

import android.view.View;

import track.ClickEvent;
import track.CloseEvent;
import track.EventDispatcher;
import track.ExposureEvent;
import track.LaunchEvent;
import track.TouchEvent;
import track.TrackEvent;

public class AdItem {

    public AdConfig config;
    public TrackEvent exposeEvent;
    public boolean exposed = false;

    public TrackEvent clickEvent;
    public boolean clicked = false;

    public EventDispatcher dispatcher;
    public AdEventListener listener;

    public AdItem(AdConfig config) {
        this.config = config;
        this.dispatcher = new EventDispatcher();
    }

    public void reportExposure(View view, String tag) {
        if (view != null) {
            // The event is built on the first call only, so later calls resend it with the first
            // call's view and tag.
            if (this.exposeEvent == null) {
                this.exposeEvent = new ExposureEvent(view, this.config, tag);
            }
            if (this.dispatcher != null) {
                this.dispatcher.dispatch(view.getContext(), this.exposeEvent);
            }
        }
    }

    public void reportClick(View view, String tag) {
        if (view != null) {
            if (this.clickEvent == null) {
                this.clickEvent = new ClickEvent(view, this.config, tag);
            }
            if (this.dispatcher != null) {
                this.dispatcher.dispatch(view.getContext(), this.clickEvent);
            }
        }
    }

    public void reportExposureOnce(View view, String tag) {
        if (view == null) {
            return;
        }
        // The flag is set before dispatching, so the exposure counts as sent even when the
        // dispatcher is null; it is separate from the cached exposeEvent, so mixing both forms can
        // report twice.
        if (!this.exposed) {
            this.exposed = true;
            ExposureEvent event = new ExposureEvent(view, this.config, tag);
            if (this.dispatcher != null) {
                this.dispatcher.dispatch(view.getContext(), event);
            }
        }
    }

    public void reportClickOnce(View view, String tag) {
        if (view == null) {
            return;
        }
        // Same one-shot rule as for exposures, using the clicked flag.
        if (!this.clicked) {
            this.clicked = true;
            ClickEvent event = new ClickEvent(view, this.config, tag);
            if (this.dispatcher != null) {
                this.dispatcher.dispatch(view.getContext(), event);
            }
        }
    }

    public void reportTouch(View view) {
        if(view != null) {
            TouchEvent event = new TouchEvent(view, this.config, "");
            if (this.dispatcher != null) {
                this.dispatcher.dispatch(view.getContext(), event);
            }
        }
    }

    public void reportLaunch(View view) {
        if(view != null) {
            LaunchEvent event = new LaunchEvent(view, this.config, "");
            if (this.dispatcher != null) {
                this.dispatcher.dispatch(view.getContext(), event);
            }
        }
    }

    /**
     * A click on the item's close control (the splash's skip button): reports the close.
     */
    public void reportClose(View view) {
        if (view != null && this.dispatcher != null) {
            this.dispatcher.dispatch(view.getContext(), new CloseEvent(view, this.config, ""));
        }
    }
}
