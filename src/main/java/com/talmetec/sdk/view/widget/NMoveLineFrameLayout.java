/*
 * Draws an orange glowing band inside the padding, with a row of dots along its middle line that
 * alternate between two colors and swap about every 300 ms. onSizeChanged builds the band and the
 * dot track and samples dot centres every 64 px or slightly more. dispatchDraw paints glow and
 * dots over the children, then calls scheduleMove. Its delayed runnable decrements colorOffset and
 * invalidates, which keeps the redraw loop running.
 */
package com.talmetec.sdk.view.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;


import java.util.ArrayList;
import java.util.List;

public class NMoveLineFrameLayout extends XunleiListAdLayout {
    private static final int[] lineColors = new int[]{
            Color.parseColor("#ff217b"),
            Color.parseColor("#fbe812")
    };
    private float cornerRadius;
    private Paint paint;
    /**
     * Middle line of the band, used only to place dots.
     */
    private Path trackPath;
    /**
     * Two nested rounded rects 20 px apart; with EVEN_ODD fill only the space between them is
     * painted.
     */
    private Path ringPath;
    private BlurMaskFilter blurFilter;
    private PathMeasure pathMeasure;
    private List<Point> points = new ArrayList<Point>();
    private Point currentPoint;
    private long colorOffset = Long.MAX_VALUE;
    private int[] colors = lineColors;
    private long lastMoveTime = 0;
    Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // With two colors, each decrement swaps the color of every dot.
            colorOffset--;
            invalidate();
        }
    };

    public NMoveLineFrameLayout(Context context) {
        this(context, null);
    }

    public NMoveLineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NMoveLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        cornerRadius = (float) NAlphaLineFrameLayout.dpToPx(context, 10);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        trackPath = new Path();
        ringPath = new Path();
        // BlurMaskFilter needs software rendering to be drawn.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // OUTER blur draws only a 15 px haze outside the band, not the band itself.
        blurFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);
    }

    /**
     * The blurred fill gives the haze. The filter is then cleared so the 3 px stroke traces both
     * band edges sharply in a second orange.
     */
    private void drawGlow(Canvas canvas) {
        // Outer glow
        paint.setMaskFilter(blurFilter);
        paint.setColor(Color.parseColor("#fb7812"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(ringPath, paint);
        paint.setMaskFilter(null);
        paint.setColor(Color.parseColor("#fbab12"));
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(ringPath, paint);
    }

    private void drawDots(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int length = colors.length;
        int size = points.size();
        for (int i = 0; i < size; i++) {
            currentPoint = points.get(i);
            // While colorOffset is near Long.MAX_VALUE, i + colorOffset wraps to negative for i of
            // 1 or more. Wrapping shifts by 2^64, an even number, so the remainder by 2 still
            // alternates, and Math.abs turns -1 into 1: i=0 gives 1, i=1 gives 0, i=2 gives 1.
            int position = (int) ((i + colorOffset) % length);
            int colorIndex = Math.abs(position);
            int color = colors[colorIndex];
            paint.setColor(color);
            // Radius is a fixed 10 px, not scaled by density.
            canvas.drawCircle(currentPoint.x, currentPoint.y,
                    10, paint);
        }
    }

    public void scheduleMove() {
        long now = SystemClock.elapsedRealtime();
        long interval = 300; // ms
        // Posting happens only when more than 300 ms have passed since the last post, so the dots'
        // colors swap at most once per interval.
        if (now - lastMoveTime > interval) {
            postDelayed(moveRunnable, interval);
            lastMoveTime = now;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawGlow(canvas);
        drawDots(canvas);
        scheduleMove();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw && h == oldh) {
            return;
        }
        // Update paths
        trackPath.reset();
        ringPath.reset();
        points.clear();
        RectF r;
        int padding = getPaddingLeft();
        if (padding != getPaddingTop()) {
            padding = NAlphaLineFrameLayout.dpToPx(getContext(), 12);
        }
        // RingPath
        padding = padding - 2;
        // The dot track runs midway between the two edges of the ring
        int trackInset = (padding - 20 + padding) >> 1;
        r = new RectF(trackInset, trackInset, w - trackInset, h - trackInset);
        trackPath.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
        ringPath.addRoundRect(new RectF(padding - 20, padding - 20, w - (padding - 20), h - (padding - 20)), cornerRadius, cornerRadius, Path.Direction.CW);
        ringPath.addRoundRect(new RectF(padding, padding, w - padding, h - padding), cornerRadius, cornerRadius, Path.Direction.CW);
        ringPath.setFillType(Path.FillType.EVEN_ODD);
        // Points
        pathMeasure = new PathMeasure(trackPath, false);
        float totalLength = pathMeasure.getLength();
        float distance = 0f;
        // Spacing is the 64 px span stretched so that a whole number of spans fit: 1000 px gives
        // 15 spans of about 66.7 px. Under 64 px the divisor is 0 and the step infinite, so only
        // one dot, at distance 0, is placed.
        float step = totalLength / (int) (totalLength / 64.0f);
        float[] aCoordinates = new float[2];
        while (distance <= totalLength) {
            if (pathMeasure.getPosTan(distance, aCoordinates, null)) {
                points.add(new Point((int) aCoordinates[0], (int) aCoordinates[1]));
            }
            distance = distance + step;
        }
    }
}
