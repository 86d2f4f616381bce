package com.pelteno.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's dialogs. Its handler runs on the main thread and exists from construction, so
 * work can be posted through it before the dialog is shown.
 */
public class BaseDialog extends Dialog {

    /**
     * Always the one handler made with the instance, never null, so posts made before show() still
     * run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Every call returns that same handler for the dialog's whole life.
     */
    public Handler getHandler() {
        return handler;
    }
}
