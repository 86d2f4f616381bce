/*
 * Decides whether a locally installed debug package should replace the bundled plugin, and builds
 * class loaders over that package's code. checkUseTools, or checkUseDemo as its fallback, fills
 * the shared static packageName and packageCodePath from the installed package. getDexClassLoader,
 * getApkPath and isSignedLikeHost read those fields, so a check must run first. Selection depends
 * on a bool resource in the candidate package, and loaders are built only when that package's
 * signatures match the host app's.
 */
package com.talmetec.sdk.client.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.talmetec.sdk.common.log.ClientLogger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.util.List;

public class SdkToolsLoader {

    private static final String TAG = "SdkToolsLoader";

    // 插件包.apk路径
    private static String packageCodePath;
    /**
     * Checked first; the demo package is consulted only when this one is installed with its debug
     * flag set to false.
     */
    private static String PLUGIN_TOOLS_PACKAGE_NAME = "com.talmetec.sdk.tools";
    private static String DEMO_PACKAGE_NAME = "com.adsdk.demo";
    /**
     * Shared between the check methods and the loader methods, and overwritten by each check that
     * finds its package installed.
     */
    private static String packageName = null;
    // label
    private static String label = null;

    /**
     * 检测是否使用工具
     * true:使用工具加载so
     * false:否
     */
    public static boolean checkUseTools(Context context) {
        // True only when the tools package is installed and has a bool resource is_open_dex_debug
        // set to true. If that resource is false, the demo package decides; if it is missing or
        // anything throws, the result is false.
        boolean isReturn;
        // 先检查com.analytics.sdk.tools的APK，未开启调试时再检查com.adsdk.demo的APK
        try {
            // 检查该路径下APK文件状态
            Resources resources = getResources(context, PLUGIN_TOOLS_PACKAGE_NAME);
            if (resources != null) {
                PackageInfo packageInfo = getPackageInfoByPackageName(context, PLUGIN_TOOLS_PACKAGE_NAME);
                if (null != packageInfo) {
                    packageName = packageInfo.packageName;
                    packageCodePath = packageInfo.applicationInfo.sourceDir;
                    // 检查运行配置
                    int debugFlagId = resources.getIdentifier("is_open_dex_debug", "bool", PLUGIN_TOOLS_PACKAGE_NAME);
                    if (debugFlagId > 0) {
                        if (resources.getBoolean(debugFlagId)) {
                            isReturn = true;
                            ClientLogger.i(TAG, "run tools ----");
                        } else {
                            isReturn = checkUseDemo(context);
                            ClientLogger.i(TAG, "run demo ----");
                        }
                    } else {
                        isReturn = false;
                    }
                } else {
                    isReturn = false;
                }
            } else {
                isReturn = false;
            }
        } catch (Exception e) {
            ClientLogger.i(TAG, "checkUseTools Exception = " + e.getMessage());
            isReturn = false;
        }
        ClientLogger.i(TAG, "checkUseTools isReturn = " + isReturn);
        return isReturn;
    }

    /**
     * True only when the demo package is installed and its is_run_demo bool is true. The do/while
     * body runs once, with break as an early exit. The shared fields are set to the demo package
     * whenever it is installed, even when the result is false.
     */
    public static boolean checkUseDemo(Context context) {
        try{
            do {
                // 检查该路径下APK文件状态
                Resources resources = getResources(context, DEMO_PACKAGE_NAME);
                if(resources != null) {
                    PackageInfo packageInfo = getPackageInfoByPackageName(context, DEMO_PACKAGE_NAME);
                    if (null != packageInfo) {
                        packageName = packageInfo.packageName;
                        packageCodePath = packageInfo.applicationInfo.sourceDir;
                        // 检查运行配置
                        int runDemoId = resources.getIdentifier("is_run_demo", "bool", DEMO_PACKAGE_NAME);
                        if(runDemoId > 0) {
                            if (resources.getBoolean(runDemoId)) {
                                return true;
                            }
                        }
                    }
                }
                break;
            } while(true);
        } catch (Exception e) {
            ClientLogger.i(TAG, "checkUseDome Exception = " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns null when the package is not installed, because the lookup exception is swallowed.
     */
    public static Resources getResources(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Resources resources = null;
        try {
            resources = packageManager.getResourcesForApplication(packageName);
        } catch (Exception e) {
        }
        return resources;
    }

    public static PackageInfo getPackageInfoByPackageName(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // Returns null when the package is not installed.
            packageInfo = getPackageInfoByPackageName(context, packageName, PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        return packageInfo;
    }

    /**
     * Unlike the two-argument form, this lets the lookup exception reach the caller.
     */
    public static PackageInfo getPackageInfoByPackageName(Context context, String packageName, int flags)  throws Exception{
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, flags);
        } catch (Exception e) {
            throw e;
        }
        return packageInfo;
    }

    /**
     * Loads the code of the package recorded by the last check. It returns null when no package
     * has been recorded, when its signatures differ from the host's, or on any exception.
     */
    public static DexClassLoader getDexClassLoader(Context context, String dexOutputDir) {
        DexClassLoader dexClassLoader = null;
        try {
            ClientLogger.i(TAG, "getDexClassLoader -- packageCodePath = " + packageCodePath);
            // 只加载与宿主签名相同的工具/demo包的代码
            if (!isSignedLikeHost(context)) {
                return null;
            }
            dexClassLoader = new DexClassLoader(
                    packageCodePath, // 插件.apk路径
                    dexOutputDir, // Dex++从.apk解压到的那个目录
                    null,  // 本地库路径
                    SdkToolsLoader.class.getClassLoader()); // 父类类加载器
            if(dexClassLoader != null) {
                ClientLogger.i(TAG, " ToolsOrDemo dexClassLoader get success ");
            } else {
                ClientLogger.i(TAG, "ToolsOrDemo dexClassLoader get fail ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ClientLogger.i(TAG, "ToolsOrDemo dexClassLoader = " + e.getMessage());
        }
        return dexClassLoader;
    }

    /**
     * Path of the APK recorded by the last check, or null before any check has found a package.
     */
    public static String getApkPath() {
        return packageCodePath;
    }

    /**
     * Scans every installed package for the tools package and records its label; returns false
     * when it is absent.
     */
    public static boolean checkSdkTools(Context context) {
        boolean isReturn = false;
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packageInfoList) {
            packageName = packageInfo.packageName;
            if (packageName.equals(PLUGIN_TOOLS_PACKAGE_NAME)) {
                label = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                ClientLogger.i(TAG, "packageName = " + packageName);
                ClientLogger.i(TAG, "label = " + label);
                isReturn = true;
                break;
            }
        }
        return isReturn;
    }

    /**
     * Builds a PathClassLoader over the recorded package, with the host's class loader as parent.
     * Returns null on a signature mismatch or if creating the package context fails.
     */
    public static PathClassLoader getPathClassLoader(Context context) {
        PathClassLoader classLoader = null;
        try {
            // 只加载与宿主签名相同的包的代码
            if (!isSignedLikeHost(context)) {
                return null;
            }
            Context packageContext = context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            classLoader = new PathClassLoader(packageContext.getPackageResourcePath(), context.getClassLoader());
            if (classLoader != null) {
                ClientLogger.i(TAG, "pathClassLoader get success ");
            } else {
                ClientLogger.i(TAG, "pathClassLoader get fail ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ClientLogger.i(TAG, "PathClassLoader = " + e.getMessage());
        }
        return classLoader;
    }

    private static boolean isSignedLikeHost(Context context) {
        // Requires SIGNATURE_MATCH, so a null recorded name or an uninstalled package gives false.
        return packageName != null && context.getPackageManager().checkSignatures(context.getPackageName(), packageName)
                == PackageManager.SIGNATURE_MATCH;
    }

}
