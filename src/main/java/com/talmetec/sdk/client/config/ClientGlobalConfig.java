/*
 * Holds global SDK settings in one eagerly created instance: the SDK version, the fetch and report
 * endpoints, and the on-disk layout for downloaded plugins. Directories hang off context.getDir,
 * which Android names with an app_ prefix, then jhads_plugin, then the SDK version, e.g.
 * app_sdk_analytics_com_plugin/jhads_plugin/71005. The plugin so directory is stored through
 * UpdateManager and mirrored in a field.
 */
package com.talmetec.sdk.client.config;

import android.content.Context;

import com.talmetec.sdk.client.update.UpdateManager;
import com.talmetec.sdk.common.log.ClientLogger;

import java.io.File;

/**
 * <p>功能描述：全局配置</p>
 * <p>作用：全局配置，单例模式，通过getInstance() 取全局变量</p>
 */

public class ClientGlobalConfig {
    public static final String LIB_DIR_NAME = "lib";
    /**
     * dex 存放目录
     */
    public static final String DEX_DIR_NAME = "dex";
    /**
     * 运行模块名称
     */
    private static final String RUN_PLUGIN_FILE_NAME = "run_plugin.jar";
    /**
     * 运行模块存放主目录
     */
    private static final String RUN_PLUGIN_FILE_PATH = "sdk_analytics_com_plugin";
    /**
     * 运行模块目录名称 + 版本 最终存放目录为 jhads_plugin/版本号
     */
    private static final String RUN_PLUGIN_FILE_CHILD_PATH = "jhads_plugin";

    private static final String URL_FETCH_PLUGIN = "https://plugin-server.example:8100/api/getAppVersion";
    private static final String URL_REPORT = "http://report-server.example:8100/api/sdklogV2";

    static final ClientGlobalConfig GLOBAL_CONFIG = new ClientGlobalConfig();

    /**
     * Also the last path segment of the plugin directory, so changing it moves plugins to a fresh
     * directory.
     */
    private int sdkVersion = 71005;
    private String reportUrl = URL_REPORT;
    private String fetchPluginUrl = URL_FETCH_PLUGIN;
    private File pluginSoDir;

    public static ClientGlobalConfig getInstance() {
        return GLOBAL_CONFIG;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public String getUrlReport() {
        return reportUrl;
    }

    public String getUrlFetchPlugin() {
        return fetchPluginUrl;
    }

    /**
     * mkdirs also creates the versioned plugin directory, which getPluginDir does not create.
     */
    public File getPluginDownloadTempDir(Context context) {
        File file = new File(getPluginDir(context), "download_temp");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public String getRunPluginFileName() {
        return RUN_PLUGIN_FILE_NAME;
    }

    /**
     * Creates jhads_plugin if missing but returns the versioned child without creating it; use
     * getPluginHomeDirWithSdkVersion when it must exist.
     */
    public File getPluginDir(Context context) {
        File file = new File(getPluginHomeDir(context), RUN_PLUGIN_FILE_CHILD_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, String.valueOf(getSdkVersion()));
    }

    public File getPluginHomeDir(Context context) {
        File file = context.getDir(RUN_PLUGIN_FILE_PATH, Context.MODE_PRIVATE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 带sdk版本号的插件目录，不存在时创建
     */
    public File getPluginHomeDirWithSdkVersion(Context context) {
        StringBuffer tempFilePath = new StringBuffer();
        // Resolves to the same path as getPluginDir, but this method creates it.
        tempFilePath.append(RUN_PLUGIN_FILE_CHILD_PATH).append("/").append(ClientGlobalConfig.getInstance().getSdkVersion());
        File file = new File(getPluginHomeDir(context), tempFilePath.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    /**
     * The jar path is only built, not created; its parent may not exist yet.
     */
    public File getDownloadPluginFile(Context context) {
        File home = getPluginDir(context);
        File file = new File(home, RUN_PLUGIN_FILE_NAME);
        return file;
    }


    /**
     * Reads the stored path from UpdateManager on every call rather than trusting the cached
     * field, then refreshes that field.
     */
    public File getPluginSoDir(Context context) {
        String pluginSoDir = UpdateManager.getDefault().getPluginSoDir(context);
        ClientLogger.i("ClientGlobalConfig  getPluginSoDir = ", pluginSoDir);
        this.pluginSoDir = new File(pluginSoDir);
        return this.pluginSoDir;
    }

    /**
     * soDir must be non-null; the path is persisted first, then cached.
     */
    public void setPluginSoDir(Context context, File soDir) {
        ClientLogger.i("ClientGlobalConfig  setPluginSoDir = ", soDir.getAbsolutePath());
        UpdateManager.getDefault().setPluginSoDir(context, soDir.getAbsolutePath());
        this.pluginSoDir = soDir;
    }
}
