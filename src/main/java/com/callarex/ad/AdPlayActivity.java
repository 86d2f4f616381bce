/*
 * An Android screen with two buttons, each of which builds a RewardVideoAd for a different ad
 * position id when tapped. Each tap passes in a new anonymous listener that logs every callback
 * and, on reward, shows a dialog that cannot be cancelled. The activity itself also implements
 * IRewardVideoAdListener with its own logging and the same reward dialog. All output goes through
 * log(), which writes at debug level under one fixed tag. The single rewardVideoAd field always
 * refers to the ad from the most recent tap.
 */
package com.callarex.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.callarex.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

public class AdPlayActivity extends Activity implements IRewardVideoAdListener{
    private Button playButton;
    /**
     * Reassigned on every tap of either button, so a second tap replaces the reference to the
     * previous ad object; it is null until the first tap.
     */
    private RewardVideoAd rewardVideoAd;

    @Override
    public void onAdClick(long progress) {
        // The progress value is written into the message next to a seconds label.
        log("视频广告被点击，当前播放进度 = "+progress+" 秒");
    }

    @Override
    public void onAdFailed(String errorMessage) {
        log("请求视频广告失败. msg="+errorMessage);
    }

    @Override
    public void onAdPreSuccess() {
        log("视频onAdPreSuccess.");
        playButton.setBackgroundColor(Color.parseColor("#d4237a"));
    }

    @Override
    public void onAdSuccess() {
        log("视频获取成功.");
    }

    @Override
    public void onLandingPageClose() {
        log("视频广告页关闭.");
    }

    @Override
    public void onLandingPageOpen() {
        log("视频广告页打开.");
    }

    @Override
    public void onReward(HashMap<String, String> rewardMap) {
        // The whole reward map is logged through its toString form, so every key and value the ad
        // reports appears in the log.
        log("奖励："+rewardMap.toString());
        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // the positive button, which calls dismiss, is the only way to close it.
        new AlertDialog.Builder(this).setCancelable(false).setTitle("获取奖励提示").
                setMessage("完成任务、恭喜成功获取一次免费复活机会").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onVideoPlayClose(long progress) {
        log("视频广告被关闭，当前播放进度 = "+progress+" 秒");
    }

    @Override
    public void onVideoPlayComplete() {
        log("视频播放完成.");
    }

    @Override
    public void onVideoPlayError(String errorMessage) {
        log("视频播放错误，错误信息="+errorMessage);
    }

    @Override
    public void onVideoPlayStart() {
        log("视频开始播放.");
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before setupButtons runs, because findViewById searches the
        // current content view and would return null for both buttons before this call.
        setContentView(R.layout.activity_sw_ad_play);
        setupButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Wires both buttons; the two handlers differ only in the ad position id they pass to
     * RewardVideoAd.
     */
    private void setupButtons()
    {
        Button go_ad2 = (Button) findViewById(R.id.go_ad2);
        Button go_ad3 = (Button) findViewById(R.id.go_ad3);

        // Nothing stops repeated taps, so each tap constructs a new RewardVideoAd and drops the
        // field's hold on the previous one.
        go_ad2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("----","--------------------------------------------------1");
                // The arguments are the activity as context, an app id, a position id and a user
                // id string; the callbacks go to this anonymous listener, not to the activity's
                // own onAd methods.
                rewardVideoAd=new RewardVideoAd(AdPlayActivity.this,"YOUR_APP_ID","YOUR_AD_POSITION_ID_1","sample_user",new IRewardVideoAdListener(){
                    @Override
                    public void onAdClick(long progress) {
                        log("视频onAdClick.");
                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                        log("视频onAdFailed");
                    }

                    @Override
                    public void onAdPreSuccess() {
                        log("视频onAdPreSuccess.");
                    }

                    // An empty body, so success is the one callback this listener does not log.
                    @Override
                    public void onAdSuccess() {

                    }

                    @Override
                    public void onLandingPageClose() {
                        log("视频onLandingPageClose.");
                    }

                    @Override
                    public void onLandingPageOpen() {
                        log("视频onLandingPageOpen.");
                    }

                    @Override
                    public void onReward(HashMap<String, String> rewardMap) {
                        log("视频奖励："+rewardMap.toString());
                        // AdPlayActivity.this is needed here because inside the anonymous listener
                        // plain this is the listener, which is not a Context.
                        new AlertDialog.Builder(AdPlayActivity.this).setCancelable(false).setTitle("获取奖励提示").
                                setMessage("完成任务、恭喜成功获取一次免费复活机会").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }

                    @Override
                    public void onVideoPlayClose(long progress) {
                        log("视频onVideoPlayClose.");
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        log("视频onVideoPlayComplete.");
                    }

                    @Override
                    public void onVideoPlayError(String errorMessage) {
                        log("视频onAdClick.");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log("视频onVideoPlayStart.");
                    }
                });
            }
        });

        go_ad3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same wiring as go_ad2 except for the second position id; the two listeners log
                // identical messages, so the log alone cannot show which button's ad sent a
                // callback.
                rewardVideoAd=new RewardVideoAd(AdPlayActivity.this,"YOUR_APP_ID","YOUR_AD_POSITION_ID_2","sample_user",new IRewardVideoAdListener(){
                    @Override
                    public void onAdClick(long progress) {
                        log("视频onAdClick.");
                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                        log("视频onAdFailed");
                    }

                    @Override
                    public void onAdPreSuccess() {
                        log("视频onAdPreSuccess.");
                    }

                    @Override
                    public void onAdSuccess() {

                    }

                    @Override
                    public void onLandingPageClose() {
                        log("视频onLandingPageClose.");
                    }

                    @Override
                    public void onLandingPageOpen() {
                        log("视频onLandingPageOpen.");
                    }

                    @Override
                    public void onReward(HashMap<String, String> rewardMap) {
                        log("视频奖励："+rewardMap.toString());
                        new AlertDialog.Builder(AdPlayActivity.this).setCancelable(false).setTitle("获取奖励提示").
                                setMessage("完成任务、恭喜成功获取一次免费复活机会").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }

                    @Override
                    public void onVideoPlayClose(long progress) {
                        log("视频onVideoPlayClose.");
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        log("视频onVideoPlayComplete.");
                    }

                    @Override
                    public void onVideoPlayError(String errorMessage) {
                        log("视频onAdClick.");
                    }

                    @Override
                    public void onVideoPlayStart() {
                        log("视频onVideoPlayStart.");
                    }
                });
            }
        });
    }

    private void log(String msg){
        // A null message is dropped without logging, because Log.d would be handed a null message.
        if (msg!=null){
            // All messages share the tag IRewardVideoAdListener, so filtering logcat by that tag
            // shows output from both the activity and the anonymous listeners.
            Log.d("IRewardVideoAdListener",msg);
        }
    }
}
