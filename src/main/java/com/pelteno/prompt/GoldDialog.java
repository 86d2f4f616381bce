/*
 * Shows a centered, full-screen, transparent dialog with a title line and a money line, built
 * through GoldDialogBuilder. The builder stores the title and money, then build() creates the
 * dialog and calls bind. bind copies both values, sets up the window and inflates the view, in
 * that order. show() schedules the dialog's own dismissal, and a tap on the title closes it
 * sooner. updateTitle changes the title text while the dialog is open.
 */
package com.pelteno.prompt;

import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

/**
 * 显示金币弹窗
 */
public class GoldDialog extends com.pelteno.view.BaseDialog {

    private String title;
    private String moneyText;
    private TextView titleView;
    private TextView moneyView;
    private View rootView;

    protected GoldDialog(Context context) {
        super(context);
    }

    /**
     * Window setup must run before initView, because requestFeature is only accepted before
     * content is set, and setContentView happens in initView.
     */
    private void bind(GoldDialogBuilder builder) {
        this.title = builder.title;
        this.moneyText = builder.money;
        configureWindow();
        initView();
    }

    private void configureWindow() {
        if (getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setWindowAnimations(R.style.window_size_big_then_normal_anim);
        }
    }

    private void initView() {
        rootView = View.inflate(getContext(), R.layout.gold_toast_ly, null);
        // The title goes into the item_duration2 view of gold_toast_ly, the same layout and id
        // that PromptDisplay uses for its gold toast label.
        titleView = (TextView) rootView.findViewById(R.id.item_duration2);

        moneyView = (TextView) rootView.findViewById(R.id.money);
        moneyView.setText(moneyText);
        // 写标题
        titleView.setText(this.title);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }


    public static class GoldDialogBuilder {
        private String title;
        private String money;
        private Context context;

        public GoldDialogBuilder(Context context) {
            this.context = context;
        }

        public GoldDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GoldDialogBuilder setMoney(String money) {
            this.money = money;
            return this;
        }

        /**
         * Each build() makes a new dialog and copies the values into it during bind, so values set
         * on the builder afterwards do not reach that dialog.
         */
        public GoldDialog build() {
            GoldDialog goldDialog = new GoldDialog(context);
            goldDialog.bind(this);
            return goldDialog;
        }

    }

    @Override
    public void show() {
        // Dismisses itself after 2000 ms. getHandler() comes from the dialog, so this relies on it
        // being non-null when show() is called. A dismiss still pending from an earlier showing is
        // cancelled first, so it cannot close this one early.
        getHandler().removeCallbacksAndMessages(this);
        getHandler().postAtTime(new Runnable() {
            public void run() {
                dismiss();
            }
        }, this, SystemClock.uptimeMillis() + 2000);
        super.show();
    }

    /**
     * 更新标题
     * @param title
     */
    public void updateTitle(String title){
        // titleView is assigned by initView during build(), so this check passes for any built
        // dialog. The stored title is kept in step with what the view shows.
        if(titleView!=null){
            this.title = title;
            titleView.setText(title);
        }
    }
}
