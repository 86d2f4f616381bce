/*
 * Static entry points for setting up the SDK. init requires both arguments, creates the shared
 * SdkInitializer on first use and passes it the flags from the builder. The other methods save a
 * caller-supplied OAID, request missing permissions and report a fixed version code.
 */
package com.renrimex.family.client;

import app.adapter.SdkInitializer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import utils.CommonUtils;

public class PxSDK {
    /**
     * 初始化 SDK，传入 Application，PxConfigBuilder 参数
     */
    public static void init(Application context, PxConfigBuilder configBuilder) {
        // A null argument is rejected with an unchecked exception rather than ignored.
        if (context == null || configBuilder == null)
            throw new RuntimeException("please set context info and ConfigBuilder in PxSDK init...");
        // The initializer is created once and reused. Calling init again runs init on the same
        // instance.
        if (SdkInitializer.instance == null) SdkInitializer.instance = new SdkInitializer();
        SdkInitializer.instance.init(context, configBuilder.build());
    }

    /**
     * 设置由开发者主动传入的 OAID。
     *
     * @param context 应用上下文
     * @param oaID    OAID
     */
    public static void setOaid(Context context, String oaID) {
        CommonUtils.saveMsaToken(context, oaID);
    }

    public static void checkPermission(Activity activity) {
        for (String permission : SdkInitializer.requiredPermissions) {
            // Below API 23 no request is made. On later levels, the first missing permission
            // triggers one request for the whole list with request code 10. The loop then stops,
            // so the dialog is requested once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(SdkInitializer.requiredPermissions, 10);
                break;
            }
        }
    }

    /**
     * 获取SDK版本
     *
     * @return SDK版本号
     */
    public static int getSDKVersionCode() {
        // Fixed constant, not read from any build file.
        return 117;
    }
}
