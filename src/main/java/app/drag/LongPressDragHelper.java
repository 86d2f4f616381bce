package app.drag;

import android.graphics.Point;
import android.support.v4.view.MotionEventCompat;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

/**
 * Helper class for dragging collections with pointer devices.
 */
public class LongPressDragHelper {

    /**
     * Callback for drag events.
     */
    public interface DragCallback {
        /**
         * Called for starting a drag event.
         *
         * @param view   the view that is starting the drag event
         * @param helper the drag helper instance
         * @return {@code true} if the drag should begin, {@code false} otherwise
         */
        boolean onDragStart(View view, LongPressDragHelper helper);
    }

    private final View view;
    private final DragCallback callback;

    private int downX;
    private int downY;
    /**
     * Set when a mouse drag starts. It blocks further starts until UP or CANCEL.
     */
    private boolean dragging;

    public LongPressDragHelper(View view, DragCallback callback) {
        this.view = view;
        this.callback = callback;
    }

    /**
     * Attach the helper's event handlers to the view. The owner of the view should
     * ensure that {@link #detach} is called at the appropriate lifecycle point.
     */
    public void attach() {
        // Replaces any long click and touch listeners already set on the view.
        view.setOnLongClickListener(longClickListener);
        view.setOnTouchListener(touchListener);
    }

    /**
     * Detach the helper from the view. This should be called at the appropriate point in
     * the lifecycle of the view.
     */
    public void detach() {
        view.setOnLongClickListener(null);
        view.setOnTouchListener(null);
    }

    /**
     * Handles a long click event by calling the drag callback.
     *
     * @param view the view that was clicked
     * @return true if the long click event was handled, false otherwise
     */
    public boolean handleLongClick(View view) {
        // Does not set dragging, so mouse moves can still start a drag afterwards.
        return callback.onDragStart(view, this);
    }

    /**
     * Handles a touch event by calling the drag callback when the primary button of a
     * mouse is held down and the pointer has moved.
     *
     * @param view  the view that was touched
     * @param event the {@link MotionEvent} that was received
     * @return true if a drag was started, false otherwise
     */
    public boolean handleTouch(View view, MotionEvent event) {
        // Coordinates are truncated to whole pixels, so movement within one pixel does not count.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only mouse moves start drags here. Touch drags begin through the long click
                // listener instead.
                if (!MotionEventCompat.isFromSource(event, InputDevice.SOURCE_MOUSE)) {
                    break;
                }
                int state = event.getButtonState();
                // Needs the primary button held and no drag already underway.
                if ((state & MotionEvent.BUTTON_PRIMARY) == 0 || dragging) {
                    break;
                }
                // Any whole-pixel move from the recorded point starts a drag. The point moves to
                // the current position so copyDownPosition gives where the drag began.
                if (downX != x || downY != y) {
                    downX = x;
                    downY = y;
                    dragging = callback.onDragStart(view, this);
                    // If the callback declines, dragging stays false and the next move to a
                    // different pixel asks again.
                    return dragging;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the gesture. The down position is kept for copyDownPosition.
                dragging = false;
                break;
        }
        return false;
    }

    /**
     * Copies last position where the pointer touched the view, relative to the top left
     * corner of the view, to the provided point.
     *
     * @param point Point object to copy the down position into
     */
    public void copyDownPosition(Point point) {
        point.set(downX, downY);
    }

    /**
     * Held as fields so attach always installs the same listener instances.
     */
    private final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return handleLongClick(view);
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return handleTouch(view, event);
        }
    };

}
