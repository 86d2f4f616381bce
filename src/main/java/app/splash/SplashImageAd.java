/*
 * Shows one splash image with a skip button and a countdown, and reports what happens to a
 * callback as AdEvent types. The constructor adds a full-size CompactImageView and a transparent
 * skip button to the container, and starts loading the image with this object as the image view's
 * load listener. show() starts tracking and the countdown, calls adItem.show and sends type 10,
 * while loadFail() sends type 11. CountdownHandler shares remainingSeconds, callback and
 * skipButton with the rest of the class: it sends type 14 each second and type 12 when time runs
 * out. Tapping the image sends type 13, and the skip button sends type 12.
 */
package app.splash;

import app.model.AdError;
import app.model.AdEvent;
import app.model.AdEventListener;
import base.SplashAdView;
import app.model.TouchTracker;
import render.AdRenderer;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.renrimex.family.R;
import com.renrimex.family.core.SdkConfig;
import com.renrimex.family.sd.ps.img.CompactImageView;
import java.lang.ref.WeakReference;
import org.json.JSONObject;
import utils.TouchPoint;

/**
 * 开屏图片广告，负责加载开屏广告图片，并在广告播放完成时通知监听器
 */
public class SplashImageAd implements SplashAdView, CompactImageView.ImageLoadListener {

    /**
     * Shared by all instances; each new ad starts its countdown from this value, and the countdown
     * reads it again on each tick.
     */
    public static int defaultCountdown = 5; //倒计时5s

    public Context context;
    public ViewGroup container;
    public CompactImageView imageView;
    public View skipButton;
    public AdEventListener callback;

    public AdRenderer adItem;

    public TouchTracker touchTracker;

    /**
     * Seconds left; each tick decrements it before sending type 14.
     */
    public int remainingSeconds;

    public CountdownHandler timerHandler;

    /**
     * Message 1090 shows the skip button and starts the countdown; message 1089 is one countdown
     * tick.
     */
    private static class CountdownHandler extends Handler {

        public WeakReference<SplashImageAd> owner;

        public CountdownHandler(SplashImageAd owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == owner) return;
            SplashImageAd imageAd = owner.get();
            if (null == imageAd) return;

            switch (msg.what) {
                case 1090:
                    if (null != imageAd.skipButton)
                        imageAd.skipButton.setAlpha(1.0f);
                    // The first tick runs without delay, so with the default of 5 a type 14 with
                    // 4000 is sent as soon as show() starts the countdown.
                    if (null != imageAd.timerHandler)
                        imageAd.timerHandler.sendEmptyMessage(1089);
                    break;
                case 1089:
                    try {
                        // With the default of 5, ticks at 0 to 4 seconds send 4000, 3000, 2000,
                        // 1000 and 0, and the tick at 5 seconds finds 0 and sends type 12.
                        if (imageAd.remainingSeconds == defaultCountdown || imageAd.remainingSeconds != 0) {
                            imageAd.remainingSeconds -= 1;

                            if (null != imageAd.callback) {
                                AdEvent ev = new AdEvent();
                                ev.type = 14;
                                ev.value = imageAd.remainingSeconds * 1000;
                                imageAd.callback.onEvent(ev);
                            }

                            // Each tick schedules the next one a second later; only the final
                            // branch or pause() stops the chain.
                            if (null != imageAd.timerHandler)
                                imageAd.timerHandler.sendEmptyMessageDelayed(1089, 1000);

                        } else {
                            // Type 12 is sent once and no further tick is scheduled.
                            if (null != imageAd.timerHandler)
                                imageAd.timerHandler.removeMessages(1089);
                            if (null != imageAd.callback) {
                                AdEvent ev = new AdEvent();
                                ev.type = 12;
                                imageAd.callback.onEvent(ev);
                            }
                        }
                    } catch (Exception ignored) {

                    }
                    break;
            }
        }
    }

    public SplashImageAd(Context context, AdRenderer adItem, ViewGroup container, AdEventListener callback) {
        this.context = context;
        this.adItem = adItem;
        this.container = container;
        this.callback = callback;

        //初始化图片并加载
        this.imageView = new CompactImageView(this.context);
        this.imageView.setImageLoadListener(this);
        this.timerHandler = new CountdownHandler(this);
        // Each new instance starts from the current defaultCountdown.
        this.remainingSeconds = defaultCountdown;

        // The image fills the container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.imageView.setLayoutParams(params);

        container.addView(imageView);
        // The image is requested at the renderer's width and height and then stretched to the view
        // by FIT_XY.
        this.imageView.load(adItem.material.imageUrl, adItem.getWidth(), adItem.getHeight());
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The coordinates come from touchTracker, which exists only after show(); before
                // that the JSON stays empty.
                JSONObject point = new JSONObject();

                // 任一步出错即跳过其余坐标记录
                try {
                    // The casts need the tracker to be a TouchPoint; the coordinates go both into
                    // the JSON sent with the click and into the item's positionTracker.
                    if (null != SplashImageAd.this.touchTracker)
                        point.put("x", ((TouchPoint) SplashImageAd.this.touchTracker).getX());

                    if (null != SplashImageAd.this.touchTracker)
                        point.put("y", ((TouchPoint) SplashImageAd.this.touchTracker).getY());

                    if (null != SplashImageAd.this.touchTracker && null != SplashImageAd.this.adItem)
                        SplashImageAd.this.adItem.config.positionTracker.setX(((TouchPoint) SplashImageAd.this.touchTracker).getX());

                    if (null != SplashImageAd.this.touchTracker && null != SplashImageAd.this.adItem)
                        SplashImageAd.this.adItem.config.positionTracker.setY(((TouchPoint) SplashImageAd.this.touchTracker).getY());
                } catch (Exception ignored) {
                }

                // After destroy() container is null, so a late click no longer sends event 5 to
                // the item.
                if (null != SplashImageAd.this.adItem && null != SplashImageAd.this.container) {
                    //广告点击
                    SplashImageAd.this.adItem.sendEvent(5, point.toString());
                }

                // Tracking runs after the click has been reported and before callback gets type
                // 13.
                if (null != touchTracker) touchTracker.track();
                if (null != SplashImageAd.this.callback) {
                    AdEvent ev = new AdEvent();
                    ev.type = 13;
                    SplashImageAd.this.callback.onEvent(ev);
                }
            }
        });


        if (null == skipButton) {
            skipButton = new ImageView(context);

            // Sizes are in dp: with density 2.0 the button is 152 by 72 pixels, with 40 pixel top
            // and right margins.
            RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams((int) (76 * context.getResources().getDisplayMetrics().density), (int) (36 * context.getResources().getDisplayMetrics().density));
            // These alignment rules take effect only when the container is a RelativeLayout.
            skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            skipParams.setMargins(0, (int) (20 * context.getResources().getDisplayMetrics().density), (int) (20 * context.getResources().getDisplayMetrics().density), 0);
            skipButton.setLayoutParams(skipParams);
            ((ImageView) skipButton).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) skipButton).setImageResource(R.drawable.l_splash_skip_ad);
            skipButton.bringToFront();
            // Fully transparent until the 1090 message sent by show() sets alpha to 1.
            skipButton.setAlpha(0);

            if (null != container)
                container.addView(skipButton);
            // The skip listener reports the close on the item, pauses this ad's countdown and
            // sends type 12 through this ad's callback.
            skipButton.setOnClickListener(new SkipClickListener(this, adItem));
        }

    }


    @Override
    public void show() {
        // Without an item nothing happens: no countdown, no tracking and no type 10.
        if (null != adItem) {
            // touchTracker is built once; repeated show() calls reuse it.
            if (null != container && null == touchTracker) {
                touchTracker = SdkConfig.trackTouches(0, container, adItem.config);
            }

            if (null != timerHandler)
                //enable button to finish
                timerHandler.sendEmptyMessage(1090);

            // The container's measured size, which is 0 if it has not yet been measured, is stored
            // in the item's positionTracker before adItem.show.
            if (null != adItem && null != container)
                adItem.config.positionTracker.setWidth(container.getMeasuredWidth());

            if (null != adItem && null != container)
                adItem.config.positionTracker.setHeight(container.getMeasuredHeight());

            if (null != adItem && null != container)
                adItem.show(container, "");

            if (null != callback) {
                AdEvent ev = new AdEvent();
                ev.type = 10; //系统事件
                // The event carries the renderer as its data.
                ev.data = adItem;
                callback.onEvent(ev);
            }
        }
    }

    @Override
    public void loadFail() {
        if (null != callback) {
            AdEvent ev = new AdEvent();
            ev.type = 11; //系统事件
            // Sends code 105; with a SplashAd's SplashCallback this moves on to the next queued
            // item.
            ev.error = new AdError(105, "LOAD ERROR: ");
            callback.onEvent(ev);
        }
    }

    /**
     * Stops the countdown and drops the views, so nothing more is sent.
     */
    @Override
    public void destroy() {
        pause();
        // pause() has already removed pending ticks; with timerHandler and callback null, the
        // countdown code has nothing to reschedule on and nowhere to send events.
        timerHandler = null;
        callback = null;
        if (null != container) container.removeAllViews();
        container = null;
    }

    /**
     * Stops the countdown.
     */
    @Override
    public void pause() {
        // Removes both the 1090 message and pending 1089 ticks; a later show() sends 1090 again,
        // and the countdown resumes from remainingSeconds.
        if (null != timerHandler) timerHandler.removeCallbacksAndMessages(null);
    }
}
