/*
 * A FrameLayout subclass that adds no behaviour of its own; its three constructors pass their
 * arguments straight to FrameLayout, so it can be created in code or inflated from XML, with or
 * without a default style attribute.
 */
package com.talmetec.sdk.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XunleiListAdLayout extends FrameLayout{

    public XunleiListAdLayout(Context context) {
        super(context);
    }

    public XunleiListAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XunleiListAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
