/*
 * Converts the SDK's ad, report, download, preload and web-bridge model objects to and from
 * org.json objects by hand, implementing JsonCodec. toJson and fromJson each test the object's
 * runtime type through a chain of instanceof checks and hand it to a private per-type writer (the
 * …ToJson methods) or filler (the fill… methods). Each writer copies fields under fixed keys, and
 * the matching filler reads those same keys back with opt getters, so absent keys yield defaults
 * instead of exceptions. Each per-type method finishes by passing the same JSONObject to the
 * model's own afterToKsJson or afterKsJson hook. Nesting is resolved in the fillers: AdBaseInfo
 * rebuilds its image list, image size and AB params, and AdMaterialInfo rebuilds one
 * MaterialFeature per array element.
 */
package com.kwad.sdk.core.json;

import com.kwad.sdk.core.download.DownloadParams;
import com.kwad.sdk.core.preload.SplashPreloadManager;
import com.kwad.sdk.core.report.ReportInfo;
import com.kwad.sdk.core.report.ReportResult;
import com.kwad.sdk.core.response.model.ABParams;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.SdkConfigData;
import com.kwad.sdk.core.webview.jshandler.StatusHandler;
import com.kwad.sdk.core.webview.jshandler.WebCardVideoPositionHandler;
import com.kwad.sdk.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve any number of calls. Each writer/filler pair must agree
 * on every key string; renaming a key on one side only makes that field come back as its opt
 * default after a round trip.
 */
public class JsonSerializer implements JsonCodec {
    /**
     * Writes each download field under a key spelled exactly like the field, the same keys
     * fillDownloadParams reads. mAppSize travels as a long, and mTaskId and downloadPlace as ints.
     */
    private JSONObject downloadParamsToJson(DownloadParams downloadParams) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "mDownloadid", downloadParams.mDownloadid);
        JsonUtils.putValue(jSONObject, "mAppName", downloadParams.mAppName);
        JsonUtils.putValue(jSONObject, "mPkgname", downloadParams.mPkgname);
        JsonUtils.putValue(jSONObject, "mVersion", downloadParams.mVersion);
        JsonUtils.putValue(jSONObject, "mVersionCode", downloadParams.mVersionCode);
        JsonUtils.putValue(jSONObject, "mAppSize", downloadParams.mAppSize);
        JsonUtils.putValue(jSONObject, "mFileMd5", downloadParams.mFileMd5);
        JsonUtils.putValue(jSONObject, "mFileUrl", downloadParams.mFileUrl);
        JsonUtils.putValue(jSONObject, "mAppIcon", downloadParams.mAppIcon);
        JsonUtils.putValue(jSONObject, "mShortDesc", downloadParams.mShortDesc);
        JsonUtils.putValue(jSONObject, "mTaskId", downloadParams.mTaskId);
        JsonUtils.putValue(jSONObject, "filePath", downloadParams.filePath);
        JsonUtils.putValue(jSONObject, "downloadPlace", downloadParams.downloadPlace);
        // The hook runs after every listed key is in place, so it sees the full object, and a put
        // it makes on one of these keys replaces the value written above.
        downloadParams.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * cacheTime and expiredTime are written as the longs that fillPreLoadItem reads back with
     * optLong, and preloadId as a string.
     */
    private JSONObject preLoadItemToJson(SplashPreloadManager.PreLoadItem preLoadItem) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "cacheTime", preLoadItem.cacheTime);
        JsonUtils.putValue(jSONObject, "expiredTime", preLoadItem.expiredTime);
        JsonUtils.putValue(jSONObject, "preloadId", preLoadItem.preloadId);
        preLoadItem.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * isValidReturned goes out as the int that fillPreLoadPara reads with optInt, and spreadTime
     * as a long.
     */
    private JSONObject preLoadParaToJson(SplashPreloadManager.PreLoadPara preLoadPara) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "spreadTime", preLoadPara.spreadTime);
        JsonUtils.putValue(jSONObject, "isValidReturned", preLoadPara.isValidReturned);
        preLoadPara.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Writes only code and msg; fillReportResult reads code as an int and msg as a string.
     */
    private JSONObject reportResultToJson(ReportResult.ResultCode resultCode) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "code", resultCode.code);
        JsonUtils.putValue(jSONObject, "msg", resultCode.msg);
        resultCode.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Flat copy of the report detail fields; the numeric ones come back through optInt in
     * fillReportDetail and the rest through optString, so a round trip keeps each field's type.
     */
    private JSONObject reportDetailToJson(ReportInfo.ReportDetail reportDetail) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "photoPlaySecond", reportDetail.photoPlaySecond);
        JsonUtils.putValue(jSONObject, "itemClickType", reportDetail.itemClickType);
        JsonUtils.putValue(jSONObject, "itemCloseType", reportDetail.itemCloseType);
        JsonUtils.putValue(jSONObject, "elementType", reportDetail.elementType);
        JsonUtils.putValue(jSONObject, "payload", reportDetail.payload);
        JsonUtils.putValue(jSONObject, "deeplinkType", reportDetail.deeplinkType);
        JsonUtils.putValue(jSONObject, "downloadSource", reportDetail.downloadSource);
        JsonUtils.putValue(jSONObject, "isPackageChanged", reportDetail.isPackageChanged);
        JsonUtils.putValue(jSONObject, "installedFrom", reportDetail.installedFrom);
        JsonUtils.putValue(jSONObject, "downloadFailedReason", reportDetail.downloadFailedReason);
        JsonUtils.putValue(jSONObject, "isChangedEndcard", reportDetail.isChangedEndcard);
        JsonUtils.putValue(jSONObject, "serverPackageName", reportDetail.serverPackageName);
        JsonUtils.putValue(jSONObject, "installedPackageName", reportDetail.installedPackageName);
        JsonUtils.putValue(jSONObject, "closeButtonImpressionTime", reportDetail.closeButtonImpressionTime);
        JsonUtils.putValue(jSONObject, "closeButtonClickTime", reportDetail.closeButtonClickTime);
        reportDetail.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Its keys are the ones fillABParams reads back, whether the input comes straight through
     * fromJson or out of the expParam string inside an AdBaseInfo.
     */
    private JSONObject abParamsToJson(ABParams aBParams) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "videoBlackAreaClick", aBParams.videoBlackAreaClick);
        JsonUtils.putValue(jSONObject, "videoBlackAreaNewStyle", aBParams.videoBlackAreaNewStyle);
        JsonUtils.putValue(jSONObject, "drawActionBarTimes", aBParams.drawActionBarTimes);
        JsonUtils.putValue(jSONObject, "showVideoAtH5", aBParams.showVideoAtH5);
        aBParams.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Mostly flat fields, but appImageUrl and appImageSize are handed to putValue unchanged, while
     * fillAdBaseInfo reads appImageUrl as a JSONArray of strings and appImageSize as a nested
     * JSONObject, so the written form must match those shapes for a round trip.
     */
    private JSONObject adBaseInfoToJson(AdInfo.AdBaseInfo adBaseInfo) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "creativeId", adBaseInfo.creativeId);
        JsonUtils.putValue(jSONObject, "adSourceType", adBaseInfo.adSourceType);
        JsonUtils.putValue(jSONObject, "adDescription", adBaseInfo.adDescription);
        JsonUtils.putValue(jSONObject, "adMarkIcon", adBaseInfo.adMarkIcon);
        JsonUtils.putValue(jSONObject, "adSourceDescription", adBaseInfo.adSourceDescription);
        JsonUtils.putValue(jSONObject, "adOperationType", adBaseInfo.adOperationType);
        JsonUtils.putValue(jSONObject, "adActionDescription", adBaseInfo.adActionDescription);
        JsonUtils.putValue(jSONObject, "adActionBarColor", adBaseInfo.adActionBarColor);
        JsonUtils.putValue(jSONObject, "adShowDuration", adBaseInfo.adShowDuration);
        JsonUtils.putValue(jSONObject, "appName", adBaseInfo.appName);
        JsonUtils.putValue(jSONObject, "appIconUrl", adBaseInfo.appIconUrl);
        JsonUtils.putValue(jSONObject, "appPackageName", adBaseInfo.appPackageName);
        JsonUtils.putValue(jSONObject, "appScore", adBaseInfo.appScore);
        JsonUtils.putValue(jSONObject, "appDownloadCountDesc", adBaseInfo.appDownloadCountDesc);
        JsonUtils.putValue(jSONObject, "appCategory", adBaseInfo.appCategory);
        JsonUtils.putValue(jSONObject, "appImageUrl", adBaseInfo.appImageUrl);
        JsonUtils.putValue(jSONObject, "appImageSize", adBaseInfo.appImageSize);
        JsonUtils.putValue(jSONObject, "appDescription", adBaseInfo.appDescription);
        JsonUtils.putValue(jSONObject, "enableSkipAd", adBaseInfo.enableSkipAd);
        JsonUtils.putValue(jSONObject, "skipSecond", adBaseInfo.skipSecond);
        JsonUtils.putValue(jSONObject, "ecpm", adBaseInfo.ecpm);
        JsonUtils.putValue(jSONObject, "videoPlayedNS", adBaseInfo.videoPlayedNS);
        JsonUtils.putValue(jSONObject, "productName", adBaseInfo.productName);
        // The AB params are stored as a nested JSON string
        JsonUtils.putValue(jSONObject, "expParam", adBaseInfo.mABParams.toJson().toString());
        JsonUtils.putValue(jSONObject, "showUrl", adBaseInfo.showUrl);
        JsonUtils.putValue(jSONObject, "clickUrl", adBaseInfo.clickUrl);
        JsonUtils.putValue(jSONObject, "convUrl", adBaseInfo.convUrl);
        // Runs after expParam and the URL keys are set, so the hook sees the complete object.
        adBaseInfo.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * retryH5TimeStep is written whatever its value; only on reading does a missing key fall back
     * to 2000.
     */
    private JSONObject adConversionInfoToJson(AdInfo.AdConversionInfo adConversionInfo) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "h5Url", adConversionInfo.h5Url);
        JsonUtils.putValue(jSONObject, "h5Type", adConversionInfo.h5Type);
        JsonUtils.putValue(jSONObject, "deeplinkUrl", adConversionInfo.deeplinkUrl);
        JsonUtils.putValue(jSONObject, "appDownloadUrl", adConversionInfo.appDownloadUrl);
        JsonUtils.putValue(jSONObject, "marketUrl", adConversionInfo.marketUrl);
        JsonUtils.putValue(jSONObject, "retryH5TimeStep", adConversionInfo.retryH5TimeStep);
        adConversionInfo.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * photoId, likeCount and commentCount are written as longs and read back with optLong; the
     * remaining numbers are ints.
     */
    private JSONObject materialFeatureToJson(AdInfo.AdMaterialInfo.MaterialFeature materialFeature) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "featureType", materialFeature.featureType);
        JsonUtils.putValue(jSONObject, "materialUrl", materialFeature.materialUrl);
        JsonUtils.putValue(jSONObject, "photoId", materialFeature.photoId);
        JsonUtils.putValue(jSONObject, "coverUrl", materialFeature.coverUrl);
        JsonUtils.putValue(jSONObject, "videoDuration", materialFeature.videoDuration);
        JsonUtils.putValue(jSONObject, "firstFrame", materialFeature.firstFrame);
        JsonUtils.putValue(jSONObject, "videoWidth", materialFeature.videoWidth);
        JsonUtils.putValue(jSONObject, "videoHeight", materialFeature.videoHeight);
        JsonUtils.putValue(jSONObject, "likeCount", materialFeature.likeCount);
        JsonUtils.putValue(jSONObject, "commentCount", materialFeature.commentCount);
        JsonUtils.putValue(jSONObject, "source", materialFeature.source);
        JsonUtils.putValue(jSONObject, "ruleId", materialFeature.ruleId);
        materialFeature.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * The list is stored under the key "materialFeature", not under the field's name, and
     * fillAdMaterialInfo reads that same key.
     */
    private JSONObject adMaterialInfoToJson(AdInfo.AdMaterialInfo adMaterialInfo) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "materialType", adMaterialInfo.materialType);
        // The whole feature list goes to putValue as one value, and fillAdMaterialInfo expects it
        // back as a JSONArray with one object per feature.
        JsonUtils.putValue(jSONObject, "materialFeature", adMaterialInfo.materialFeatureList);
        adMaterialInfo.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * preloadTips and validityPeriod are written as they are, so a round trip keeps the stored
     * values and the filler's fallbacks only come into play when the keys are absent.
     */
    private JSONObject adPreloadInfoToJson(AdInfo.AdPreloadInfo adPreloadInfo) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "preloadId", adPreloadInfo.preloadId);
        JsonUtils.putValue(jSONObject, "preloadType", adPreloadInfo.preloadType);
        JsonUtils.putValue(jSONObject, "preloadTips", adPreloadInfo.preloadTips);
        JsonUtils.putValue(jSONObject, "validityPeriod", adPreloadInfo.validityPeriod);
        adPreloadInfo.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Writes the splash fields; on reading, logoPosition and imageDisplaySecond have non-zero
     * fallbacks while the others default to 0 or "".
     */
    private JSONObject adSplashInfoToJson(AdInfo.AdSplashInfo adSplashInfo) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "logoPosition", adSplashInfo.logoPosition);
        JsonUtils.putValue(jSONObject, "skipSecond", adSplashInfo.skipSecond);
        JsonUtils.putValue(jSONObject, "mute", adSplashInfo.mute);
        JsonUtils.putValue(jSONObject, "skipTips", adSplashInfo.skipTips);
        JsonUtils.putValue(jSONObject, "speakerMuteIconUrl", adSplashInfo.speakerMuteIconUrl);
        JsonUtils.putValue(jSONObject, "speakerIconUrl", adSplashInfo.speakerIconUrl);
        JsonUtils.putValue(jSONObject, "imageDisplaySecond", adSplashInfo.imageDisplaySecond);
        adSplashInfo.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Writes width and height only; used for appImageSize on the read side through
     * fillMaterialSize.
     */
    private JSONObject materialSizeToJson(AdInfo.MaterialSize materialSize) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "width", materialSize.width);
        JsonUtils.putValue(jSONObject, "height", materialSize.height);
        materialSize.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * templateConfig here is the field as it is and is read back with optString, so it travels as
     * a string, not as a TemplateConfig object.
     */
    private JSONObject feedAdInfoToJson(AdStyleInfo.FeedAdInfo feedAdInfo) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "templateConfig", feedAdInfo.templateConfig);
        JsonUtils.putValue(jSONObject, "heightRatio", feedAdInfo.heightRatio);
        feedAdInfo.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Three string keys, mirrored one for one by fillTemplateConfig.
     */
    private JSONObject templateConfigToJson(SdkConfigData.TemplateConfig templateConfig) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "h5Url", templateConfig.h5Url);
        JsonUtils.putValue(jSONObject, "h5Version", templateConfig.h5Version);
        JsonUtils.putValue(jSONObject, "h5Checksum", templateConfig.h5Checksum);
        templateConfig.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * The four doubles go out under keys spelled with "Ration", and fillVideoPosition must use
     * that exact spelling to find them.
     */
    private JSONObject videoPositionToJson(WebCardVideoPositionHandler.VideoPosition videoPosition) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "leftMarginRation", videoPosition.leftMarginRation);
        JsonUtils.putValue(jSONObject, "topMarginRation", videoPosition.topMarginRation);
        JsonUtils.putValue(jSONObject, "widthRation", videoPosition.widthRation);
        JsonUtils.putValue(jSONObject, "heightWidthRation", videoPosition.heightWidthRation);
        videoPosition.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * Single status int, read back by fillStatusParams with optInt.
     */
    private JSONObject statusParamsToJson(StatusHandler.StatusParams statusParams) {
        JSONObject jSONObject = new JSONObject();
        JsonUtils.putValue(jSONObject, "status", statusParams.status);
        statusParams.afterToKsJson(jSONObject);
        return jSONObject;
    }

    /**
     * A null JSONObject leaves the target untouched. Otherwise every field is overwritten, and
     * absent keys give "" or 0, so filling an already populated object resets whatever the JSON
     * lacks. Example: {"mAppName":"x"} gives mAppName "x", mPkgname "", mAppSize 0, mTaskId 0.
     */
    private void fillDownloadParams(JSONObject jSONObject, DownloadParams downloadParams) {
        if (jSONObject != null) {
            downloadParams.mDownloadid = jSONObject.optString("mDownloadid");
            downloadParams.mAppName = jSONObject.optString("mAppName");
            downloadParams.mPkgname = jSONObject.optString("mPkgname");
            downloadParams.mVersion = jSONObject.optString("mVersion");
            // optString coerces a numeric JSON value, so a version code sent as 12 arrives as the
            // string "12".
            downloadParams.mVersionCode = jSONObject.optString("mVersionCode");
            downloadParams.mAppSize = jSONObject.optLong("mAppSize");
            downloadParams.mFileMd5 = jSONObject.optString("mFileMd5");
            downloadParams.mFileUrl = jSONObject.optString("mFileUrl");
            downloadParams.mAppIcon = jSONObject.optString("mAppIcon");
            downloadParams.mShortDesc = jSONObject.optString("mShortDesc");
            downloadParams.mTaskId = jSONObject.optInt("mTaskId");
            downloadParams.filePath = jSONObject.optString("filePath");
            downloadParams.downloadPlace = jSONObject.optInt("downloadPlace");
            // The hook runs after all fields are set, so it can read or adjust the filled values.
            downloadParams.afterKsJson(jSONObject);
        }
    }

    /**
     * With the key absent, cacheTime and expiredTime become 0 and preloadId becomes "", replacing
     * any earlier values.
     */
    private void fillPreLoadItem(JSONObject jSONObject, SplashPreloadManager.PreLoadItem preLoadItem) {
        if (jSONObject != null) {
            preLoadItem.cacheTime = jSONObject.optLong("cacheTime");
            preLoadItem.expiredTime = jSONObject.optLong("expiredTime");
            preLoadItem.preloadId = jSONObject.optString("preloadId");
            preLoadItem.afterKsJson(jSONObject);
        }
    }

    /**
     * An absent isValidReturned reads as 0 and an absent spreadTime as 0L.
     */
    private void fillPreLoadPara(JSONObject jSONObject, SplashPreloadManager.PreLoadPara preLoadPara) {
        if (jSONObject != null) {
            preLoadPara.spreadTime = jSONObject.optLong("spreadTime");
            preLoadPara.isValidReturned = jSONObject.optInt("isValidReturned");
            preLoadPara.afterKsJson(jSONObject);
        }
    }

    /**
     * An absent code becomes 0 and an absent msg "", so a response without these keys is
     * indistinguishable from one that sends 0 and "".
     */
    private void fillReportResult(JSONObject jSONObject, ReportResult.ResultCode resultCode) {
        if (jSONObject != null) {
            resultCode.code = jSONObject.optInt("code");
            resultCode.msg = jSONObject.optString("msg");
            resultCode.afterKsJson(jSONObject);
        }
    }

    /**
     * Each numeric field falls back to 0 and each string field to "" when its key is missing;
     * optInt also coerces a numeric string such as "3" to 3.
     */
    private void fillReportDetail(JSONObject jSONObject, ReportInfo.ReportDetail reportDetail) {
        if (jSONObject != null) {
            reportDetail.photoPlaySecond = jSONObject.optInt("photoPlaySecond");
            reportDetail.itemClickType = jSONObject.optInt("itemClickType");
            reportDetail.itemCloseType = jSONObject.optInt("itemCloseType");
            reportDetail.elementType = jSONObject.optInt("elementType");
            reportDetail.payload = jSONObject.optString("payload");
            reportDetail.deeplinkType = jSONObject.optInt("deeplinkType");
            reportDetail.downloadSource = jSONObject.optInt("downloadSource");
            reportDetail.isPackageChanged = jSONObject.optInt("isPackageChanged");
            reportDetail.installedFrom = jSONObject.optString("installedFrom");
            reportDetail.downloadFailedReason = jSONObject.optString("downloadFailedReason");
            reportDetail.isChangedEndcard = jSONObject.optInt("isChangedEndcard");
            reportDetail.serverPackageName = jSONObject.optString("serverPackageName");
            reportDetail.installedPackageName = jSONObject.optString("installedPackageName");
            reportDetail.closeButtonImpressionTime = jSONObject.optInt("closeButtonImpressionTime");
            reportDetail.closeButtonClickTime = jSONObject.optInt("closeButtonClickTime");
            reportDetail.afterKsJson(jSONObject);
        }
    }

    /**
     * Reached directly from fromJson and also from fillAdBaseInfo, which passes in the object
     * parsed from the expParam string.
     */
    private void fillABParams(JSONObject jSONObject, ABParams aBParams) {
        if (jSONObject != null) {
            aBParams.videoBlackAreaClick = jSONObject.optInt("videoBlackAreaClick");
            aBParams.videoBlackAreaNewStyle = jSONObject.optInt("videoBlackAreaNewStyle");
            aBParams.drawActionBarTimes = jSONObject.optString("drawActionBarTimes");
            aBParams.showVideoAtH5 = jSONObject.optInt("showVideoAtH5");
            aBParams.afterKsJson(jSONObject);
        }
    }

    /**
     * Rebuilds the nested members instead of updating them: appImageUrl, appImageSize and
     * mABParams each get a fresh instance on every call, so any earlier references to the old ones
     * no longer reflect this object.
     */
    private void fillAdBaseInfo(JSONObject jSONObject, AdInfo.AdBaseInfo adBaseInfo) {
        if (jSONObject != null) {
            adBaseInfo.creativeId = jSONObject.optLong("creativeId");
            adBaseInfo.adSourceType = jSONObject.optInt("adSourceType");
            adBaseInfo.adDescription = jSONObject.optString("adDescription");
            adBaseInfo.adMarkIcon = jSONObject.optString("adMarkIcon");
            adBaseInfo.adSourceDescription = jSONObject.optString("adSourceDescription");
            adBaseInfo.adOperationType = jSONObject.optInt("adOperationType");
            adBaseInfo.adActionDescription = jSONObject.optString("adActionDescription");
            adBaseInfo.adActionBarColor = jSONObject.optString("adActionBarColor");
            adBaseInfo.adShowDuration = jSONObject.optInt("adShowDuration");
            adBaseInfo.appName = jSONObject.optString("appName");
            adBaseInfo.appIconUrl = jSONObject.optString("appIconUrl");
            adBaseInfo.appPackageName = jSONObject.optString("appPackageName");
            adBaseInfo.appScore = jSONObject.optInt("appScore");
            adBaseInfo.appDownloadCountDesc = jSONObject.optString("appDownloadCountDesc");
            adBaseInfo.appCategory = jSONObject.optString("appCategory");
            // The list is created before the key is checked, so a missing or non-array appImageUrl
            // gives an empty list, not null.
            adBaseInfo.appImageUrl = new ArrayList<>();
            JSONArray optJSONArray = jSONObject.optJSONArray("appImageUrl");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    // Each element is cast to String, so the array must hold only strings for the
                    // cast to succeed; for ["a","b"] the list becomes [a, b] in array order.
                    adBaseInfo.appImageUrl.add((String) optJSONArray.opt(i));
                }
            }
            // optJSONObject returns null when the key is missing or not an object, and
            // fillMaterialSize then does nothing, so appImageSize keeps its default width and
            // height.
            adBaseInfo.appImageSize = new AdInfo.MaterialSize();
            fillMaterialSize(jSONObject.optJSONObject("appImageSize"), adBaseInfo.appImageSize);
            adBaseInfo.appDescription = jSONObject.optString("appDescription");
            adBaseInfo.enableSkipAd = jSONObject.optInt("enableSkipAd");
            adBaseInfo.skipSecond = jSONObject.optInt("skipSecond");
            adBaseInfo.ecpm = jSONObject.optInt("ecpm");
            adBaseInfo.videoPlayedNS = jSONObject.optString("videoPlayedNS");
            adBaseInfo.productName = jSONObject.optString("productName");
            // Created before parsing so that mABParams is non-null even when the parse below
            // throws.
            adBaseInfo.mABParams = new ABParams();
            try {
                // A missing key makes optString return "", and new JSONObject("") throws a
                // JSONException, which lands in the catch below.
                fillABParams(new JSONObject(jSONObject.optString("expParam")), adBaseInfo.mABParams);
            } catch (Exception unused) {
                // a missing or malformed expParam leaves the default AB params
            }
            adBaseInfo.showUrl = jSONObject.optString("showUrl");
            adBaseInfo.clickUrl = jSONObject.optString("clickUrl");
            adBaseInfo.convUrl = jSONObject.optString("convUrl");
            // The hook runs after the nested members are rebuilt, so it sees the new list, size
            // and AB params.
            adBaseInfo.afterKsJson(jSONObject);
        }
    }

    /**
     * Only retryH5TimeStep has a non-zero fallback; the URL fields become "" and h5Type 0 when
     * absent.
     */
    private void fillAdConversionInfo(JSONObject jSONObject, AdInfo.AdConversionInfo adConversionInfo) {
        if (jSONObject != null) {
            adConversionInfo.h5Url = jSONObject.optString("h5Url");
            adConversionInfo.h5Type = jSONObject.optInt("h5Type");
            adConversionInfo.deeplinkUrl = jSONObject.optString("deeplinkUrl");
            adConversionInfo.appDownloadUrl = jSONObject.optString("appDownloadUrl");
            adConversionInfo.marketUrl = jSONObject.optString("marketUrl");
            // The 2000 fallback applies only when the key is missing or not numeric; an explicit 0
            // in the JSON stays 0.
            adConversionInfo.retryH5TimeStep = jSONObject.optInt("retryH5TimeStep", 2000);
            adConversionInfo.afterKsJson(jSONObject);
        }
    }

    private void fillMaterialFeature(JSONObject jSONObject, AdInfo.AdMaterialInfo.MaterialFeature materialFeature) {
        if (jSONObject != null) {
            materialFeature.featureType = jSONObject.optInt("featureType");
            materialFeature.materialUrl = jSONObject.optString("materialUrl");
            materialFeature.photoId = jSONObject.optLong("photoId");
            materialFeature.coverUrl = jSONObject.optString("coverUrl");
            materialFeature.videoDuration = jSONObject.optInt("videoDuration");
            materialFeature.firstFrame = jSONObject.optString("firstFrame");
            materialFeature.videoWidth = jSONObject.optInt("videoWidth");
            materialFeature.videoHeight = jSONObject.optInt("videoHeight");
            materialFeature.likeCount = jSONObject.optLong("likeCount");
            materialFeature.commentCount = jSONObject.optLong("commentCount");
            materialFeature.source = jSONObject.optInt("source");
            materialFeature.ruleId = jSONObject.optString("ruleId");
            materialFeature.afterKsJson(jSONObject);
        }
    }

    /**
     * Replaces materialFeatureList with a new list whose length equals the JSON array's length, or
     * an empty list when the key is missing or not an array.
     */
    private void fillAdMaterialInfo(JSONObject jSONObject, AdInfo.AdMaterialInfo adMaterialInfo) {
        if (jSONObject != null) {
            // A missing or non-numeric materialType reads as 2, not 0.
            adMaterialInfo.materialType = jSONObject.optInt("materialType", 2);
            adMaterialInfo.materialFeatureList = new ArrayList<>();
            JSONArray optJSONArray = jSONObject.optJSONArray("materialFeature");
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length(); i++) {
                    AdInfo.AdMaterialInfo.MaterialFeature materialFeature = new AdInfo.AdMaterialInfo.MaterialFeature();
                    // optJSONObject returns null for an element that is not an object, so that
                    // feature keeps its defaults yet is still added; for [{"photoId":7}, 5] the
                    // list holds two features, the second with photoId 0.
                    fillMaterialFeature(optJSONArray.optJSONObject(i), materialFeature);
                    adMaterialInfo.materialFeatureList.add(materialFeature);
                }
            }
            adMaterialInfo.afterKsJson(jSONObject);
        }
    }

    /**
     * Two of the four fields have fallbacks other than "" or 0, so an empty JSON object still
     * yields non-empty tips and a non-zero validityPeriod.
     */
    private void fillAdPreloadInfo(JSONObject jSONObject, AdInfo.AdPreloadInfo adPreloadInfo) {
        if (jSONObject != null) {
            adPreloadInfo.preloadId = jSONObject.optString("preloadId");
            adPreloadInfo.preloadType = jSONObject.optInt("preloadType");
            // The fixed text is used only when preloadTips is absent; an explicit "" in the JSON
            // is kept as "".
            adPreloadInfo.preloadTips = jSONObject.optString("preloadTips", "已提前加载");
            // A missing or non-numeric validityPeriod becomes 604800.
            adPreloadInfo.validityPeriod = jSONObject.optInt("validityPeriod", 604800);
            adPreloadInfo.afterKsJson(jSONObject);
        }
    }

    /**
     * logoPosition defaults to 1 and imageDisplaySecond to 5 when absent; skipSecond and mute fall
     * back to 0.
     */
    private void fillAdSplashInfo(JSONObject jSONObject, AdInfo.AdSplashInfo adSplashInfo) {
        if (jSONObject != null) {
            adSplashInfo.logoPosition = jSONObject.optInt("logoPosition", 1);
            adSplashInfo.skipSecond = jSONObject.optInt("skipSecond");
            adSplashInfo.mute = jSONObject.optInt("mute");
            adSplashInfo.skipTips = jSONObject.optString("skipTips");
            adSplashInfo.speakerMuteIconUrl = jSONObject.optString("speakerMuteIconUrl");
            adSplashInfo.speakerIconUrl = jSONObject.optString("speakerIconUrl");
            adSplashInfo.imageDisplaySecond = jSONObject.optInt("imageDisplaySecond", 5);
            adSplashInfo.afterKsJson(jSONObject);
        }
    }

    /**
     * Also called from fillAdBaseInfo with the result of optJSONObject, so a null argument there
     * is expected and leaves the size at its defaults.
     */
    private void fillMaterialSize(JSONObject jSONObject, AdInfo.MaterialSize materialSize) {
        if (jSONObject != null) {
            materialSize.width = jSONObject.optInt("width");
            materialSize.height = jSONObject.optInt("height");
            materialSize.afterKsJson(jSONObject);
        }
    }

    /**
     * An absent heightRatio reads as NaN through optDouble, not 0, and templateConfig is read as a
     * plain string.
     */
    private void fillFeedAdInfo(JSONObject jSONObject, AdStyleInfo.FeedAdInfo feedAdInfo) {
        if (jSONObject != null) {
            feedAdInfo.templateConfig = jSONObject.optString("templateConfig");
            feedAdInfo.heightRatio = jSONObject.optDouble("heightRatio");
            feedAdInfo.afterKsJson(jSONObject);
        }
    }

    /**
     * Each of the three fields becomes "" when its key is absent.
     */
    private void fillTemplateConfig(JSONObject jSONObject, SdkConfigData.TemplateConfig templateConfig) {
        if (jSONObject != null) {
            templateConfig.h5Url = jSONObject.optString("h5Url");
            templateConfig.h5Version = jSONObject.optString("h5Version");
            templateConfig.h5Checksum = jSONObject.optString("h5Checksum");
            templateConfig.afterKsJson(jSONObject);
        }
    }

    /**
     * Any absent key sets its field to NaN, and every numeric comparison with NaN is false, so for
     * {"widthRation":0.5} only widthRation holds a usable number.
     */
    private void fillVideoPosition(JSONObject jSONObject, WebCardVideoPositionHandler.VideoPosition videoPosition) {
        if (jSONObject != null) {
            videoPosition.leftMarginRation = jSONObject.optDouble("leftMarginRation");
            videoPosition.topMarginRation = jSONObject.optDouble("topMarginRation");
            videoPosition.widthRation = jSONObject.optDouble("widthRation");
            videoPosition.heightWidthRation = jSONObject.optDouble("heightWidthRation");
            videoPosition.afterKsJson(jSONObject);
        }
    }

    /**
     * An absent status reads as 0.
     */
    private void fillStatusParams(JSONObject jSONObject, StatusHandler.StatusParams statusParams) {
        if (jSONObject != null) {
            statusParams.status = jSONObject.optInt("status");
            statusParams.afterKsJson(jSONObject);
        }
    }

    /**
     * The first matching instanceof wins, so if one of these types extended another, its place in
     * this chain would decide which writer runs. A null argument matches nothing and falls
     * through, as does any type not listed.
     */
    @Override
    public JSONObject toJson(Object obj) {
        if (obj instanceof AdInfo.AdBaseInfo) {
            return adBaseInfoToJson((AdInfo.AdBaseInfo) obj);
        }
        if (obj instanceof AdInfo.AdMaterialInfo.MaterialFeature) {
            return materialFeatureToJson((AdInfo.AdMaterialInfo.MaterialFeature) obj);
        }
        if (obj instanceof AdStyleInfo.FeedAdInfo) {
            return feedAdInfoToJson((AdStyleInfo.FeedAdInfo) obj);
        }
        if (obj instanceof AdInfo.AdSplashInfo) {
            return adSplashInfoToJson((AdInfo.AdSplashInfo) obj);
        }
        if (obj instanceof AdInfo.MaterialSize) {
            return materialSizeToJson((AdInfo.MaterialSize) obj);
        }
        if (obj instanceof SplashPreloadManager.PreLoadPara) {
            return preLoadParaToJson((SplashPreloadManager.PreLoadPara) obj);
        }
        if (obj instanceof AdInfo.AdMaterialInfo) {
            return adMaterialInfoToJson((AdInfo.AdMaterialInfo) obj);
        }
        if (obj instanceof ReportResult.ResultCode) {
            return reportResultToJson((ReportResult.ResultCode) obj);
        }
        if (obj instanceof ABParams) {
            return abParamsToJson((ABParams) obj);
        }
        if (obj instanceof StatusHandler.StatusParams) {
            return statusParamsToJson((StatusHandler.StatusParams) obj);
        }
        if (obj instanceof DownloadParams) {
            return downloadParamsToJson((DownloadParams) obj);
        }
        if (obj instanceof AdInfo.AdPreloadInfo) {
            return adPreloadInfoToJson((AdInfo.AdPreloadInfo) obj);
        }
        if (obj instanceof ReportInfo.ReportDetail) {
            return reportDetailToJson((ReportInfo.ReportDetail) obj);
        }
        if (obj instanceof SplashPreloadManager.PreLoadItem) {
            return preLoadItemToJson((SplashPreloadManager.PreLoadItem) obj);
        }
        if (obj instanceof SdkConfigData.TemplateConfig) {
            return templateConfigToJson((SdkConfigData.TemplateConfig) obj);
        }
        if (obj instanceof AdInfo.AdConversionInfo) {
            return adConversionInfoToJson((AdInfo.AdConversionInfo) obj);
        }
        if (obj instanceof WebCardVideoPositionHandler.VideoPosition) {
            return videoPositionToJson((WebCardVideoPositionHandler.VideoPosition) obj);
        }
        // Returned for null and for any unlisted type, so callers receive null instead of an empty
        // object.
        return null;
    }

    /**
     * Mutates obj in place and returns nothing. The type checks run in the same order as in
     * toJson. An unlisted type or a null obj is ignored, and a null JSONObject passes through to a
     * filler that leaves obj as it was.
     */
    @Override
    public void fromJson(JSONObject jSONObject, Object obj) {
        if (obj instanceof AdInfo.AdBaseInfo) {
            fillAdBaseInfo(jSONObject, (AdInfo.AdBaseInfo) obj);
        } else if (obj instanceof AdInfo.AdMaterialInfo.MaterialFeature) {
            fillMaterialFeature(jSONObject, (AdInfo.AdMaterialInfo.MaterialFeature) obj);
        } else if (obj instanceof AdStyleInfo.FeedAdInfo) {
            fillFeedAdInfo(jSONObject, (AdStyleInfo.FeedAdInfo) obj);
        } else if (obj instanceof AdInfo.AdSplashInfo) {
            fillAdSplashInfo(jSONObject, (AdInfo.AdSplashInfo) obj);
        } else if (obj instanceof AdInfo.MaterialSize) {
            fillMaterialSize(jSONObject, (AdInfo.MaterialSize) obj);
        } else if (obj instanceof SplashPreloadManager.PreLoadPara) {
            fillPreLoadPara(jSONObject, (SplashPreloadManager.PreLoadPara) obj);
        } else if (obj instanceof AdInfo.AdMaterialInfo) {
            fillAdMaterialInfo(jSONObject, (AdInfo.AdMaterialInfo) obj);
        } else if (obj instanceof ReportResult.ResultCode) {
            fillReportResult(jSONObject, (ReportResult.ResultCode) obj);
        } else if (obj instanceof ABParams) {
            fillABParams(jSONObject, (ABParams) obj);
        } else if (obj instanceof StatusHandler.StatusParams) {
            fillStatusParams(jSONObject, (StatusHandler.StatusParams) obj);
        } else if (obj instanceof DownloadParams) {
            fillDownloadParams(jSONObject, (DownloadParams) obj);
        } else if (obj instanceof AdInfo.AdPreloadInfo) {
            fillAdPreloadInfo(jSONObject, (AdInfo.AdPreloadInfo) obj);
        } else if (obj instanceof ReportInfo.ReportDetail) {
            fillReportDetail(jSONObject, (ReportInfo.ReportDetail) obj);
        } else if (obj instanceof SplashPreloadManager.PreLoadItem) {
            fillPreLoadItem(jSONObject, (SplashPreloadManager.PreLoadItem) obj);
        } else if (obj instanceof SdkConfigData.TemplateConfig) {
            fillTemplateConfig(jSONObject, (SdkConfigData.TemplateConfig) obj);
        } else if (obj instanceof AdInfo.AdConversionInfo) {
            fillAdConversionInfo(jSONObject, (AdInfo.AdConversionInfo) obj);
        } else if (obj instanceof WebCardVideoPositionHandler.VideoPosition) {
            fillVideoPosition(jSONObject, (WebCardVideoPositionHandler.VideoPosition) obj);
        }
    }
}
