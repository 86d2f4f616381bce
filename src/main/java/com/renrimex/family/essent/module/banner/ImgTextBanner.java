package com.renrimex.family.essent.module.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.AdError;
import app.model.AdEvent;
import app.model.AdEventListener;
import app.model.AdItem;
import app.model.BannerAd;
import app.model.TouchTracker;

import com.renrimex.family.core.SdkConfig;
import com.renrimex.family.sd.ps.img.CompactImageView;

import render.AdRenderer;
import utils.TouchPoint;

/**
 * A banner of one ad the SDK draws itself (an AdRenderer): its image with its title and description
 * beside it, in place of what the container held. Once the image has come it tells the action
 * listener 24 (received), reports the exposure and tells 20 (presented); an image that does not come
 * gives 21 (error 105). A click opens the ad, tracks the click where it went down and tells 23. Once a
 * sub action listener is set, the events after 24 go to it instead.
 */
public class ImgTextBanner implements BannerAd, CompactImageView.ImageLoadListener, View.OnClickListener {

    public Context context;
    public ViewGroup container;
    public FrameLayout view;
    public CompactImageView imageView;
    public AdRenderer adItem;
    public TouchTracker touch;
    public AdEventListener actionListener;
    public AdEventListener subActionListener;

    public ImgTextBanner(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    @Override
    public void loadAd(AdItem item) {
        // An item that is not an AdRenderer throws ClassCastException here.
        adItem = (AdRenderer) item;
        float dp = context.getResources().getDisplayMetrics().density;
        imageView = new CompactImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageLoadListener(this);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding((int) (8 * dp), 0, 0, 0);
        texts.addView(text(adItem.material.title, 16, Color.BLACK));
        texts.addView(text(adItem.material.description, 13, Color.DKGRAY));
        LinearLayout row = new LinearLayout(context);
        // The image is fixed at 112 x 63 dp, which is 16:9; at density 2 that is 224 x 126 px.
        row.addView(imageView, (int) (112 * dp), (int) (63 * dp));
        row.addView(texts);
        view = new FrameLayout(context);
        view.setBackgroundColor(0xFFEEEEEE);
        view.setPadding((int) (8 * dp), (int) (8 * dp), (int) (8 * dp), (int) (8 * dp));
        view.addView(row);
        view.setOnClickListener(this);
        // Whatever the container held is dropped before the banner is added.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Started last, so show() or loadFail() arrive later on the UI thread, after the view is
        // in place.
        imageView.load(adItem.material.imageUrl, adItem.getWidth(), adItem.getHeight());
    }

    public TextView text(String text, int size, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        return view;
    }

    @Override
    public void show() {
        // The received event always goes to the action listener; the events after it use later().
        send(actionListener, 24, null);
        // Touch tracking starts only here, so a click before the image came finds touch null and
        // sets no position.
        touch = SdkConfig.trackTouches(0, view, adItem.config);
        // The size is read at show time; it is 0 if the view has not been laid out yet.
        adItem.config.positionTracker.setWidth(view.getWidth());
        adItem.config.positionTracker.setHeight(view.getHeight());
        adItem.show(view, "");
        send(later(), 20, null);
    }

    @Override
    public void loadFail() {
        send(later(), 21, new AdError(105, "LOAD ERROR: "));
    }

    @Override
    public void onClick(View v) {
        // A position is set only once show() has started touch tracking.
        if (touch != null) {
            adItem.config.positionTracker.setX(((TouchPoint) touch).getX());
            adItem.config.positionTracker.setY(((TouchPoint) touch).getY());
        }
        adItem.sendEvent(5, "");
        if (touch != null) {
            touch.track();
        }
        send(later(), 23, null);
    }

    /**
     * The sub action listener when set, otherwise the action listener; a null result makes send do
     * nothing.
     */
    public AdEventListener later() {
        return subActionListener != null ? subActionListener : actionListener;
    }

    public void send(AdEventListener listener, int type, AdError error) {
        if (listener != null) {
            AdEvent event = new AdEvent();
            event.type = type;
            event.data = adItem;
            if (error != null) {
                event.error = error;
            }
            listener.onEvent(event);
        }
    }

    @Override
    public void destroy() {
        // Detaching the listener keeps a load that finishes after destroy from calling show() or
        // loadFail().
        if (imageView != null) {
            imageView.setImageLoadListener(null);
        }
        // Removes only the banner view; listeners are then cleared so later sends go nowhere.
        container.removeView(view);
        actionListener = null;
        subActionListener = null;
    }

    /** One ad: nothing to rotate. */
    @Override
    public void setInterval(int mills) {
    }

    @Override
    public void setActionListener(AdEventListener listener) {
        actionListener = listener;
    }

    @Override
    public void setSubActionListener(AdEventListener listener) {
        subActionListener = listener;
    }
}
