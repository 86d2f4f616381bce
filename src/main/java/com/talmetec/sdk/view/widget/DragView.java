/*
 * A view that follows the finger: each move event shifts its layout bounds by how far the finger
 * has travelled from where it pressed. Once setTargetView has registered a target, the listener is
 * called the first time the view's visible area lands wholly inside the target's. Target and
 * listener are then dropped, so the call happens once per registration.
 */
package com.talmetec.sdk.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 简单的拖动view
 */
public class DragView extends View {
    /**
     * Touch point at ACTION_DOWN, in this view's own coordinates. Because the view moves under the
     * finger, the same finger position keeps reading back as this point.
     */
    private int downX;
    private int downY;
    /**
     * Stays null until setTargetView is called, and is set back to null after the first hit, so
     * later moves skip the containment check.
     */
    private View targetView;
    private DragView.OnTargetReachedListener listener;

    public void setTargetView(View targetView, DragView.OnTargetReachedListener listener) {
        this.targetView = targetView;
        this.listener = listener;
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offset is finger position minus grip point. Pressed at x=20, the finger reads 35
                // on the next move, so the view shifts right by 15 and the finger is back at x=20
                // in the moved view.
                int offsetX = x - downX;
                int offsetY = y - downY;
                Rect rect = new Rect(getLeft() + offsetX, getTop() + offsetY, getRight() + offsetX, getBottom() + offsetY);

                layout(rect.left, rect.top, rect.right, rect.bottom);

                if (targetView != null) {
                    // The rect passed to layout is reused: getGlobalVisibleRect below overwrites
                    // it with this view's visible bounds.
                    Rect targetRect = new Rect();
                    targetView.getGlobalVisibleRect(targetRect);
                    // Fires only when the moved view's visible rectangle lies inside the target's,
                    // both in window coordinates, not on partial overlap.
                    if(getGlobalVisibleRect(rect) && targetRect.contains(rect)){
                        listener.onTargetReached();
                        targetView = null;
                        listener = null;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true for every action, including the down, keeps the following move events
        // coming to this view.
        return true;
    }

    public interface OnTargetReachedListener {
        public void onTargetReached();
    }

}
