/*
 * Holds one report event and turns it into the JSON body that ReportManager sends. obtain stamps
 * the current time and stores the action, type code and message. toJSON adds a fresh random
 * reportId, fixed channel and version fields, and device details read through a new DeviceInfo.
 */
package com.talmetec.sdk.client.report;

import android.content.Context;
import android.os.Build;

import com.talmetec.sdk.common.device.DeviceInfo;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 行为上报对案
 */

public class ReportData {

    /**
     * Private, so obtain is the only way to create an instance.
     */
    private ReportData(){

    }

    /**
     * 时间
     */
    public long time;
    /**
     * 行为
     */
    public String action;
    /**
     * 类型
     */
    public int typeCode;
    /**
     * 上报的消息内容
     */
    public String message;

    public static ReportData obtain(int typeCode){
        // The shorter overloads use the action "default", and this one also passes an empty
        // message.
        return obtain("default",typeCode,"");
    }
    public static ReportData obtain(int typeCode,String message){
        return obtain("default",typeCode, message);
    }
    public static ReportData obtain(String action,int typeCode,String message){
        ReportData reportData = new ReportData();
        // The time is taken when the event is obtained, not when it is serialised, so a report
        // keeps the moment it was created even if it is sent later.
        reportData.time = System.currentTimeMillis();
        reportData.action = action;
        reportData.typeCode = typeCode;
        reportData.message = message;

        return reportData;
    }

    public JSONObject toJSON(Context context){
        JSONObject jsonObject = new JSONObject();
        try{
            DeviceInfo deviceInfo = new DeviceInfo(context);

            // A new UUID on every call, so serialising the same object twice yields two different
            // reportId values.
            jsonObject.put("reportId", UUID.randomUUID().toString());

            jsonObject.put("action",action);
            jsonObject.put("time",time);
            jsonObject.put("typeCode",typeCode);
            jsonObject.put("channel", "PLUGIN71005");
            jsonObject.put("message",message);
            jsonObject.put("version",71005);
            jsonObject.put("deviceId",deviceInfo.getDeviceUserId());
            jsonObject.put("pkgName",deviceInfo.getPackageName());
            jsonObject.put("app_version",deviceInfo.getAPPVersion());
            jsonObject.put("imei",deviceInfo.getDeviceUserId());
            jsonObject.put("phone_brand",deviceInfo.getDeviceBrand());
            jsonObject.put("phone_model",deviceInfo.getDeviceModel());

            //系统版本，进行格式化。9==> 9.0.0;5.0==>5.0.0
            String osVersion = Build.VERSION.RELEASE;
            if(osVersion.length() == 1){
                osVersion = osVersion+".0.0";
            }
            if(osVersion.length() == 3){
                osVersion = osVersion+".0";
            }
            jsonObject.put("os_version",deviceInfo.getOsVersion());
            jsonObject.put("network_type",deviceInfo.getNetworkType());

        }catch (Exception e){
            // On any exception the fields already put are kept, and the partly filled object is
            // still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
