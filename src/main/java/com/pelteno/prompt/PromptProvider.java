package com.pelteno.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The toasts and dialogs the app shows; {@link PromptDisplay} shows them.
 */
public abstract class PromptProvider {

    public abstract void showToast(Context context, String msg);

    public abstract void showToast(Context context, String msg, int tag);

    public abstract void showGoldToast(Context context, String msg);

    /**
     * Implementations return the dialog they show, so the caller can dismiss it later.
     */
    public abstract Dialog showLoadingDialog(Activity activity, String msg, boolean cancelable,
                                             DialogInterface.OnCancelListener listener);

    public abstract Dialog showRewardDialog(Activity activity, String text, boolean cancelable,
                                            DialogInterface.OnCancelListener listener);

    /**
     * There is one click listener per button. onCancelListener and dismissListener are the
     * dialog's own cancel and dismiss hooks.
     */
    public abstract Dialog showTipDialog(Activity activity, String title, boolean cancelable,
                                         String message, String confirmText, String cancelText,
                                         DialogInterface.OnClickListener confirmListener,
                                         DialogInterface.OnClickListener cancelListener,
                                         DialogInterface.OnCancelListener onCancelListener,
                                         DialogInterface.OnDismissListener dismissListener);

    /**
     * Same as the overload below, plus a marks array passed alongside items.
     */
    public abstract Dialog showSingleChoiceDialog(Activity activity, String title, String[] items, String[] marks,
                                                  int selectedIndex, DialogInterface.OnClickListener listener);

    public abstract Dialog showSingleChoiceDialog(Activity activity, String title, String[] items,
                                                  int selectedIndex, DialogInterface.OnClickListener listener);

    public abstract Dialog showConfirmDialog(Activity activity, String title, String message, String confirmText,
                                             boolean cancelable, DialogInterface.OnClickListener confirmListener,
                                             DialogInterface.OnCancelListener cancelListener,
                                             DialogInterface.OnDismissListener dismissListener);

    /**
     * Unlike the other dialogs this returns nothing; the entered text comes back through
     * inputListener.
     */
    public abstract void showInputDialog(Activity activity, String title, String messageText, String defaultText,
                                         String confirmText, String cancelText,
                                         PromptDisplay.InputListener inputListener,
                                         DialogInterface.OnClickListener cancelListener);
}
