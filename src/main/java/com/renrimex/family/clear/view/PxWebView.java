/*
 * A WebView that reports scroll movement as deltas to an optional callback and, on older Android
 * releases, patches private WebView internals by reflection while it is being built. Each
 * constructor runs applyCompatFix right after the superclass constructor. The first three
 * constructors also switch the view to a hardware layer. The callback is a public field that can
 * be set directly or through the setter, and it is read on every scroll event.
 */
package com.renrimex.family.clear.view;

import compat.CompatRunnable;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PxWebView extends WebView {
    /**
     * May stay null, in which case scroll events only reach the superclass.
     */
    public ScrollChangedCallback onScrollChangedCallback;

    public PxWebView(Context context) {
        super(context);
        applyCompatFix();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public PxWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCompatFix();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    public PxWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCompatFix();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Unlike the three constructors above, this one and the next do not set a hardware layer.
     */
    public PxWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCompatFix();
    }

    public PxWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        applyCompatFix();
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return this.onScrollChangedCallback;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so its scroll handling is done before the callback sees the
        // move.
        super.onScrollChanged(l, t, oldl, oldt);

        // Deltas are new minus old, e.g. t=300 and oldt=250 give 50.
        if (onScrollChangedCallback != null)
            onScrollChangedCallback.onScrollChanged2((l - oldl), (t - oldt));
    }

    /**
     * Receives relative movement since the previous scroll event, not absolute positions; negative
     * values mean scrolling left or up.
     */
    public interface ScrollChangedCallback {
        void onScrollChanged2(int disX, int disY);
    }

    /**
     * 适配一些兼容问题，反射调用部分私有方法
     */
    public final void applyCompatFix() {
        // The method is final, so the constructor calls cannot dispatch into a subclass override
        // before that subclass is initialised.
        int sdk = Build.VERSION.SDK_INT;

        // Covers API levels 14 through 18 inclusive; on any other level the method does nothing.
        if (sdk >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && sdk <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                // Walks a chain of private members: the WebView's provider, its core object, then
                // the device motion service that the core returns.
                Field webViewProviderField = WebView.class.getDeclaredField("mProvider");
                webViewProviderField.setAccessible(true);
                Object webViewProvider = webViewProviderField.get(this);

                Field webViewCoreField = webViewProvider.getClass().getDeclaredField("mWebViewCore");
                webViewCoreField.setAccessible(true);
                Object webViewCore = webViewCoreField.get(webViewProvider);

                Method deviceMotionServiceMethod = webViewCore.getClass().getDeclaredMethod("getDeviceMotionService");
                deviceMotionServiceMethod.setAccessible(true);
                Object deviceMotionService = deviceMotionServiceMethod.invoke(webViewCore);

                Field handlerField = deviceMotionService.getClass().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                // new Handler() binds to the looper of the calling thread, which here is the
                // thread that constructs the view.
                handlerField.set(deviceMotionService, new Handler());

                Field updateRunnableField = deviceMotionService.getClass().getDeclaredField("mUpdateRunnable");
                updateRunnableField.setAccessible(true);
                // The replacement runnable holds a reference to this view.
                updateRunnableField.set(deviceMotionService, new CompatRunnable(this));

            } catch (Exception e) {
                // Any failure along the chain is caught and printed, including a missing field, a
                // missing method or a null link. Construction then continues with the view
                // unpatched.
                e.printStackTrace();
            }
        }

    }
}
