package utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.model.AdConfig;
import app.model.TouchTracker;

import track.EventDispatcher;
import track.TouchEvent;

/**
 * Where the last touch on an ad's view went down. A view group gets a transparent view on top that
 * notes each touch and passes it on to the views below; track() sends the ad's TouchEvent.
 */
public class TouchPoint implements TouchTracker, View.OnTouchListener {
    public final View view;
    public final AdConfig config;
    public int x;
    public int y;

    public TouchPoint(View view, AdConfig config) {
        this.view = view;
        this.config = config;
        // Only a view group can take the overlay; for any other view x and y stay 0.
        if (view instanceof ViewGroup) {
            // Added last, the overlay lies above the other children and gets each touch first.
            View overlay = new View(view.getContext());
            overlay.setOnTouchListener(this);
            ((ViewGroup) view).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the down point is kept; moves and the lift that follow do not change it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getX();
            y = (int) event.getY();
        }
        // Returning false leaves the touch unconsumed, so it goes on to the views underneath.
        return false;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public void track() {
        new EventDispatcher().dispatch(view.getContext(), new TouchEvent(view, config, ""));
    }
}
