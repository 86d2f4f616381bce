/*
 * Sends error reports to the URL from ClientGlobalConfig. Every startReport overload wraps its
 * arguments in a ReportData, and the last one serialises it with the given context, logs it
 * indented and submits it as a JSON POST at high priority. The reply is only logged; nothing is
 * retried or returned to the caller.
 */
package com.talmetec.sdk.client.report;

import android.content.Context;
import android.util.Log;

import com.talmetec.sdk.client.config.ClientGlobalConfig;
import com.talmetec.sdk.common.net.NetJsonPostRequest;
import com.talmetec.sdk.common.net.NetListener;
import com.talmetec.sdk.common.net.NetRequest;
import com.talmetec.sdk.common.net.NetResponse;
import com.talmetec.sdk.common.net.NetSubmitter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常上报管理器
 */

public class ReportManager {

    static final String TAG ="ReportManager";
    /**
     * Created eagerly when the class loads; getDefault always returns this single instance, which
     * holds no per-report state.
     */
    static final ReportManager reportManager = new ReportManager();

    public static ReportManager getDefault(){
        return reportManager;
    }

    public void startReport(Context context,int typeCode){
        startReport(context, ReportData.obtain(typeCode));
    }
    public void startReport(Context context,int typeCode, String message){
        startReport(context, ReportData.obtain(typeCode, message));
    }
    public void startReport(Context context,int typeCode, Throwable throwable){
        // The full stack trace text becomes the message; for a null throwable Android's Log
        // returns an empty string.
        String errorMsg = Log.getStackTraceString(throwable);
        startReport(context, ReportData.obtain(typeCode, errorMsg));
    }
    public void startReport(Context context, ReportData reportData){
        Log.i(TAG, "startReport enter");
        JSONObject jsonObject = reportData.toJSON(context);
        NetJsonPostRequest request = NetJsonPostRequest.create(ClientGlobalConfig.getInstance().getUrlReport(), jsonObject);
        try {
            // The indent of 4 affects only the log text, and a JSONException here is caught so the
            // submission below still happens.
            Log.i(TAG, jsonObject.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each call creates a submitter from the shared factory; the listener passed with it only
        // logs the status code, the body or the exception.
        NetSubmitter.sFactory.create().submit(request, NetSubmitter.Priority.High, new NetListener() {
            @Override
            public void onResponse(NetRequest request, NetResponse response) {
                Log.i(TAG, "statusCode = " + response.getStatusCode()+" , tid = "+ Thread.currentThread().getId());
                try {
                    Log.i(TAG, "onResponse = " + response.getStringContent());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onException(Exception e) {
                Log.i(TAG, "onException = " + e);
            }
        });
    }
}
