/*
 * Handles the broadcast sent when the user taps the notification posted by NFIService. It rebuilds
 * an ApkInfo from the APK path in the intent, then installs the APK if its app is not installed,
 * or opens the app if it is. Whatever the outcome, it reports the click to NFIManager and stops
 * NFIService.
 */
package com.talmetec.sdk.view.strategy.nfi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talmetec.sdk.common.log.Logger;

public class NFIClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("action_open".equals(action)) {
                Logger.i("NFIClickReceiver", "onReceive enter , action = " + action);
                String apkResultPath = intent.getStringExtra("apkResultPath");
                // A missing or empty path ends the method early, so the click is not reported and
                // the service keeps running.
                if (!TextUtils.isEmpty(apkResultPath)) {
                    ApkInfo apkInfo = ApkInfo.fromPath(apkResultPath);
                    try {
                        if (!apkInfo.isInstalled()) {
                            NFIManager.installApk(context, apkInfo);
                        } else {
                            NFIManager.openApp(context, apkInfo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i("NFIClickReceiver", "onReceive Exception = " + e.getMessage());
                    } finally {
                        // This sits in finally so the click is reported and the notification
                        // service is stopped even when installing or opening throws.
                        NFIManager.getInstance().onNotificationClicked(apkInfo);
                        NFIService.stop(context);
                    }
                }
            }
        }
    }
}
