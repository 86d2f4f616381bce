/*
 * Draws two pink rounded-rectangle glows around the children, each a blurred band with sharp edges
 * plus a ring line, and fades their alpha with two endlessly repeating 1800 ms animators.
 * onSizeChanged builds the four paths from the padding, the animator listeners write outerAlpha
 * and innerAlpha, and dispatchDraw paints with them after the children. The animators start at
 * construction, are rebuilt on attach, are cancelled on detach, and are paused or resumed as the
 * window loses or gains focus. Below KitKat pausing cancels them and resuming starts new ones.
 */
package com.talmetec.sdk.view.widget;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class NAlphaLineFrameLayout extends XunleiListAdLayout {

    private float cornerRadius;
    private Paint paint;
    /**
     * Ring paths are single rounded rects drawn as 6 px strokes. Fill paths are two nested rounded
     * rects whose even-odd fill leaves only the band between them.
     */
    private Path outerRingPath;
    private Path outerFillPath;
    private Path innerRingPath;
    private Path innerFillPath;
    private BlurMaskFilter blurFilter;
    private ValueAnimator outerAnimator;
    private ValueAnimator innerAnimator;

    /**
     * Written by the animator listeners on each update and read by drawGlow. Both animators end at
     * 255.
     */
    private int outerAlpha;
    private int innerAlpha;
    /**
     * False below KitKat, where Animator.pause and resume are not available.
     */
    private boolean pauseSupported;

    public NAlphaLineFrameLayout(Context context) {
        this(context, null);
    }

    public NAlphaLineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NAlphaLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        cornerRadius = (float) dpToPx(context, 10);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        outerRingPath = new Path();
        outerFillPath = new Path();
        innerRingPath = new Path();
        innerFillPath = new Path();
        // BlurMaskFilter is not drawn by hardware-accelerated canvases, so the view renders in
        // software for the glow to appear.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // OUTER blur paints only a 12 px haze outside the shape's edge, not the shape itself.
        blurFilter = new BlurMaskFilter(12, BlurMaskFilter.Blur.OUTER);
        pauseSupported = true;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            pauseSupported = false;
        }
        // Animators start here, before the view is attached; onAttachedToWindow replaces them.
        startAnimators();
    }

    /**
     * The paint is shared, so each step sets mask filter, color, width and style before drawing.
     * Each glow is a blurred fill of its band, then an unblurred 3 px stroke along both band
     * edges, then a 6 px ring line in a second color.
     */
    private void drawGlow(Canvas canvas) {
        // Outer glow
        paint.setMaskFilter(blurFilter);
        paint.setARGB(outerAlpha, 250, 116, 173);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(outerFillPath, paint);
        // Clearing the filter keeps the strokes that follow sharp; left set, it would blur them
        // too.
        paint.setMaskFilter(null);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outerFillPath, paint);
        paint.setARGB(outerAlpha, 255, 195, 202);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(outerRingPath, paint);
        // Inner glow
        paint.setMaskFilter(blurFilter);
        paint.setARGB(innerAlpha, 243, 103, 163);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(innerFillPath, paint);
        paint.setMaskFilter(null);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(innerFillPath, paint);
        paint.setARGB(innerAlpha, 235, 30, 113);
        paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(innerRingPath, paint);
    }

    private void startAnimators() {
        // Outer animator
        outerAnimator = ValueAnimator.ofInt(255);
        // Only the outer listener invalidates. The inner alpha shows up through the redraws the
        // outer animator triggers each frame, since both run, pause and restart together.
        outerAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        outerAlpha = (Integer) valueAnimator.getAnimatedValue();
                        invalidate();
                    }
                });
        outerAnimator.setDuration(1800);
        // With DelayedFadeInterpolator the outer glow is at full alpha for most of each cycle. It
        // dips and comes back only between 225 ms and about 562 ms.
        outerAnimator.setInterpolator(new DelayedFadeInterpolator());
        outerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerAnimator.start();

        // Inner animator
        innerAnimator = ValueAnimator.ofInt(255);
        innerAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        innerAlpha = (Integer) valueAnimator.getAnimatedValue();
                    }
                });
        innerAnimator.setDuration(1800);
        innerAnimator.setInterpolator(new PulseInterpolator());
        innerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        innerAnimator.start();
    }

    private void cancelAnimators() {
        if (outerAnimator != null) {
            outerAnimator.cancel();
        }
        if (innerAnimator != null) {
            innerAnimator.cancel();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void resumeAnimators() {
        if (pauseSupported) {
            if (outerAnimator != null) {
                outerAnimator.resume();
            }
            if (innerAnimator != null) {
                innerAnimator.resume();
            }
        } else {
            cancelAnimators();
            startAnimators();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pauseAnimators() {
        if (pauseSupported) {
            if (outerAnimator != null) {
                outerAnimator.pause();
            }
            if (innerAnimator != null) {
                innerAnimator.pause();
            }
        } else {
            cancelAnimators();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawGlow(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the animators again that a detach cancelled.
        cancelAnimators();
        startAnimators();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimators();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Same size means the paths still fit, so they are kept.
        if (w == oldw && h == oldh) {
            return;
        }
        // Padding is taken from the left edge when left and top agree; otherwise a fixed 12 dp is
        // used.
        int padding = getPaddingLeft();
        if (padding != getPaddingTop()) {
            padding = NAlphaLineFrameLayout.dpToPx(getContext(), 12);
        }
        // Update paths
        outerRingPath.reset();
        outerFillPath.reset();
        innerRingPath.reset();
        innerFillPath.reset();
        // Worked through with left and top padding of 16 px: padding becomes 12, the inner band
        // runs from inset 6 to 12 with its ring at 9. Padding then drops to -8, so the outer band
        // runs from inset -14 to -8 with its ring at -11, beyond the view's edges.
        padding -= 4;
        // The ring line runs midway between the two edges of the fill band
        int innerMid = (padding - 6 + padding) >> 1;
        RectF r = new RectF(innerMid, innerMid, w - innerMid, h - innerMid);
        innerRingPath.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
        // With the EVEN_ODD fill type set below, points inside both rectangles count twice and
        // stay empty, so only the 6 px band between them fills.
        innerFillPath.addRoundRect(
                new RectF(padding - 6, padding - 6, w - (padding - 6), h - (padding - 6)),
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW);
        innerFillPath.addRoundRect(
                new RectF(padding, padding, w - padding, h - padding),
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW);
        innerFillPath.setFillType(Path.FillType.EVEN_ODD);
        // Adjust for the outer glow
        padding -= 20;
        int outerMid = (padding - 6 + padding) >> 1;
        r = new RectF(outerMid, outerMid, w - outerMid, h - outerMid);
        outerRingPath.addRoundRect(r, cornerRadius, cornerRadius, Path.Direction.CW);
        outerFillPath.addRoundRect(
                new RectF(padding - 6, padding - 6, w - (padding - 6), h - (padding - 6)),
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW);
        outerFillPath.addRoundRect(
                new RectF(padding, padding, w - padding, h - padding),
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW);
        outerFillPath.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus, not attachment, drives pause and resume here; detaching is handled by
        // onDetachedFromWindow.
        if (hasWindowFocus) {
            resumeAnimators();
        } else {
            pauseAnimators();
        }
    }

    /**
     * Scales by screen density and rounds half up. At density 2.625, 10 dp is 26.25 px; adding 0.5
     * gives 26.75, truncated to 26. Also used by NMoveBallFrameLayout and NMoveLineFrameLayout.
     */
    public static int dpToPx(Context c, double dp) {
        final float scale = c.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5);
    }

    /**
     * Stays off, ramps up, fades out again, then stays off for the rest of the cycle.
     */
    static class PulseInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float t) {
            // Worked values: 0 before t=0.125, then rising 2.869 per unit to about 0.897 just
            // before t=0.4375. It jumps to 1 there, falls linearly to 0 at t=0.75 (slope 1/0.3125
            // = 3.2) and stays 0 after. Over 1800 ms the inner glow is dark for the first 225 ms
            // and the last 450 ms.
            float k = 0;
            final double start = .125;
            final double peakIn = start + .3125;
            final double peakOut = peakIn + .3125;
            if (t < start) {
                k = 0;
            } else if (t < peakIn) {
                k = (float) ((t - start) * 2.869);
            } else if (t < peakOut) {
                k = (float) (1f - ((t - peakIn) * (1 / (peakOut - peakIn))));
            }
            return k;
        }
    }

    /**
     * Delays the beginning of the linear fade.
     */
    static class DelayedFadeInterpolator implements TimeInterpolator {
        @Override
        public float getInterpolation(float t) {
            // Returns 1 outside [0.125, 0.3125). Inside that range it drops to 0 and climbs at
            // 5.263 per unit: t=0.2 gives 0.395, and just before t=0.3125 it reaches about 0.987
            // before jumping back to 1.
            float k = 1;
            final double start = .125;
            final double end = .3125;
            if (t >= start && t < end) {
                k = (float) ((t - start) * 5.263);
            }
            return k;
        }
    }


}
