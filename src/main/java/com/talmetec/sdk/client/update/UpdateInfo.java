package com.talmetec.sdk.client.update;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {

    private String downloadUrl = "";
    private int sdkVersionCode = -1;
    private int taskVersionCode = -1;
    private String taskJarUrl = "";
    private int updateNow;

    public static UpdateInfo build(JSONObject jsonObject) throws JSONException {
        UpdateInfo info = new UpdateInfo();
        if (jsonObject.has("hotfix_jar_url")) {
            info.setDownloadUrl(jsonObject.getString("hotfix_jar_url"));
        }
        if (jsonObject.has("sdk_version_code")) {
            info.setSdkVersionCode(jsonObject.getInt("sdk_version_code"));
        }
        if (jsonObject.has("task_jar_url")) {
            info.setTaskJarUrl(jsonObject.getString("task_jar_url"));
        }
        if(jsonObject.has("task_version_code")){
            info.setTaskVersionCode(jsonObject.getInt("task_version_code"));
        }
        if(jsonObject.has("update_now")){
            info.setUpdateNow(jsonObject.getInt("update_now"));
        }
        return info;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public int getSdkVersionCode() {
        return sdkVersionCode;
    }

    public int getTaskVersionCode() {
        return taskVersionCode;
    }

    public void setTaskVersionCode(int taskVersionCode) {
        this.taskVersionCode = taskVersionCode;
    }

    public void setSdkVersionCode(int sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public String getTaskJarUrl() {
        return taskJarUrl;
    }

    public void setTaskJarUrl(String taskJarUrl) {
        this.taskJarUrl = taskJarUrl;
    }

    public int getUpdateNow() {
        return updateNow;
    }

    public void setUpdateNow(int updateNow) {
        this.updateNow = updateNow;
    }

    @Override
    public String toString() {
        return "HotfixInfo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", sdkVersionCode=" + sdkVersionCode +
                ", taskVersionCode=" + taskVersionCode +
                ", taskJarUrl='" + taskJarUrl + '\'' +
                ", updateNow='" + updateNow + '\'' +
                '}';
    }
}
