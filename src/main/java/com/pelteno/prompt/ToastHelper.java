package com.pelteno.prompt;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Prepares the app's toasts before they are shown. On Android 7.1 (API 25) a toast whose window
 * token is gone by the time it appears throws BadTokenException from the toast's own handler, which
 * ends the app; attach wraps that handler so the toast is dropped instead. Other versions need nothing.
 */
final class ToastHelper {

    private ToastHelper() {
    }

    static void attach(Toast toast, Context context) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            // mTN and mHandler are private framework fields. If either is missing, the toast stays
            // unwrapped and a warning is logged.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            // The wrapper takes the original handler's place and passes every message on to it.
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            Log.w("prompt", "toast handler not wrapped: " + e);
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler toastHandler;

        SafeHandler(Handler toastHandler) {
            // Uses the wrapped handler's looper, so messages run on the same thread as before.
            super(toastHandler.getLooper());
            this.toastHandler = toastHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                toastHandler.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                Log.w("prompt", "toast not shown: " + e.getMessage());
            }
        }
    }
}
