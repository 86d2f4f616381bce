package com.talmetec.sdk.client.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.talmetec.sdk.client.ClientAes;
import com.talmetec.sdk.client.config.ClientGlobalConfig;
import com.talmetec.sdk.common.device.DeviceInfo;
import com.talmetec.sdk.common.log.ClientLogger;
import com.talmetec.sdk.common.net.NetFileRequest;
import com.talmetec.sdk.common.net.NetJsonPostRequest;
import com.talmetec.sdk.common.net.NetListener;
import com.talmetec.sdk.common.net.NetRequest;
import com.talmetec.sdk.common.net.NetResponse;
import com.talmetec.sdk.common.net.NetSubmitter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    final static String TAG = "UDTMGR";

    static final UpdateManager updateManager = new UpdateManager();

    SharedPreferences sp;

    AtomicBoolean fetching = new AtomicBoolean(false);

    private DeviceInfo deviceInfo;

    public static UpdateManager getDefault() {
        return updateManager;
    }

    void init(Context context) {
        sp = context.getSharedPreferences("update_manager_" + ClientGlobalConfig.getInstance().getSdkVersion(), Context.MODE_PRIVATE);
    }

    private void checkInit(Context context) {
        if (sp == null) {
            init(context);
        }
    }

    public void update(final Context context, final UpdateCallback updateCallback) {
        ClientLogger.clientLog(TAG, "start fetch enter , fetching = %s", fetching.get());
        checkInit(context);
        if (fetching.compareAndSet(false, true)) {
            startFetch(context, updateCallback);
        }
    }

    public void downLoad(String jarUrl, File savePath, String fileName, UpdateCallback updateCallback) {
        startDownload(jarUrl, savePath, fileName, updateCallback);
    }
    // 启动fetch
    private void startFetch(final Context context, final UpdateCallback updateCallback) {
        ClientLogger.i(TAG, "startFetch enter");
        JSONObject jsonObject = new JSONObject();
        deviceInfo = new DeviceInfo(context);
        try {
            jsonObject.put("sdk_version", ClientGlobalConfig.getInstance().getSdkVersion());
            jsonObject.put("app_package", deviceInfo.getPackageName());
            jsonObject.put("app_version", deviceInfo.getAPPVersion());
            jsonObject.put("device_id", deviceInfo.getDeviceUserId());
            jsonObject.put("phone_brand", deviceInfo.getDeviceBrand());
            jsonObject.put("phone_model", deviceInfo.getDeviceModel());
            jsonObject.put("os_version", deviceInfo.getOsVersion());
            jsonObject.put("plg_version", getLastPluginVersionCode(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientLogger.clientLog("Rest = {sdk_version: " + ClientGlobalConfig.getInstance().getSdkVersion() + ", app_package: " + deviceInfo.getPackageName() + ", plg_version: " + getLastPluginVersionCode(context) + "}");
        NetJsonPostRequest request = NetJsonPostRequest.create(ClientGlobalConfig.getInstance().getUrlFetchPlugin(), jsonObject);
        try {
            ClientLogger.i(TAG, jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetSubmitter.sFactory.create().submit(request, NetSubmitter.Priority.High, new NetListener() {
            @Override
            public void onResponse(NetRequest netRequest, NetResponse netResponse) {
                ClientLogger.clientLog(TAG, "Response status code = %s , tid = %s", netResponse.getStatusCode(), Thread.currentThread().getId());
                String decodeContent = null;
                if (netResponse.getStatusCode() == 200) {
                    try {
                        decodeContent = ClientAes.decode(netResponse.getStringContent());
                        if (!TextUtils.isEmpty(decodeContent)) {
                            ClientLogger.i(TAG, "onResponse decodeContent = " + decodeContent);
                            JSONObject jsonContent = new JSONObject(decodeContent);
                            UpdateInfo updateInfo = UpdateInfo.build(jsonContent);
                            ClientLogger.clientLog("Resp = {sdkVersionCode: " + updateInfo.getSdkVersionCode() + ", updateNow: " + updateInfo.getUpdateNow() + "}");
                            handleUpdateInfo(context, updateInfo, updateCallback);
                        } else {
                            onFetchEnd(UpdateCode.CODE_FETCH_PLUGIN_INFO_EMPTY, updateCallback);
                            ClientLogger.clientLog(TAG, "onResponse not found content");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        onFetchEnd(UpdateCode.CODE_FETCH_PLUGIN_INFO_READ_FAIL, updateCallback);
                        ClientLogger.clientLog(TAG, "onResponse IOException = %s", Log.getStackTraceString(e));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onFetchEnd(UpdateCode.CODE_FETCH_PLUGIN_INFO_JSON_FAIL, updateCallback);
                        ClientLogger.clientLog(TAG, "onResponse JSONException = %s", Log.getStackTraceString(e));
                    } catch (ClientAes.AESDecodeException e) {
                        e.printStackTrace();
                        onFetchEnd(UpdateCode.CODE_FETCH_PLUGIN_INFO_DECODE_FAIL, updateCallback);
                        ClientLogger.clientLog(TAG, "onResponse DecodeException = %s", Log.getStackTraceString(e));
                    }

                } else {
                    onFetchEnd(UpdateCode.CODE_FETCH_PLUGIN_INFO_BAD_STATUS, updateCallback);
                }
            }

            @Override
            public void onException(Exception e) {
                ClientLogger.clientLog(TAG, "onException = %s", Log.getStackTraceString(e));
                onFetchEnd(UpdateCode.CODE_FETCH_PLUGIN_INFO_FAIL, updateCallback);
                fetching.set(false);
            }
        });
    }

    private void onFetchEnd(int code, UpdateCallback updateCallback) {
        ClientLogger.i(TAG, "onFetchEnd enter , code = " + code);
        fetching.set(false);
        updateCallback.callback(code, null);
    }

    // 处理插件更新策略下发更新：
    // 1.根据serverVersionCode 跟 localVersionCode 比较确定是否需要回滚
    private void handleUpdateInfo(final Context context, final UpdateInfo updateInfo, final UpdateCallback updateCallback) {
        ClientLogger.i(TAG, "handleUpdateInfo enter");
        int serverVersionCode = updateInfo.getSdkVersionCode();
        ClientLogger.i(TAG, "serverServerCode = " + serverVersionCode);
        int localVersionCode = getLastPluginVersionCode(context);
        ClientLogger.i(TAG, "localVersionCode = " + localVersionCode);
        if (serverVersionCode == -1000) {//要求客户端回滚
            if (localVersionCode != ClientGlobalConfig.getInstance().getSdkVersion()) {
                saveLastPluginVersionCode(context, serverVersionCode);
                ClientLogger.i(TAG, "go to rollback");
            }
            onFetchEnd(UpdateCode.UNKNOWN, updateCallback);
        } else if (serverVersionCode == localVersionCode) {
            ClientLogger.i(TAG, "handleUpdateInfo (serverServerCode == localVersionCode)");
            onFetchEnd(UpdateCode.UNKNOWN, updateCallback);
        } else if (TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
            onFetchEnd(UpdateCode.CODE_DOWNLOAD_URL_EMPTY, updateCallback);
            ClientLogger.i(TAG, "download url empty");
        } else {
            startDownload(context, updateInfo, updateCallback);
        }
    }

    private void startDownload(final Context context, final UpdateInfo updateInfo, final UpdateCallback updateCallback) {
        ClientLogger.clientLog(TAG, "start dl enter");
        NetFileRequest request = NetFileRequest.create(updateInfo.getDownloadUrl());
        NetSubmitter.sFactory.create().submit(request, NetSubmitter.Priority.High, new NetListener() {
            @Override
            public void onResponse(NetRequest request, NetResponse response) {
                ClientLogger.clientLog(TAG, "dl complete");
                String pluginSubDirName = String.valueOf(updateInfo.getSdkVersionCode());
                String pluginFileName = ClientGlobalConfig.getInstance().getRunPluginFileName();
                File pluginDir = ClientGlobalConfig.getInstance().getPluginDir(context);
                File versionPluginDir = new File(pluginDir, pluginSubDirName);
                if (!versionPluginDir.exists()) {
                    versionPluginDir.mkdirs();
                }
                File newPlugin = new File(versionPluginDir, pluginFileName);
                if (newPlugin.exists()) {
                    newPlugin.delete();
                }
                try {
                    File tmp = response.getFile(newPlugin.getAbsolutePath());
                    ClientLogger.i(TAG, "newPluginFile onResponse = " + tmp.exists() + " , path = " + tmp.getAbsolutePath());
                    if (tmp.exists()) {
                        //校验jar包，是否符合业务需求
                        boolean checkResult = JarChecker.check(context, tmp, updateInfo,deviceInfo.getPackageName());
                        if (checkResult) {
                            ClientLogger.clientLog(TAG, "dl file check success");
                            boolean backupResult = backupCurrentRunPlugin(context);
                            if (backupResult) {
                                saveLastPluginVersionCode(context, updateInfo.getSdkVersionCode());
                                fetching.set(false);
                                updateCallback.callback(UpdateCode.CODE_UPDATE_SUCCESS, tmp);
                            } else {
                                onFetchEnd(UpdateCode.CODE_BACKUP_FAIL, updateCallback);
                            }
                        } else {
                            ClientLogger.clientLog(TAG, "dl file check fail");
                            tmp.delete();
                            onFetchEnd(UpdateCode.CODE_DOWNLOAD_JAR_FILE_INVALID, updateCallback);
                        }
                    } else {
                        ClientLogger.clientLog(TAG, "dl file not found");
                        onFetchEnd(UpdateCode.CODE_DOWNLOAD_PLUGIN_FILE_NOT_FOUND, updateCallback);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ClientLogger.clientLog(TAG, "start dl IOException = %s", Log.getStackTraceString(e));
                    onFetchEnd(UpdateCode.CODE_DOWNLOAD_PLUGIN_FILE_WRITE_FAIL, updateCallback);
                }
            }

            @Override
            public void onException(Exception e) {
                ClientLogger.clientLog(TAG, "start dl onException = %s", Log.getStackTraceString(e));
                onFetchEnd(UpdateCode.CODE_DOWNLOAD_PLUGIN_FAIL, updateCallback);
            }
        });
    }

    /**
     * 单独异步下载jar packages包
     * @param jarUrl
     * @param jarSavePath
     * @param fileName
     * @param updateCallback
     */
    private void startDownload(String jarUrl, final File jarSavePath, final String fileName , final UpdateCallback updateCallback) {
        NetFileRequest request = NetFileRequest.create(jarUrl);
        NetSubmitter.sFactory.create().submit(request, NetSubmitter.Priority.High, new NetListener() {
            @Override
            public void onResponse(NetRequest request, NetResponse response) {
                File newPlugin = new File(jarSavePath, fileName);
                if (!newPlugin.exists()) {
                    try {
                        File tmp = response.getFile(newPlugin.getAbsolutePath());
                        if (tmp.exists()) {
                            updateCallback.callback(1, tmp);
                        } else {
                            updateCallback.callback(0, "downLoad fail");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        updateCallback.callback(0, "downLoad fail");
                    }
                } else {
                    updateCallback.callback(0, "file exists");
                }
            }

            @Override
            public void onException(Exception e) {
                updateCallback.callback(0, e.getMessage());
            }
        });
    }

    private boolean backupCurrentRunPlugin(Context context) {

        return true;
    }

    // 获取上一次下载好的插件版本号
    public int getLastPluginVersionCode(Context context) {
        checkInit(context);
        return sp.getInt("plugin_last_version_code", ClientGlobalConfig.getInstance().getSdkVersion());
    }

    // 移除上一次下载好的插件版本pref记录
    public void removeLastPluginVersionCode(Context context) {
        checkInit(context);
        sp.edit().remove("plugin_last_version_code").commit();
    }

    // 保存插件 versionCode
    public void saveLastPluginVersionCode(Context context, int versionCode) {
        checkInit(context);
        sp.edit().putInt("plugin_last_version_code", versionCode).commit();
    }

    public void setPluginSoDir(Context context, String fileDir) {
        checkInit(context);
        sp.edit().putString("plugin_so_dir", fileDir).commit();
    }

    public String getPluginSoDir(Context context) {
        checkInit(context);
        return sp.getString("plugin_so_dir", "");
    }

}
