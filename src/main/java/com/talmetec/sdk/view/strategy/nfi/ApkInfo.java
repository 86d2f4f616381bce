package com.talmetec.sdk.view.strategy.nfi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talmetec.sdk.client.AdClientContext;

import java.io.File;

/**
 * <p>功能描述：下载好的 APK：包信息从 APK 文件读出，是否已安装问包管理器</p>
 */
public class ApkInfo {

    private final File apkFile;
    private final Context context;
    private final PackageInfo packageInfo;

    private ApkInfo(File apkFile, Context context, PackageInfo packageInfo) {
        this.apkFile = apkFile;
        this.context = context;
        this.packageInfo = packageInfo;
    }

    /**
     * Reads the APK at the path with the client's package manager; without a ready client or a
     * readable APK the info has no package info.
     */
    public static ApkInfo fromPath(String path) {
        // A null path becomes an empty path, so isEmpty() reports it instead of the File
        // constructor throwing.
        File apkFile = new File(path == null ? "" : path);
        Context context = AdClientContext.getClientContext();
        PackageInfo packageInfo = null;
        // packageInfo stays null without a ready client or an existing file. getAppName and
        // getAppIcon dereference it, so check hasPackageInfo() first.
        if (context != null && apkFile.isFile()) {
            packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
            if (packageInfo != null) {
                // the label and icon are read from the archive itself
                packageInfo.applicationInfo.sourceDir = apkFile.getAbsolutePath();
                packageInfo.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();
            }
        }
        return new ApkInfo(apkFile, context, packageInfo);
    }

    public boolean isEmpty() {
        // Only a null or empty path is empty; a path to a missing file is not.
        return TextUtils.isEmpty(apkFile.getPath());
    }

    public boolean existApkFile() {
        return apkFile.isFile();
    }

    public boolean hasPackageInfo() {
        return packageInfo != null;
    }

    public File getApkFile() {
        return apkFile;
    }

    public String getPackageName() {
        return packageInfo == null ? null : packageInfo.packageName;
    }

    public boolean isInstalled() {
        if (packageInfo == null) {
            return false;
        }
        try {
            // context is non-null here, because packageInfo is only set when it was. Only the
            // package name is checked, not the version.
            context.getPackageManager().getPackageInfo(packageInfo.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getAppName() {
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        return String.valueOf(context.getPackageManager().getApplicationLabel(applicationInfo));
    }

    public Bitmap getAppIcon() {
        Drawable icon = context.getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
        // Drawables with no intrinsic size report -1, and createBitmap throws on 0 or less, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds span the whole bitmap so the icon fills it.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
