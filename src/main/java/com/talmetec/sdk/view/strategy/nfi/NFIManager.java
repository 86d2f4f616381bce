package com.talmetec.sdk.view.strategy.nfi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.report.ReportData;
import com.talmetec.sdk.client.report.ReportManager;
import com.talmetec.sdk.common.log.Logger;

/**
 * <p>功能描述：安装提醒通知被点后的动作：安装 APK、打开已安装的应用、上报点击</p>
 */
public class NFIManager {

    static final String TAG = "NFIManager";
    /**
     * The report's type code of a tap on the notification (action "nfi_click").
     */
    static final int REPORT_NFI_CLICK = 199000;

    /**
     * Created eagerly with the class, so getInstance never returns null.
     */
    private static final NFIManager INSTANCE = new NFIManager();

    public static NFIManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the system installer on the APK file.
     */
    public static void installApk(Context context, ApkInfo apkInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes the file to the system installer.
        intent.setDataAndType(Uri.fromFile(apkInfo.getApkFile()), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be the client's context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Logger.i(TAG, "installApk " + apkInfo.getApkFile());
    }

    /**
     * Starts the installed app's launcher activity; throws when the app has none.
     */
    public static void openApp(Context context, ApkInfo apkInfo) {
        // Needs an ApkInfo with package info; without it the package name is null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(apkInfo.getPackageName());
        if (intent == null) {
            // Callers must catch this when the app has no launcher activity.
            throw new IllegalStateException("no launcher activity in " + apkInfo.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        Logger.i(TAG, "openApp " + apkInfo.getPackageName());
    }

    public void onNotificationClicked(ApkInfo apkInfo) {
        Context context = AdClientContext.getClientContext();
        Logger.i(TAG, "onNotificationClicked " + apkInfo.getPackageName() + " , isRealy = " + (context != null));
        // When the client is not ready, the click is logged but not reported.
        if (context != null) {
            ReportManager.getDefault().startReport(context,
                    ReportData.obtain("nfi_click", REPORT_NFI_CLICK, String.valueOf(apkInfo.getPackageName())));
        }
    }
}
