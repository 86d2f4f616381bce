/*
 * Shows a centered dialog with one message and a confirm button that dismisses it, built through
 * RewardDialogBuilder from an Activity. build() creates the dialog, then bind copies the message,
 * configures the window and inflates the content, in that order. PromptDisplay.showRewardDialog
 * builds it this way and then adds its cancel handling.
 */
package com.pelteno.prompt;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.kuaigeng.commonview.R;

/**
 * 奖励弹窗
 */
public class RewardDialog extends  com.pelteno.view.BaseDialog{

    private String message;
    private TextView confirmButton;

    private TextView messageView;
    private View rootView;

    protected RewardDialog(Context context) {
        super(context);
    }

    /**
     * configureWindow comes first, because requestFeature is refused once setContentView in
     * initView has added content.
     */
    private void bind(RewardDialogBuilder builder) {
        this.message = builder.message;
        configureWindow();
        initView();
    }

    private void configureWindow() {
        if(getWindow() != null) {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setWindowAnimations(R.style.window_size_big_then_normal_anim);
        }
    }
    private void initView() {
        rootView = View.inflate(getContext(), R.layout.prompt_reward_dialog, null);
        confirmButton  = (TextView)rootView.findViewById(R.id.sure_btn);
        messageView  = (TextView)rootView.findViewById(R.id.text);
        messageView.setText(message);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(rootView);
        if(getWindow() != null) {
            // The window is full width but only as tall as its content, unlike GoldDialog, which
            // fills the screen in both directions.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static class RewardDialogBuilder {
        private String message;
        private Activity activity;

        public RewardDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public RewardDialogBuilder setMessage(String message){
            this.message = message;
            return this;
        }

        /**
         * The Activity passed to the builder becomes the dialog's context.
         */
        public RewardDialog build() {
            RewardDialog rewardDialog = new RewardDialog(activity);
            rewardDialog.bind(this);
            return rewardDialog;
        }

    }


    @Override
    public void show() {
        // Adds nothing to the base behavior. Unlike GoldDialog, there is no timed dismissal, so
        // the dialog stays until it is confirmed, cancelled or dismissed.
        super.show();
    }
}
