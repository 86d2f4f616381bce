package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT (Tencent) ad SDK's splash listener (the SDK is not in the repository): the
 * callbacks the Px SDK's bridge implements.
 */
public interface SplashADListener {

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onNoAD(AdError error);
}
