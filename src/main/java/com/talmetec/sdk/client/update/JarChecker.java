package com.talmetec.sdk.client.update;

import android.content.Context;
import android.util.Log;

import com.talmetec.sdk.client.ErrorCode;
import com.talmetec.sdk.client.config.ClientGlobalConfig;
import com.talmetec.sdk.client.plugin.PluginLoader;
import com.talmetec.sdk.client.plugin.interfaces.AdPlugin;
import com.talmetec.sdk.client.report.ReportManager;
import com.talmetec.sdk.common.log.ClientLogger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class JarChecker {
    final static String TAG = "JARCHECK";
    private static AdPlugin adPlugin = null;
    public static boolean check(Context context, File jarFile, UpdateInfo updateInfo, String packageName) {
        try {
            File dexOutputDir = new File(jarFile.getParent() , ClientGlobalConfig.DEX_DIR_NAME);
            if (!dexOutputDir.exists()) {
                dexOutputDir.mkdirs();
            }
            ClassLoader classLoader = JarChecker.class.getClassLoader();
            DexClassLoader dexClassLoader = new DexClassLoader(jarFile.getPath(),
                    dexOutputDir.getAbsolutePath(),
                    null,
                    classLoader);
            Class resultClass = dexClassLoader.loadClass(PluginLoader.PLUGIN_IMPL_CLASS_NAME);
            boolean checkResult = checkPlgUsed(context,updateInfo,resultClass,packageName);
            if(!checkResult){
                ClientLogger.i(TAG," check fail ");
                ReportManager.getDefault().startReport(context, ErrorCode.ERROR_CLASS_LOADER_PLG_CHECK);
                return false;
            }else{
                if(adPlugin != null){
                    PluginLoader.getInstance(context).reload(jarFile,adPlugin, updateInfo.getUpdateNow());
                }

            }
        } catch (Exception e) {
            ClientLogger.i(TAG, " check fail " + e.getMessage());
            e.printStackTrace();
            ReportManager.getDefault().startReport(context, ErrorCode.ERROR_CLASS_LOADER_CHECK, e);
            return false;
        }
        ClientLogger.i(TAG, " check success ");
        return true;
    }

    private static boolean checkPlgUsed(Context context,UpdateInfo updateInfo,Class resultClass,String packageName){
        try {
            Method method = resultClass.getDeclaredMethod("getInstance");
            adPlugin = (AdPlugin)method.invoke(resultClass);
            String plgVersionCode = null;
            try {
                Field field = resultClass.getDeclaredField("plgVersionCode");
                field.setAccessible(true);
                plgVersionCode = (String) field.get(adPlugin);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                ClientLogger.i(TAG," check fail ");
                ClientLogger.i(TAG, "Exception = " + Log.getStackTraceString(e));
                ReportManager.getDefault().startReport(context, ErrorCode.ERROR_CLASS_LOADER_PLG_CHECK_PACKCODE);
                return false;
            }
            int loadPluginVersionCode = UpdateManager.getDefault().getLastPluginVersionCode(context);
            plgVersionCode = plgVersionCode.trim();
            int sevSdkVersionCode = updateInfo.getSdkVersionCode();
            ClientLogger.i(TAG, "plgVersionCode= " + plgVersionCode+" /sevSdkVersionCode= "+sevSdkVersionCode+" /localVersionCode= "+loadPluginVersionCode);
            if (!plgVersionCode.equals(sevSdkVersionCode + "")) {
                ClientLogger.i(TAG," check fail ");
                ReportManager.getDefault().startReport(context, ErrorCode.ERROR_CLASS_LOADER_PLG_CHECK_PACKCODE);
                return false;
            } else if (loadPluginVersionCode < sevSdkVersionCode) {
                ClientLogger.i(TAG, "plgVersionCode check success ");
                String plgPackageName = null;
                //packagename check
                try {
                    Field pknameField = resultClass.getDeclaredField("plgPackageName");
                    pknameField.setAccessible(true);
                    plgPackageName = (String) pknameField.get(adPlugin);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    ClientLogger.i(TAG, "Exception = " + Log.getStackTraceString(e));
                }
                ClientLogger.i(TAG, "plgPackageName= " + plgPackageName + " localPackageName= " + packageName);
                if (plgPackageName != null && !plgPackageName.isEmpty()) {
                    if (!packageName.equals(plgPackageName)) {
                        ClientLogger.i(TAG," check fail ");
                        ReportManager.getDefault().startReport(context, ErrorCode.ERROR_CLASS_LOADER_PLG_CHECK_PACKNAME);
                        return false;
                    } else {
                        ClientLogger.i(TAG, "plgPackageName check success");
                    }
                }
                return true;

            } else {
                ClientLogger.i(TAG," check fail ");
                ReportManager.getDefault().startReport(context, ErrorCode.ERROR_CLASS_LOADER_PLG_CHECK_PACKCODE);
                return false;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
                ClientLogger.i(TAG,  "Exception = " + Log.getStackTraceString(e));
                ReportManager.getDefault().startReport(context, ErrorCode.ERROR_CLASS_LOADER_PLG_CHECK_ERROR,Log.getStackTraceString(e));
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }
}
