/*
 * Callback contract for a view's size and position updates.
 */
package app.widget2;

public interface SizeChangeListener {
     public void onSizeChanged(int width, int height);
     public void onPositionChanged(int x, int y);
}
