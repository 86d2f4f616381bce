/*
 * Shows toasts and common dialogs. For toasts, showToast chooses between the system Toast
 * (showToastView) and a full-screen overlay window added through WindowManager (postToast), using
 * a cached notification-permission check, an overlay-permission check and two device checks. The
 * overlay path creates its window once, then posts messages to a main-looper PromptHandler that
 * fills the overlay views and hides them 2000 ms later. If adding the overlay window fails,
 * notificationState becomes 10 and later toasts use the system Toast. Each dialog method inflates
 * a layout into an AlertDialog or RewardDialog, wires the button listeners, and shows the dialog
 * only while the Activity is valid.
 */
package com.pelteno.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelteno.view.SimpleListView;
import com.kg.v1.skin.SkinChangeHelper;
import com.kuaigeng.commonview.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.qcode.qskinloader.SkinManager;

import video.yixia.tv.lab.device.DeviceUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PromptDisplay extends PromptProvider {

    /**
     * Also acts as a created-once flag: postToast builds the overlay only while this is null. It
     * stays set even when adding the window failed.
     */
    private WindowManager windowManager;
    private PromptHandler promptHandler;
    /**
     * Set on the first showToast call that has a non-null context. The handler passes it to
     * updateWindowToast.
     */
    private Context appContext;// 应用上下文


    //通知权限状态
    private static int notificationState = -1;

    /**
     * Delay after each postToast call before the overlay views are hidden.
     */
    private static final int TOAST_DURATION_MS = 2000;

    private static final String CHECK_OP_NO_THROW_METHOD = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION_FIELD = "OP_POST_NOTIFICATION";

    private void initAppContext(Context context) {
        if (context != null && appContext == null)
            appContext = context.getApplicationContext();
    }

    /**
     * Static, so they are shared by all instances and reused across calls: commonToast serves
     * every type except 1, and goldToast serves type 1. Each call updates and shows the same Toast
     * object.
     */
    private static Toast commonToast = null,goldToast = null;

    /**
     * Receives the dialog and the current EditText text when the confirm button of showInputDialog
     * is tapped.
     */
    public interface InputListener {

        public void onConfirm(DialogInterface dialog, String content);
    }

    @Override
    public void showToast(@NonNull Context context, String msg) {
        // Type 0 is the plain text toast.
        showToast(context, msg, 0);
    }

    @Override
    public void showToast(Context context, String msg, int tag) {
        initAppContext(context);
        //第一次判断系统通知权限
        if (-1 == notificationState) {
            // notificationState is static, so this check runs once per process. -1 means not yet
            // checked, 1 enabled and 0 disabled; createWindowToast later sets 10 when its window
            // cannot be added.
            final boolean notificationEnabled = isNotificationEnabled(context);
            notificationState = notificationEnabled ? 1 : 0;
            Log.i("prompt","isNotificationEnabled = " + notificationEnabled);
        }
        // && binds tighter than ||. The system Toast is used when notifications are enabled and
        // overlays may be drawn, or after the overlay window failed (state 10), or on either
        // device that DeviceUtil checks. Every other case goes to the overlay window.
        if (1 == notificationState && canShowOverlay(context) || notificationState == 10 || DeviceUtil.isXiaoMI() || DeviceUtil.isMeizu()) {
            //显示toast
            showToastView(context, msg, tag);
        } else {
            //无系统权限，窗口形式展示
            postToast(context, msg, tag);
        }
    }

    @Override
    public void showGoldToast(Context context, String msg) {
        // Type 1 selects the gold layout, which has a label and an amount.
        showToast(context, msg, 1);
    }

    private boolean canShowOverlay(Context context) {
        // Android versions before 6.0 have no runtime overlay permission, so it counts as granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }


    private void showToastView(@NonNull Context context , String msg, int type) {
        if(type == 1){
            // Built lazily, together with the two TextViews it shows, and rebuilt if any of the
            // three is missing.
            if (goldToast == null ||goldCountView ==null||goldMoneyView == null) {
                if (context == null) {
                    return;
                }
                // Static, so it is built from the application context and holds no Activity.
                context = context.getApplicationContext();

                goldToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                goldToast.setGravity(Gravity.CENTER, 0, UIUtils.dipToPx(context, 30));
                goldToast.setDuration(Toast.LENGTH_SHORT);

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.gold_toast_ly, null);
                goldToast.setView(view);

                goldCountView = (TextView) view.findViewById(R.id.item_duration2);
                goldMoneyView = (TextView) view.findViewById(R.id.money);
                ToastHelper.attach(goldToast,context);
            }

            // Example: msg "abc+10金币" gives label "abc" and amount "+10". With no "+", the whole
            // msg becomes the amount and the label keeps its earlier text. A null msg throws
            // inside the try, and the exception is only printed.
            try {
                String result;
                if(msg.indexOf("+")>=0){
                    result = msg.substring(msg.indexOf("+"));
                    result = result.replaceAll("金币","");
                }else{
                    result = msg;
                }
                if(msg.indexOf("+")>=0){
                    String  label = msg.substring(0, msg.indexOf("+"));
                    goldCountView.setText(label);
                }
                goldMoneyView.setText(result);
                goldToast.show();
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }else {
            // Built once from the application context. Each call sets the duration, short unless
            // type 3 asks for long, and the gravity, so nothing carries over from an earlier type.
            if (commonToast == null) {
                if(context != null){
                    context = context.getApplicationContext();
                }
                if (context == null) {
                    return;
                }
                commonToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                ToastHelper.attach(commonToast,context);
            }

            try {
                commonToast.setDuration(Toast.LENGTH_SHORT);
                if(type == 2){
                    commonToast.setGravity(Gravity.BOTTOM, 0, UIUtils.dipToPx(context, 30));
                    // A SpannableString made from an empty string, with the gold icon appended at
                    // its end.
                    SpannableString drawableIcon = StringUtils.addDrawableAtEnd(context, "", R.mipmap.reward_gold_icon);
                    // Example: msg "+5" becomes "+5金币", highlighted from "+" to the end and
                    // followed by the icon. If "+" is absent, only the icon is shown and the
                    // message text is dropped.
                    String result = msg+"金币";
                    if(result.indexOf("+")>=0){
                        SpannableStringBuilder style=StringUtils.highlightFormat(context, result, result.substring(result.indexOf("+")), R.color.color_FFD600, null);
                        style.append(drawableIcon);
                        commonToast.setText(style);
                    }else{
                        commonToast.setText(drawableIcon);
                    }
                }else if (type == 3){
                    // Type 3 shows at the top for the long duration.
                    commonToast.setGravity(Gravity.TOP,0,0);
                    commonToast.setDuration(Toast.LENGTH_LONG);
                    commonToast.setText(msg);
                } else {
                    commonToast.setGravity(Gravity.BOTTOM, 0, UIUtils.dipToPx(context, 30));
                    commonToast.setText(msg);
                }
                commonToast.show();
            }catch(Throwable throwable){

                throwable.printStackTrace();

            }

        }
    }

    /**
     * Works only on the overlay window. It builds the window on first use, then replaces any
     * pending hide so each toast gets the full 2000 ms. Message 1 carries msg in obj and the type
     * in arg1.
     */
    private void postToast(@NonNull Context context, final String msg,final int tag) {
        if (windowManager == null) {
            createWindowToast(context);
        }

        // The handler runs on the main looper, so the view updates for messages 1 and 2 happen on
        // the UI thread.
        if (promptHandler == null && Looper.getMainLooper() != null) {
            promptHandler = new PromptHandler(this, Looper.getMainLooper());
        }

        if (promptHandler != null) {
            // Drops the hide scheduled by an earlier call, so a burst of toasts is hidden 2000 ms
            // after the last one.
            promptHandler.removeMessages(2);
            // State 10 is seen here only when createWindowToast failed during this call; at any
            // other time showToast sends state 10 straight to showToastView. This toast therefore
            // falls back to the system Toast at once.
            if(notificationState == 10){
                showToastView(context, msg, tag);
            }else{

                Message m = promptHandler.obtainMessage(1);
                m.obj = msg;
                m.arg1 = tag;
                m.sendToTarget();

            }
            // Message 2 hides the overlay views, but the window itself stays attached.
            promptHandler.sendEmptyMessageDelayed(2, TOAST_DURATION_MS);
        }
    }

    /**
     * Adds one full-screen overlay window holding kg_toast_ly2 and keeps its views for
     * updateWindowToast. On a null context it returns without changes and leaves windowManager
     * null, so the next postToast call tries again.
     */
    private void createWindowToast(Context context) {
        if (context == null)
            return;
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        toastParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        toastParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        toastParams.format = PixelFormat.TRANSLUCENT;
        // An application context has no activity token, so an application window type is always
        // refused. A toast window needs none before Android 8.0; from 8.0 on, an app targeting
        // above 7.1 needs one too, addView throws and the system Toast is used.
        toastParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        toastParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the window below. The overlay also keeps the
        // screen on and may extend past the screen edges.
        toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        ;
        toastParams.setTitle("Toast");
        LayoutInflater mLayoutInflater = LayoutInflater.from(context.getApplicationContext());
        View mLayout = mLayoutInflater.inflate(R.layout.kg_toast_ly2, null);
        messageView = (TextView) mLayout.findViewById(R.id.item_duration);
        countView = (TextView) mLayout.findViewById(R.id.item_duration2);
        moneyView = (TextView) mLayout.findViewById(R.id.money);
        rewardContainer = mLayout.findViewById(R.id.item_reward_containers);
        // The skin text color is applied to the message view once, when the window is created.
        SkinManager.with(messageView)
                .setViewAttrs("textColor", R.color.theme_text_color_FFFFFF_dmodel)
                .applySkin(false);

        try {
            // A freshly inflated view has no window token, so this check passes for the one and
            // only add.
            if (mLayout.getWindowToken() == null) {
                windowManager.addView(mLayout, toastParams);
            }
        } catch (Exception e) {
            // Because notificationState is static, any failure to add switches every later toast
            // in the process to the system Toast.
            notificationState = 10;
            if (windowManager != null) {
                try {
                    // Removal is tried in case the view was attached before the exception. If it
                    // was not, removeView throws and the error is only logged in debug builds.
                    windowManager.removeView(mLayout);
                } catch (Exception e2) {
                    if (DebugLog.isDebug())
                        DebugLog.e("prompt", "windowmanager remove view error " + e2.getMessage());
                }
            }
        }

    }


    /**
     * Holds PromptDisplay weakly so queued or delayed messages do not keep it alive. Once it has
     * been collected, messages are ignored.
     */
    private static class PromptHandler extends Handler {
        WeakReference<PromptDisplay> toastRef;

        public PromptHandler(PromptDisplay toast, Looper looper) {
            super(looper);
            toastRef = new WeakReference<PromptDisplay>(toast);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PromptDisplay toast = toastRef.get();
            if (toast != null) {
                switch (msg.what) {
                    case 1:

                        // The text comes from msg.obj through String.valueOf, so a null obj would
                        // show as "null".
                        toast.updateWindowToast(toast.appContext, String.valueOf(msg.obj), msg.arg1);
                        break;

                    case 2:
                        toast.hideWindowToast();
                        break;

                }

            }

        }
    }



    private final WindowManager.LayoutParams toastParams = new WindowManager.LayoutParams();
    /**
     * Views of the overlay window, assigned in createWindowToast.
     */
    private TextView messageView, countView, moneyView;
    private View rewardContainer;

    /**
     * Views inside the layout of the static goldToast, assigned when showToastView builds it.
     */
    private TextView goldMoneyView, goldCountView;

    /**
     * Switches the overlay between the plain message and the reward container according to type.
     * Type 0 clears any icon. For type 1, "abc+10金币" puts "abc" in countView and "+10" in
     * moneyView; without "+", countView keeps its earlier text. Type 2 highlights the text from
     * "+" onward and shows the gold icon at the right. Any other type leaves the views as they
     * were.
     */
    private void updateWindowToast(Context context, String msg, int type) {
        if (type == 0) {
            rewardContainer.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msg);
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (type == 1) {
            messageView.setVisibility(View.GONE);
            rewardContainer.setVisibility(View.VISIBLE);
            if(msg.indexOf("+")>=0){
                String result = msg.substring(msg.indexOf("+"));
                result = result.replaceAll("金币","");
                moneyView.setText(result);
                countView.setText(msg.substring(0,msg.indexOf("+")));
            }else{
                moneyView.setText(msg);
            }
        }else if(type == 2){
            rewardContainer.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            String result = msg;
            if(msg.indexOf("+")>=0){
                result = msg.substring(msg.indexOf("+"));
            }
            messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.reward_gold_icon ,0);
            SpannableStringBuilder style=StringUtils.highlightFormat(context, msg, result, R.color.color_FFD600, null);
            messageView.setText(style);
        }

    }

    /**
     * Hides both parts so the transparent window shows nothing. The window stays added and is
     * reused by the next toast.
     */
    private void hideWindowToast() {

        messageView.setVisibility(View.GONE);
        rewardContainer.setVisibility(View.GONE);

    }


    private static final int MODE_GOLD = 1;

    private static final int MODE_REWARD = 2;

    /**
     * 判断 Notification Manager是否可用
     *
     * @param context
     * @return true 可用 false 不可用
     */
    private static boolean isNotificationEnabled(Context context) {
        // Defaults to true, so notifications count as enabled before Android 4.4 and whenever any
        // reflective step fails.
        boolean isPass = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass = null;
            try {
                // Looks up AppOpsManager.checkOpNoThrow and the OP_POST_NOTIFICATION constant by
                // reflection, then asks whether this uid and package may post notifications. Only
                // MODE_ALLOWED counts as enabled.
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW_METHOD, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_FIELD);

                // The field is static, so the argument passed to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                isPass = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isPass;
    }

    @Override
    public Dialog showLoadingDialog(Activity activity, String msg, boolean cancelable,
                                       DialogInterface.OnCancelListener listener) {

        // A loading dialog with a message. Its cancel listener fires only on a cancel, which is
        // possible only when cancelable is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(cancelable);
        final View view = LayoutInflater.from(activity).inflate(R.layout.prompt_common_loading_dialog, null);
        TextView msgTx = (TextView) view.findViewById(R.id.phone_custom_toast_text);
        builder.setView(view);
        msgTx.setText(msg);
        final AlertDialog dialog = builder.create();
        dialog.setOnCancelListener(listener);
        if(CommonTools.isValidContext(activity)){
            dialog.show();

            // The window is sized only after show(), and only when the dialog was shown. For an
            // invalid Activity the dialog is returned unshown.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) activity.getResources().getDimension(R.dimen.margin_172);
            lp.height =  (int) activity.getResources().getDimension(R.dimen.margin_150);
            window.setAttributes(lp);
        }
        return dialog;
    }

    @Override
    public Dialog showRewardDialog(Activity activity,String text,boolean cancelable,
                                   DialogInterface.OnCancelListener listener){
        // A RewardDialog holding the text; cancelable and the cancel listener are applied after
        // build().
        final RewardDialog dialog = new RewardDialog.RewardDialogBuilder(activity).setMessage(text).build();
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(listener);
        if(CommonTools.isValidContext(activity)){
            dialog.show();
        }
        return dialog;
    }

    @Override
    public Dialog showTipDialog(Activity activity, String title, boolean cancelable,
                                String message, String confirmText, String cancelText, final DialogInterface.OnClickListener confirmListener,
                                final DialogInterface.OnClickListener cancelListener,
                                DialogInterface.OnCancelListener onCancelListener,
                                DialogInterface.OnDismissListener dismissListener) {

        // Each button runs its listener with which set to 0 and then dismisses. A button with
        // empty text is hidden, and hiding cancel also hides the divider line. An empty title or
        // message leaves the layout's own text in place.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(cancelable);
        View view = LayoutInflater.from(activity).inflate(R.layout.prompt_common_tip_dialog, null);
        TextView titleTx = (TextView) view.findViewById(R.id.common_dialog_titleTx);
        TextView messageTx = (TextView) view.findViewById(R.id.common_dialog_messageTx);
        TextView cancelTx = (TextView) view.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTx = (TextView) view.findViewById(R.id.common_dialog_confirmTx);
        View lineV = view.findViewById(R.id.common_dialog_btn_line);
        builder.setView(view);
        if (!TextUtils.isEmpty(message)) {
            messageTx.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTx.setText(title);
        }
        final AlertDialog dialog = builder.create();

        if (!TextUtils.isEmpty(confirmText)) {
            confirmTx.setText(confirmText);
            confirmTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTx.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelTx.setText(cancelText);
            cancelTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            cancelTx.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
        }
        // The dismiss listener runs on every dismissal, including the button paths. The cancel
        // listener runs only on a cancel.
        dialog.setOnCancelListener(onCancelListener);
        dialog.setOnDismissListener(dismissListener);
        if(CommonTools.isValidContext(activity)){
            dialog.show();
        }

        return  dialog;
    }

    /**
     * 选择对话框
     */
    @Override
    public Dialog showSingleChoiceDialog(final Activity activity, String title, final String[] items, final String[] marks, final int selectedIndex, final DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder;

        // THEME_HOLO_DARK is passed only on Android 3.0 and later.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        }else{
            builder = new AlertDialog.Builder(activity);
        }
        builder.setCancelable(true);
        final View contentView = LayoutInflater.from(activity).inflate(R.layout.prompt_common_single_choice_dialog, null);
        // Skin attributes are applied to the content here and cleared again on dismiss.
        SkinManager.getInstance().applySkin(contentView, true);
        builder.setView(contentView);

        TextView titleTx = (TextView) contentView.findViewById(R.id.common_dialog_titleTx);
        if (TextUtils.isEmpty(title)) {
            titleTx.setVisibility(View.GONE);
        } else {
            titleTx.setVisibility(View.VISIBLE);
            titleTx.setText(title);
        }

        SimpleListView itemsLV = (SimpleListView) contentView.findViewById(R.id.common_dialog_single_choiceLV);

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SkinManager.with(contentView).cleanAttrs(false);
            }
        });

        // Each row carries its position as its tag. A click dismisses first, then passes the index
        // to listener with a null dialog, so listener must be non-null.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getTag() instanceof Integer) {
                    int index = (Integer) v.getTag();

                    listener.onClick(null, index);
                }
            }
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.prompt_common_single_choice_dialog_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // The selected row gets the selected icon and the accent color. Other rows get the
                // selector icon and a text color matching the current day or night mode.
                if (position == selectedIndex) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.common_single_choice_selected, 0);
                    tv.setTextColor(tv.getContext().getResources().getColor(R.color.color_FD415F));
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_single_choice_selector, 0);
                    final boolean isDefaultMode = SkinChangeHelper.getInstance().isDefaultMode();
                    tv.setTextColor(tv.getContext().getResources().getColor(isDefaultMode ? R.color.theme_text_color_3B424C_dmodel : R.color.theme_text_color_3B424C_night));
                }
                tv.setTag(position);
                tv.setOnClickListener(clickListener);

                // When marks is given, it needs an entry for every position in items. Each row
                // then shows its item with its mark on a second line.
                if (marks != null) {
                    tv.setText(buildHighlightText(activity,items[position], marks[position]));
                }
                return tv;
            }
        };
        itemsLV.setAdapter(adapter);
        // The list height is sized to fit all rows, and the list is then scrolled to the selected
        // one.
        UIUtils.setListViewHeightBasedOnChildren(itemsLV);
        itemsLV.setSelection(selectedIndex);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window dialogWindow = dialog.getWindow();
            // On Android 4.4 and later the dialog window is flagged full screen.
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if(CommonTools.isValidContext(activity)){
            dialog.show();
        }
        return dialog;
    }

    /**
     * Example: main "abc" and markers "xy" give "abc\nxy" with start 4 and end 6, so only "xy"
     * gets the color and the 0.875 relative size.
     */
    private SpannableStringBuilder buildHighlightText(Context context, String main, String markers) {
        String separator = "\n";
        int start = (main + separator).length();

        int end = (main + separator + markers).length();
        SpannableStringBuilder builder = new SpannableStringBuilder(main + separator + markers);
        builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.kg_cache_storege__child_color)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new RelativeSizeSpan(0.875f), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    @Override
    public Dialog showSingleChoiceDialog(final Activity activity, String title, final String[] items, final int selectedIndex, final DialogInterface.OnClickListener listener) {
        // The same dialog without marks, so each row shows only its item text.
        return showSingleChoiceDialog(activity, title, items, null, selectedIndex, listener);
    }

    @Override
    public Dialog showConfirmDialog(Activity activity, String title, String message, String confirmText, boolean cancelable, final DialogInterface.OnClickListener confirmListener,
                                DialogInterface.OnCancelListener cancelListener,
                                DialogInterface.OnDismissListener dismissListener){
        // Single-button version of showTipDialog. An empty confirmText hides the button, which
        // leaves cancel as the user's way out when cancelable is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        builder.setCancelable(cancelable);
        View view = LayoutInflater.from(activity).inflate(R.layout.prompt_comfirm_tip_dialog, null);
        TextView titleTx = (TextView) view.findViewById(R.id.common_dialog_titleTx);
        TextView messageTx = (TextView) view.findViewById(R.id.common_dialog_messageTx);
        TextView confirmTx = (TextView) view.findViewById(R.id.common_dialog_confirmTx);
        builder.setView(view);
        if (!TextUtils.isEmpty(message)) {
            messageTx.setText(message);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTx.setText(title);
        }
        final AlertDialog dialog = builder.create();

        if (!TextUtils.isEmpty(confirmText)) {
            confirmTx.setText(confirmText);
            confirmTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmListener != null) {
                        confirmListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTx.setVisibility(View.GONE);
        }

        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        if(CommonTools.isValidContext(activity)) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * 输入框弹框
     */

    @Override
    public void showInputDialog(final Activity activity, String title, String messageText, String defaultText, String confirmText, String cancelText, final InputListener inputListener, final DialogInterface.OnClickListener cancelListener) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK);
        } else {
            builder = new AlertDialog.Builder(activity);
        }
        builder.setCancelable(true);
        final View view = LayoutInflater.from(activity).inflate(R.layout.prompt_edittable_tip_dialog, null);
        builder.setView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.common_dialog_titleTx);
        // The title is set even when empty, unlike messageText, whose view is hidden when empty.
        tvTitle.setText(title);
        TextView tvMessage = (TextView) view.findViewById(R.id.common_dialog_messageTx);
        if (!TextUtils.isEmpty(messageText)) {
            tvMessage.setText(messageText);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
        final EditText etName = (EditText) view.findViewById(R.id.common_dialog_contextEt);
        etName.setText(defaultText);
        // defaultText must be non-null, because its length is used to place the cursor after the
        // prefilled text.
        etName.setSelection(defaultText.length());

        TextView cancelTv = (TextView) view.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTv = (TextView) view.findViewById(R.id.common_dialog_confirmTx);

        final AlertDialog dialog = builder.create();
        if (!TextUtils.isEmpty(confirmText)) {
            confirmTv.setText(confirmText);
            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputListener != null) {
                        inputListener.onConfirm(dialog, etName.getText().toString());
                    }
                    dialog.dismiss();
                }
            });
        } else {
            confirmTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelTv.setText(cancelText);
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            cancelTv.setVisibility(View.GONE);
        }
        // A cancel, such as from the back key, is also routed to cancelListener with which 0, so
        // it gets the same call as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, 0);
                }
                dialog.dismiss();
            }
        });

        if(CommonTools.isValidContext(activity)){
            // Resize mode makes the dialog window resize rather than sit under the soft keyboard
            // when it opens.
            dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.show();
        }
    }

}
