/*
 * Loads the ad plugin implementation from a jar through a DexClassLoader and hands it out as a
 * process-wide singleton. The constructor picks the code source in this order: a debug tools APK
 * when SdkToolsLoader approves one, then the jar of a newer downloaded version if present, then
 * the run jar under the home dir, which is copied from assets when missing. Native libraries are
 * extracted from the chosen jar for the device ABI, and their directory is stored in
 * ClientGlobalConfig. When the loader or the implementation class fails, the code rolls back to
 * the bundled version and retries. loadAdPlugin then returns the loaded plugin or an
 * AdPluginDefaultImpl placeholder that carries the failure reason.
 */
package com.talmetec.sdk.client.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talmetec.sdk.client.ErrorCode;
import com.talmetec.sdk.client.SdkConfiguration;
import com.talmetec.sdk.client.config.ClientGlobalConfig;
import com.talmetec.sdk.client.plugin.interfaces.AdPlugin;
import com.talmetec.sdk.client.plugin.interfaces.AdPluginDefaultImpl;
import com.talmetec.sdk.client.report.ReportManager;
import com.talmetec.sdk.client.update.UpdateCallback;
import com.talmetec.sdk.client.update.UpdateManager;
import com.talmetec.sdk.common.log.ClientLogger;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginLoader {

    private final static String TAG = "PLG";// plugin

    /**
     * 最多重试2次
     */
    private static int MAX_RETRY_TIMES = 2;
    /**
     * Class looked up in the plugin jar, or on the host class path outside plugin mode. It must
     * have a static no-argument getInstance method that returns an AdPlugin.
     */
    public static String PLUGIN_IMPL_CLASS_NAME = "com.talmetec.sdk.facade.AdPluginImpl";
    /**
     * Version of the bundled plugin. A stored plugin version above it counts as an update, and a
     * rollback stores this value back as the last plugin version.
     */
    private int sdkVersion;
    /**
     * DexClassLoader 加载的 jar 的路径
     */
    private String pluginJarPath;
    /**
     * 本地设备的 ABI：Application Binary Interface
     */
    private String deviceCpuABI;
    /**
     * 存放 dex 加载产生的 odex 的目录
     */
    private File dexOutputDir;
    /**
     * 插件的home目录
     */
    private File homeDir;
    /**
     * 当前使用的插件版本号
     */
    private int pluginVersion;
    /**
     * Instance created when the jar is loaded. reload restores it when a new plugin fails to init.
     */
    private volatile AdPlugin baseAdPlugin;
    /**
     * Plugin currently handed out. It starts equal to baseAdPlugin and is replaced by reload from
     * the main thread, hence volatile.
     */
    private volatile AdPlugin adPlugin;
    /**
     * Stays null until initClassLoader or loadSdkTools builds a loader, and isReady reports
     * exactly this.
     */
    private volatile DexClassLoader dexClassLoader;
    /**
     * 是否是插件模式
     * true：插件模式
     * false：普通模式
     */
    private boolean SDK_PLUGIN_MODEL = true;
    /**
     * 初始化 DexClassLoader 失败次数
     */
    private AtomicInteger initClassLoaderFailTimes = new AtomicInteger(0);
    /**
     * 初始化 DexClassLoader 异常
     */
    private Throwable initDexClassLoaderException = null;
    /**
     * 初始化 DexClassLoader 失败时的返回码
     */
    private int initDexClassLoaderCode = 0;
    /**
     * Set by every getInstance call. The constructor reads it only once, but reload passes
     * whatever the latest caller supplied to init.
     */
    private static SdkConfiguration sdkConfiguration;

    /**
     * Holder idiom: INSTANCE is built the first time this class is touched, which happens only
     * inside getInstance after sContext has been assigned, so the constructor always sees a
     * context.
     */
    private static class PluginLoaderInner {
        private static PluginLoader INSTANCE = new PluginLoader();
    }

    public static PluginLoader getInstance(Context context) {
        return getInstance(context, null);
    }

    /**
     * Stores the application context and configuration in statics before touching the holder. Only
     * the first call runs the constructor; later calls only overwrite the statics.
     */
    public static PluginLoader getInstance(Context context, SdkConfiguration sdkConfiguration) {
        sContext = context.getApplicationContext();
        PluginLoader.sdkConfiguration = sdkConfiguration;
        return PluginLoaderInner.INSTANCE;
    }

    /**
     * Holds the application context rather than the caller's context, so the singleton does not
     * keep an Activity alive.
     */
    private static Context sContext;

    /**
     * The order of steps matters here. Logging is set up first, then paths are computed before
     * either loading branch, and the update check starts only after the current plugin has been
     * loaded synchronously.
     */
    private PluginLoader() {
        ClientLogger.init(sdkConfiguration);
        if (SDK_PLUGIN_MODEL) {
            sdkVersion = ClientGlobalConfig.getInstance().getSdkVersion();
            homeDir = ClientGlobalConfig.getInstance().getPluginHomeDirWithSdkVersion(sContext);
            setPath();
            // 检查是否有设置SdkTools的APK文件
            if (SdkToolsLoader.checkUseTools(sContext)) {
                // 优先SdkTools -- debug usage
                loadSdkTools();
            } else {
                ClientLogger.clientLog(TAG, "sdkVersion = %s, deviceCpuABI = %s", sdkVersion, deviceCpuABI);
                // Runs synchronously, so the first getInstance call blocks until the class loader
                // is built or rollback has finished.
                pluginUpdate();
                // The callback only logs and returns false, so nothing here switches to a
                // downloaded version. pluginUpdate picks it up from the stored version code the
                // next time the constructor runs.
                UpdateManager.getDefault().update(sContext, new UpdateCallback() {
                    @Override
                    public boolean callback(int code, Object arg) {

                        ClientLogger.i(TAG, "pluginUpdate --- code = " + code + " arg = " + arg);

                        return false;
                    }
                });
            }

        }
    }

    /**
     * Resets to the default layout under homeDir: odex output in homeDir/DEX_DIR_NAME and the run
     * jar at homeDir/<run plugin file name>. pluginUpdate may later point both at a version
     * subdirectory, and autoRollbackPlugin calls this again to undo that.
     */
    private void setPath() {
        dexOutputDir = new File(homeDir, ClientGlobalConfig.DEX_DIR_NAME);
        if (!dexOutputDir.exists()) {
            dexOutputDir.mkdirs();
        }
        String runPluginFileName = ClientGlobalConfig.getInstance().getRunPluginFileName();
        pluginJarPath = new File(homeDir, runPluginFileName).getAbsolutePath();
        // The ABI chosen here drives every so extraction and the validateSo path check.
        deviceCpuABI = PluginHelper.getReleaseCPUAbi(sContext, PluginLoader.class.getClassLoader());
    }

    /**
     * 插件更新与加载
     */
    private void pluginUpdate() {
        ClientLogger.clientLog(TAG, "try update plg");
        // Example with sdkVersion 300: a stored version of 305 takes this branch and looks in
        // homeDir/305/, while a stored version of 300 or lower skips it and keeps the default
        // paths.
        if (checkPluginUpdate()) {
            // -1000 表示回滚
            if (pluginVersion == -1000) {
                // The -1000 marker restores the bundled version and reinitializes inside
                // autoRollbackPlugin, so the validate and init steps at the end of this method
                // must not run again.
                autoRollbackPlugin();
                ClientLogger.clientLog(TAG, "update end , reason rb");
                return;
            }
            // Layout of a downloaded version: homeDir/<version>/ holds the jar, a dex dir and a
            // lib dir.
            File updatePluginDir = new File(homeDir, pluginVersion + "");
            // plugin jar '/dex/'目录
            File updatePluginDexDir = new File(updatePluginDir, ClientGlobalConfig.DEX_DIR_NAME);
            File updatePluginLibDir = new File(updatePluginDir, ClientGlobalConfig.LIB_DIR_NAME);
            File updatePluginJarPath = new File(updatePluginDir, ClientGlobalConfig.getInstance().getRunPluginFileName());
            // If the downloaded jar is missing, the paths stay at the setPath defaults and the
            // bundled jar is used.
            if (updatePluginJarPath.exists()) {
                // load so
                if (!updatePluginLibDir.exists() || updatePluginLibDir.list().length <= 0) {
                    ClientLogger.i(TAG, "updatePluginLibDir = " + updatePluginLibDir + " no exists -- go release");
                    // Extracts only when the lib dir is absent or empty, so an already extracted
                    // version is not unpacked again.
                    releaseSo(updatePluginJarPath);
                }
                try {
                    // Removes other version directories, keeping this version and sdkVersion. A
                    // failure is only reported, and loading still goes on with the new jar.
                    PluginHelper.deleteOldDirWithFile(homeDir, pluginVersion + "", sdkVersion + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ClientLogger.clientLog(TAG, "update fail = %s", Log.getStackTraceString(e));
                    ReportManager.getDefault().startReport(sContext, ErrorCode.ERROR_DELETE_OLD_PLUGIN, e);
                }
                // Switches loading to the downloaded jar; its odex files go to that version's own
                // dex dir.
                pluginJarPath = updatePluginJarPath.getAbsolutePath();
                dexOutputDir = updatePluginDexDir;
            }
        }
        // Runs after the path switch, so a stored so dir for another ABI is re-extracted from the
        // jar that will actually be loaded.
        validateSo();
        initClassLoader();
    }


    /**
     * 检查插件更新
     */
    private boolean checkPluginUpdate() {
        boolean isUpdate;
        pluginVersion = UpdateManager.getDefault().getLastPluginVersionCode(sContext);
        // -1000 is treated as a rollback request even though it is below sdkVersion.
        if (pluginVersion <= sdkVersion && pluginVersion != -1000) {
            ClientLogger.clientLog(TAG, "check version：" + pluginVersion + " no update");
            isUpdate = false;
        } else {
            ClientLogger.clientLog(TAG, "check version：" + pluginVersion + " is update or rollback");
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Builds the class loader and the plugin singleton from pluginJarPath, and records any failure
     * in the code and exception fields that loadAdPlugin reports later. It calls
     * autoRollbackPlugin, which calls back into this method, and initClassLoaderFailTimes bounds
     * that recursion. The first two failures each trigger a rollback and a third is only logged,
     * so one chain makes at most three attempts.
     */
    private void initClassLoader() {

        if (pluginJarPath == null || dexOutputDir == null) {
            ClientLogger.clientLog(TAG, "pi path not found!");
            ReportManager.getDefault().startReport(sContext, ErrorCode.ERROR_CREATE_DEX_DIR, buildEnvString());
            return;
        }

        ClientLogger.clientLog(TAG, "start init cl");
        // Does work only when the jar file does not exist yet, as on first run or after a rollback
        // deleted homeDir.
        copyJarAndReleaseSo();
        try {
            /*
             * 构建 DexClassLoader，从 .jar、.apk 类型的文件内部加载 classes.dex 文件
             * 优化后的 ODEX 文件保存到 dexOutputDir 下
             */
            dexClassLoader = new DexClassLoader(
                    pluginJarPath, // 插件.jar路径
                    dexOutputDir.getAbsolutePath(), // Dex++从.jar解压到的那个目录
                    null,  // 本地库路径
                    getClass().getClassLoader()); // 父类类加载器

            ClientLogger.i(TAG, "this.pluginJarPath = " + pluginJarPath + "  this.dexOutputDir = " + dexOutputDir);

            // 加载插件实现类
            Class<AdPlugin> clazz = (Class<AdPlugin>) dexClassLoader.loadClass(PLUGIN_IMPL_CLASS_NAME);
            // 单例
            baseAdPlugin = (AdPlugin) clazz.getDeclaredMethod("getInstance").invoke(clazz);
            adPlugin = baseAdPlugin;
            // reset exception
            initDexClassLoaderException = null;
            initDexClassLoaderCode = 0;
            // Success clears state left by an earlier failed attempt in the same rollback chain.
            initClassLoaderFailTimes.set(0);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            initDexClassLoaderException = e;
            initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_PLUGIN_IMPL_CLASS_METHOD;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            initDexClassLoaderException = e;
            initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_PLUGIN_IMPL_CLASS_NAME;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            initDexClassLoaderException = e;
            initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_PLUGIN_IMPL_ILLEGAL;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            initDexClassLoaderException = e;
            initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_PLUGIN_IMPL_INVOCATION;
        } catch (Throwable e) {
            initDexClassLoaderException = e;
            initDexClassLoaderCode = ErrorCode.ERROR_CREATE_DEX_CLASSLOADER;
        }

        // Only a positive code counts as a failure; a successful load leaves it at 0.
        if (initDexClassLoaderCode > 0 && initClassLoaderFailTimes.get() < 2) {

            ClientLogger.clientLog(TAG, "init cl fail , times = %s, exception = %s",
                    initClassLoaderFailTimes.get(), (initDexClassLoaderException != null ? Log.getStackTraceString(initDexClassLoaderException) : "empty"));

            // 回滚会重新初始化并重置失败码与异常，先上报本次失败
            ReportManager.getDefault().startReport(sContext, initDexClassLoaderCode, buildEnvString(initDexClassLoaderException));
            // Counted before rolling back, so the nested initClassLoader call sees the new count.
            initClassLoaderFailTimes.incrementAndGet();
            autoRollbackPlugin();
        } else {
            ClientLogger.clientLog(TAG, "init cl success");
        }
    }

    /**
     * 从 assets 拷贝插件 jar 到磁盘，提取so库
     */
    private void copyJarAndReleaseSo() {

        // An existing jar is never checked or overwritten. Otherwise an empty file is created
        // first, then filled from the asset of the same name, with up to MAX_RETRY_TIMES tries.
        ClientLogger.clientLog(TAG, "copy enter");

        // 插件 jar copy
        File appDex = new File(pluginJarPath);

        if (!appDex.getParentFile().exists()) {
            appDex.getParentFile().mkdirs();
        }

        if (!appDex.exists()) {
            try {
                // A createNewFile failure is reported, but the copy is still attempted.
                appDex.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                ClientLogger.clientLog(TAG, "exception app_dex create fail = %s", Log.getStackTraceString(e));
                ReportManager.getDefault().startReport(sContext, ErrorCode.ERROR_CREATE_DEX_FILE, buildEnvString(e));
            }

            boolean result = false;
            Exception ex = null;
            // Example with MAX_RETRY_TIMES 2: a failed first copy is logged and retried once, and
            // ex keeps the last IOException for the report.
            for (int i = 1; i <= MAX_RETRY_TIMES; i++) {
                try {
                    result = PluginHelper.copyFileFromAssets(sContext, ClientGlobalConfig.getInstance().getRunPluginFileName(), appDex);
                } catch (IOException e) {
                    ex = e;
                    e.printStackTrace();
                    ClientLogger.clientLog(TAG, "copy fail = %s", Log.getStackTraceString(e));
                }
                ClientLogger.clientLog(TAG, "copy result = %s, times = %s", result, i);
                if (result) {
                    break;
                }
            }

            if (!result) {
                ClientLogger.clientLog(TAG, "copy fail");
                ReportManager.getDefault().startReport(sContext, ErrorCode.ERROR_COPY_ASSET_PLUGIN, buildEnvString(ex));
            } else {
                ClientLogger.clientLog(TAG, "copy success");
            }

            // Runs whether or not the copy succeeded; releaseSo reports its own failure.
            releaseSo(appDex);

        } else {
            ClientLogger.clientLog(TAG, "copy end");
        }
    }

    /**
     * 验证 so 是否合法
     *
     * 如果 so 目录存在但路径中不包含设备 CPU 的 ABI，被认为 so 不合法，
     * 将插件 jar 中的指定类型 so 文件重新解压
     */
    private void validateSo() {
        try {
            ClientLogger.clientLog(TAG, "validate enter");

            File pluginSoDir = ClientGlobalConfig.getInstance().getPluginSoDir(sContext);
            ClientLogger.i(TAG, "soDir = " + (pluginSoDir != null ? pluginSoDir.getAbsolutePath() : null) + "  /  deviceCpuABI = " + deviceCpuABI);
            // A stored so dir that does not exist needs no action here. An existing one must have
            // the ABI name somewhere in its path; for example, a dir path containing arm64-v8a
            // passes on an arm64-v8a device.
            if (!pluginSoDir.exists() || pluginSoDir.getAbsolutePath().contains(deviceCpuABI)) {
                // no problem
                ClientLogger.clientLog(TAG, "no problem");
            } else {
                // discover problem
                // create _dex.jar parent folder
                File appDex = new File(pluginJarPath);
                if (!appDex.getParentFile().exists()) {
                    appDex.getParentFile().mkdirs();
                }
                ClientLogger.clientLog(TAG, "discover problem , soDir = %s , deviceCpuABI = %s", pluginSoDir.getAbsolutePath(), deviceCpuABI);
                releaseSo(appDex);
            }
        } catch (Exception e) {
            // Any exception, including one from a null so dir returned by the config, is only
            // logged, and loading continues.
            ClientLogger.clientLog(TAG, "validate Exception = %s", Log.getStackTraceString(e));
        }
    }

    /**
     * Extracts the so files for deviceCpuABI from the given jar or apk, with up to MAX_RETRY_TIMES
     * tries. It stores the resulting dir in ClientGlobalConfig, which validateSo reads on later
     * runs.
     */
    private void releaseSo(File appDex) {
        ClientLogger.clientLog(TAG, "start release , cpuABI = %s", deviceCpuABI);
        File soDir = null;
        for (int i = 1; i <= MAX_RETRY_TIMES; i++) {
            soDir = PluginHelper.releaseSoFromJar(appDex.getAbsolutePath(), deviceCpuABI);
            ClientLogger.i(TAG, "releaseResult soDir = " + (soDir != null ? soDir.getAbsolutePath() : null));
            if (soDir != null) {
                ClientGlobalConfig.getInstance().setPluginSoDir(sContext, soDir);
                break;
            }
        }
        if (soDir == null) {
            ClientLogger.clientLog(TAG, "so dir is null");
            ReportManager.getDefault().startReport(sContext, ErrorCode.ERROR_PLUGIN_RELEASE_SO);
        } else {
            ClientLogger.clientLog(TAG, "release success");
        }
    }

    /**
     * Returns adPlugin if set, otherwise baseAdPlugin. In plugin mode it never returns null: when
     * nothing loaded, it returns an AdPluginDefaultImpl whose message carries the stored failure
     * code and exception. Outside plugin mode it loads the class from the host class path and can
     * return null on failure.
     */
    public AdPlugin loadAdPlugin() {
        ClientLogger.clientLog(TAG, "load plg enter , plgMode = %s", SDK_PLUGIN_MODEL);
        AdPlugin backPlugin = null;
        if (!SDK_PLUGIN_MODEL) {
            // 普通本地模式
            if (this.adPlugin != null) {
                backPlugin = this.adPlugin;
            } else if (baseAdPlugin != null) {
                this.adPlugin = baseAdPlugin;
                backPlugin = this.adPlugin;
            } else {
                try {
                    // No class loader is used in this mode, so the implementation must be compiled
                    // into the host.
                    Class<AdPlugin> clazz = (Class<AdPlugin>) Class.forName(PLUGIN_IMPL_CLASS_NAME);
                    baseAdPlugin = (AdPlugin) clazz.getDeclaredMethod("getInstance").invoke(clazz);
                    this.adPlugin = baseAdPlugin;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    initDexClassLoaderException = e;
                    initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_SDK_IMPL_CLASS_METHOD;
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    initDexClassLoaderException = e;
                    initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_SDK_IMPL_CLASS_NAME;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    initDexClassLoaderException = e;
                    initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_SDK_IMPL_ILLEGAL;
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    initDexClassLoaderException = e;
                    initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_SDK_IMPL_INVOCATION;
                } catch (Throwable e) {
                    initDexClassLoaderException = e;
                    ClientLogger.i(TAG, "exception while init class" + e.getMessage());
                    initDexClassLoaderCode = ErrorCode.ERROR_NOT_FOUND_SDK_IMPL_UNKNOWN;
                }
                backPlugin = this.adPlugin;
            }
        } else {
            // 插件模式
            ClientLogger.i(TAG, "loadAdPlugin plugin enter");
            if (this.adPlugin != null) {
                backPlugin = this.adPlugin;
            } else if (baseAdPlugin != null) {
                this.adPlugin = baseAdPlugin;
                backPlugin = this.adPlugin;
            } else if (dexClassLoader == null) {
                ReportManager.getDefault().startReport(sContext, ErrorCode.ERROR_NOT_FOUND_DEX_CLASSLOADER);
                backPlugin = new AdPluginDefaultImpl("ClassLoader NotFound");
            } else if (adPlugin == null) {
                // Reached when the loader exists but the implementation was not obtained, so the
                // stored code and message explain why.
                if (initDexClassLoaderException != null) {
                    backPlugin = new AdPluginDefaultImpl("code = " + initDexClassLoaderCode + " message = " + initDexClassLoaderException.getMessage());
                } else {
                    backPlugin = new AdPluginDefaultImpl("adPlugin == null");
                }
            } else {
                backPlugin = this.adPlugin;
            }
        }
        return backPlugin;
    }

    /**
     * 自动回滚插件
     * 1、保存版本号为 sdkVersion
     * 2、删除插件home目录，重新设置 jar & dex & so 的路径
     * 3、重新初始化 DexClassLoader
     */
    private void autoRollbackPlugin() {
        // Deleting homeDir removes the run jar, so the nested initClassLoader copies the bundled
        // jar from assets again. Because the stored version now equals sdkVersion, later
        // checkPluginUpdate calls report no update.
        ClientLogger.clientLog(TAG, "auto rb plg enter");
        // 保存当前 sdk 最新版本号
        UpdateManager.getDefault().saveLastPluginVersionCode(sContext, sdkVersion);
        PluginHelper.deleteFiles(homeDir, true);
        setPath();
        // 重新初始化 DexClassLoader
        initClassLoader();
        // Re-read so that pluginVersion shows the rolled-back value in later logs and env strings.
        pluginVersion = UpdateManager.getDefault().getLastPluginVersionCode(sContext);
        ClientLogger.clientLog(TAG, "last plg version = %s", pluginVersion);
    }

    /**
     * True once a class loader exists, even if loading the implementation class from it failed.
     */
    public boolean isReady() {
        return dexClassLoader != null;
    }

    /**
     * 获取插件类加载器
     */
    public DexClassLoader getClassLoader() {
        return dexClassLoader;
    }

    /**
     * 获取插件资源加载
     * 1、构造 AssetManager 并反射调用 addAssetPath 添加插件 jar 路径
     * 2、用该 AssetManager 构造 Resources
     */
    public Resources getResources() {
        // Returns null if the reflective AssetManager calls fail. Display metrics and
        // configuration come from the host, so plugin resources resolve for the host's current
        // screen and configuration.
        Resources resources = null;
        try {
            // 1、构造 AssetManager 并反射调用 addAssetPath 添加插件 jar 路径
            AssetManager assetManager = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, pluginJarPath);
            // 2、用该 AssetManager 构造 Resources
            resources = new Resources(assetManager,
                    sContext.getResources().getDisplayMetrics(),
                    sContext.getResources().getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }


    /**
     * Debug path used instead of pluginUpdate. The loader comes from the APK recorded by
     * SdkToolsLoader.checkUseTools and is null when that package fails the signature check. Native
     * libs come from that APK; if none can be extracted, the bundled jar is copied and its so used
     * instead. No plugin instance is created here, so loadAdPlugin returns the placeholder unless
     * reload sets one.
     */
    private void loadSdkTools() {
        ClientLogger.i(TAG, "-- debug mode -- ");
        // debug mode
        // DexClassLoader
        try {
            dexClassLoader = SdkToolsLoader.getDexClassLoader(sContext, dexOutputDir.getAbsolutePath());
            if (null != dexClassLoader && pluginJarPath != null && dexOutputDir != null) {
                // 解压SO文件
                File soDir = PluginHelper.releaseSoFromApk(SdkToolsLoader.getApkPath(), homeDir.getAbsolutePath(), deviceCpuABI);
                ClientLogger.i(TAG, "SdkTools soDir= " + (soDir != null ? soDir.getPath() : null));
                if (null == soDir) {
                    copyJarAndReleaseSo();
                } else {
                    ClientGlobalConfig.getInstance().setPluginSoDir(sContext, soDir);
                }
            }
        } catch (Exception e) {
            ClientLogger.i(TAG, "loadSdkTools Exception = " + e.getMessage());
        }

    }

    /**
     * 插件重加载
     *
     * 释放新插件的 so；updateCode 为 1 时在主线程初始化新插件并替换当前插件，
     * 初始化失败则回退到基础插件
     */
    public void reload(File fileDir, final AdPlugin updatePlugin, int updateCode) {
        // fileDir is the new plugin's jar or apk, which is passed to releaseSo. The switch is
        // posted to the main looper, so this method returns before init has run, and any
        // updateCode other than 1 only extracts so files.
        ClientLogger.clientLog(TAG, "reload enter , update = %s", updateCode);
        try {
            releaseSo(fileDir);
            // 插件加载
            if (updateCode == 1) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (null == sdkConfiguration) {
                                updatePlugin.init(sContext);
                            } else {
                                updatePlugin.init(sContext, sdkConfiguration);
                            }
                            // Assigned only after init returns, so loadAdPlugin never hands out an
                            // uninitialized replacement.
                            adPlugin = updatePlugin;
                        } catch (Exception e) {
                            e.printStackTrace();
                            ClientLogger.i(TAG, "reload adPlugin init exception = " + e.getMessage());
                            adPlugin = baseAdPlugin;
                        }
                    }
                });
            }
        } catch (Exception e) {
            ClientLogger.clientLog(TAG, "reload Exception = %s", Log.getStackTraceString(e));
            // Falls back to the plugin from the jar if extraction or posting throws.
            adPlugin = baseAdPlugin;
        }
    }


    private String buildEnvString() {
        return buildEnvString(null, null);
    }

    private String buildEnvString(Throwable exp) {
        return buildEnvString(null, exp);
    }

    /**
     * Builds a snapshot of paths, versions and the error for reports, with comma-separated
     * sections, e.g. "pluginJarPath exists = true , path = ...,dexOutputDir ...,homeDir
     * ...,sdkVersion = 300,pluginVersion = 305," followed by the stack trace when exp is given.
     */
    private String buildEnvString(String extMessage, Throwable exp) {
        StringBuilder sb = new StringBuilder();
        if (pluginJarPath == null) {
            sb.append("pluginJarPath null");
        } else {
            File temp = new File(pluginJarPath);
            sb.append("pluginJarPath exists = ").append(temp.exists()).append(" , path = ").append(temp.getAbsolutePath());
        }
        sb.append(",");
        if (dexOutputDir == null) {
            sb.append("dexOutputDir null");
        } else {
            sb.append("dexOutputDir exists = ").append(dexOutputDir.exists()).append(" , path = ").append(dexOutputDir.getAbsolutePath());
        }
        sb.append(",");
        if (homeDir == null) {
            sb.append("homeDir null");
        } else {
            sb.append("homeDir exists = ").append(homeDir.exists()).append(" , path = " + homeDir.getAbsolutePath());
        }
        sb.append(",");
        sb.append("sdkVersion = ").append(sdkVersion);
        sb.append(",");
        sb.append("pluginVersion = ").append(pluginVersion);
        sb.append(",");
        if (exp != null) {
            sb.append("exp = ").append(Log.getStackTraceString(exp));
        }
        if (!TextUtils.isEmpty(extMessage)) {
            sb.append("extMessage = ").append(extMessage);
        }
        return sb.toString();
    }

}
