package utils;

import android.view.MotionEvent;
import android.view.View;

import app.model.AdConfig;
import app.model.TouchTracker;

import track.EventDispatcher;
import track.TouchEvent;

/**
 * Keeps where its view was last pressed (view coordinates, 0 before any touch); track() sends the
 * ad's touch event with its view and config.
 */
public class TouchPoint implements TouchTracker, View.OnTouchListener {

    public View view;
    public AdConfig config;
    public int x;
    public int y;

    public TouchPoint(View view, AdConfig config) {
        this.view = view;
        this.config = config;
        view.setOnTouchListener(this);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = (int) event.getX();
            y = (int) event.getY();
        }
        return false;
    }

    @Override
    public void track() {
        new EventDispatcher().dispatch(view.getContext(), new TouchEvent(view, config, ""));
    }
}
