/*
 * Draws a thick orange rounded-rectangle track inside the padding, with colored balls spaced
 * evenly along it, and steps the ball colors along the track about every 300 ms. onSizeChanged
 * builds the track path and samples ball centres from it. dispatchDraw paints track and balls over
 * the children, then calls scheduleMove. Its delayed runnable decrements colorOffset and
 * invalidates, so each redraw schedules the next step and the loop sustains itself.
 */
package com.talmetec.sdk.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;


import java.util.ArrayList;
import java.util.List;

public class NMoveBallFrameLayout extends XunleiListAdLayout {

    private static final int[] ballColors = new int[]{
            Color.parseColor("#5E8DD3"),
            Color.parseColor("#F7B90B"),
            Color.parseColor("#F73A0B"),
            Color.parseColor("#47DE4E")};
    private float cornerRadius;
    private Paint paint;
    private int ballSize;
    private int outerColor;
    private int innerColor;
    private Path path;
    private PathMeasure pathMeasure;
    /**
     * Ball centres in order along the track, rebuilt on each size change.
     */
    private List<Point> points = new ArrayList<>();
    private Point currentPoint;
    /**
     * Long.MAX_VALUE leaves remainder 3 when divided by 4, so ball 0 starts at color index 3 and
     * ball 1 at index 0.
     */
    private long colorOffset = Long.MAX_VALUE;
    private int[] colors = ballColors;
    private long lastMoveTime = 0;
    Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Each decrement gives ball i the index (i - 1 + c) mod 4 that ball i - 1 had, so the
            // colors move forward along the track.
            colorOffset--;
            invalidate();
        }
    };

    public NMoveBallFrameLayout(Context context) {
        this(context, null);
    }

    public NMoveBallFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NMoveBallFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ballSize = NAlphaLineFrameLayout.dpToPx(context, 10);
        cornerRadius = (float) NAlphaLineFrameLayout.dpToPx(context, 10);
        outerColor = Color.parseColor("#FB7812");
        innerColor = Color.parseColor("#FB7812");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        path = new Path();
    }

    private void drawPath(Canvas canvas) {
        paint.setColor(outerColor);
        paint.setStrokeWidth(ballSize);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        paint.setColor(innerColor);
        // The thinner second stroke runs down the middle of the same path, a fifth of the ball
        // size wide.
        paint.setStrokeWidth(ballSize / 5);
        canvas.drawPath(path, paint);
    }

    private void drawBalls(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        int length = colors.length;
        // Radius is half the track width minus 4 px, so a ball sits inside the track: with
        // ballSize 20 px the track is 20 wide and a ball 12 across.
        int radius = ballSize / 2;
        int size = points.size();
        for (int i = 0; i < size; i++) {
            currentPoint = points.get(i);
            // colorOffset is reduced first, so adding i cannot overflow near Long.MAX_VALUE and
            // every ball steps one color on from the ball before it.
            int position = (int) ((i + colorOffset % length) % length);
            int colorIndex = Math.abs(position);
            int color = colors[colorIndex];
            paint.setColor(color);
            canvas.drawCircle(currentPoint.x, currentPoint.y,
                    radius - 4, paint);
        }
    }

    public void scheduleMove() {
        long now = SystemClock.elapsedRealtime();
        long interval = 300; // ms
        // Redraws within 300 ms of the last post, such as those from children, queue no extra
        // step, so the colors advance at most once per interval.
        if (now - lastMoveTime > interval) {
            postDelayed(moveRunnable, interval);
            lastMoveTime = now;
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawPath(canvas);
        drawBalls(canvas);
        scheduleMove();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw && h == oldh) {
            return;
        }
        // Update paths
        path.reset();
        points.clear();
        int padding = getPaddingLeft();
        if (padding != getPaddingTop()) {
            padding = NAlphaLineFrameLayout.dpToPx(getContext(), 12);
        }
        // Moving the path half a stroke outward puts the inner edge of the ballSize-wide stroke on
        // the padding line.
        padding = padding - ballSize / 2;
        RectF r = new RectF(padding, padding, w - padding, h - padding);
        path.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
        pathMeasure = new PathMeasure(path, false);
        float totalLength = pathMeasure.getLength();
        float distance = 0f;
        // Dividing by the whole number of 2 x ballSize spans that fit spreads out the remainder:
        // length 1010 with ballSize 20 fits 25 spans, so the step is 40.4. A path shorter than one
        // span makes the divisor 0 and the step infinite, leaving a single ball at distance 0.
        float step = totalLength / (int) (totalLength / (ballSize * 2));
        float[] aCoordinates = new float[2];
        while(distance <= totalLength){
            if(pathMeasure.getPosTan(distance, aCoordinates, null)){
                points.add(new Point((int)aCoordinates[0], (int)aCoordinates[1]));
            }
            distance = distance + step;
        }
    }
}
