package com.pelteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the app's dialogs: a plain ListView, whose height the dialog sets from its rows.
 */
public class SimpleListView extends ListView {

    /**
     * The XML-inflation constructor is the only one, so the view is meant to come from layouts.
     */
    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
