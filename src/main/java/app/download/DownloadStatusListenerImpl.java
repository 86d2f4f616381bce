/*
 * Receives download-service callbacks and turns them into ad tracking: task events and progress go
 * straight to AdDeliverManager, finished downloads are installed and reported, and package
 * broadcasts are matched back to download tasks. Tasks are looked up through the download
 * component fetched from ComponentManager; when that component is absent, lookups yield no task
 * and reporting is skipped. Every AdEventReporter and AdTrackReporter call concerns the
 * AdInfoModel attached to a task, so events for tasks without one are dropped.
 */
package app.download;

import android.content.Context;
import android.text.TextUtils;

import app.apk.ApkChannelReader;
import app.component.ComponentManager;

import com.commonbusiness.commponent.download.DownloadListener;
import com.commonbusiness.commponent.download.DownloadStatus;
import com.commonbusiness.commponent.download.DownloadStatusIface;
import com.commonbusiness.commponent.download.DownloadTask;
import com.commonbusiness.commponent.download.IDownloadService;
import com.commonbusiness.v1.db.model.AdInfoModel;
import com.mimetec.app.ad.reward.RewardApkDownloader;
import com.mimetec.app.deliver.AdDeliverManager;
import com.mimetec.app.deliver.AdEventReporter;
import com.mimetec.app.deliver.AdTrackReporter;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;

public class DownloadStatusListenerImpl implements DownloadStatusIface {
    public static final String TAG = "DownLoadStatustIfaceImpl";



    @Override
    public void onInit() {
    }

    @Override
    public void onDownloadList(List<String> packageNames) {
    }


    /**
     * Passed through unchanged; this class adds no handling of its own.
     */
    @Override
    public void onTaskEvent(int eventCode, String tag, String data) {
        AdDeliverManager.getInstance().onTaskEvent(eventCode, tag, data);
    }

    /**
     * Same pass-through, for progress updates.
     */
    @Override
    public void onDownloadProgress(String tag, int progress, int state, String packageName, String path) {
        AdDeliverManager.getInstance().onDownloadProgress(tag, progress, state, packageName, path);
    }

    /**
     * Installs the finished file first, then reports download-finished and, if installation
     * started, install-started for the task's ad. Because installing comes before the lookup, a
     * file is installed even when no stored task is found afterwards.
     */
    @Override
    public void onDownloadFinished(Context context, DownloadTask task) {

        boolean isInstallSuccess = false;
        IDownloadService downloadService = (IDownloadService) ComponentManager.getInstance().getComponent("component.bobo.download");
        String packageName = task.packageName;
        // Tasks tagged BB_GAME_PARAMS install directly; others install when isAutoInstall allows,
        // and otherwise the task is updated to status 8888 in the download service.
        if (TextUtils.equals(task.paramsTag, "BB_GAME_PARAMS")) {
            isInstallSuccess = AppUtils.install(context, task.getFilePath());
        } else {
            if (isAutoInstall(task.source)) {
                isInstallSuccess = AppUtils.install(context, task.getFilePath());
            } else {
                if (downloadService != null) {
                    downloadService.updateTask(task.downloadId, 8888);
                }
            }
        }
        DownloadTask homeDownloadTask = null;
        // The task is fetched again by package name instead of using the callback's task, so the
        // status checked below is what the download service has stored.
        if (downloadService != null) {
            homeDownloadTask = downloadService.findTaskByPackage(packageName);
        }
        if (homeDownloadTask == null) {
            return;
        }
        // Event 318 and the download-finish track call need a FINISHED stored task with an ad
        // record; event 319 and the install-start call additionally need AppUtils.install to have
        // returned true.
        if (homeDownloadTask.status == DownloadStatus.FINISHED) {
            AdInfoModel adInfo = homeDownloadTask.getAdInfo();
            if (adInfo != null) {
                AdEventReporter.report(adInfo, 3, 318);
                AdTrackReporter.onDownloadFinish(adInfo);
                if (isInstallSuccess) {
                    AdEventReporter.report(adInfo, 3, 319);
                    AdTrackReporter.onInstallStart(adInfo);
                }
            }
        }
    }

    /**
     * An empty apkId means a system package broadcast identified by package name; a non-empty
     * apkId means a custom download action identified by apkId.
     */
    @Override
    public void onPackageBroadcast(Context context, String packageName, String apkId, String action) {
        if (TextUtils.isEmpty(apkId)) {
            // Keeps its initial value unless an added package's channel can be read; it is passed
            // to onPackageChanged either way.
            String apkChannel = "";
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                IDownloadService downloadService = (IDownloadService) ComponentManager.getInstance().getComponent("component.bobo.download");
                DownloadTask task = null;
                if (downloadService != null) {
                    task = downloadService.findTaskByPackage(packageName);
                }
                if (task != null) {
                    // Reading the channel from the installed APK's sourceDir can throw, for
                    // example if the package manager cannot find the package; the exception is
                    // printed and reporting continues without a channel.
                    try {
                        apkChannel = ApkChannelReader.readChannel(context.getPackageManager().getApplicationInfo(task.packageName, 0).sourceDir);
                        DebugLog.w(TAG, "ApkHttpDownloadTask : " + apkChannel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdInfoModel adInfo = task.getAdInfo();
                    // Every link down to the app info must be non-null; the installed package name
                    // and the channel are written onto the ad record before event 320 and the
                    // install-finish track call.
                    if (adInfo != null && adInfo.getBbAdApi() != null && adInfo.getBbAdApi().getAppInfo() != null) {
                        adInfo.getBbAdApi().getAppInfo().setAppPakcage(packageName);
                        adInfo.setApkChannel(apkChannel);
                        AdEventReporter.report(adInfo, 3, 320);
                        AdTrackReporter.onInstallFinish(adInfo);
                    }
                }
            } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                DebugLog.i("TAG", "onReceive 卸载应用 packageName = " + packageName);
                if (!TextUtils.isEmpty(packageName)) {
                }
            }
            // Only added and removed broadcasts with a package name reach AdDeliverManager, coded
            // 1 for added and 2 for removed.
            if (!TextUtils.isEmpty(packageName) && ("android.intent.action.PACKAGE_REMOVED".equals(action) || "android.intent.action.PACKAGE_ADDED".equals(action))) {
                AdDeliverManager.getInstance().onPackageChanged(packageName, "android.intent.action.PACKAGE_ADDED".equals(action) ? 1 : 2, apkChannel);
            }
        } else {
            // Custom actions find the task by apkId; without a task or its ad record nothing is
            // reported.
            IDownloadService downloadService = (IDownloadService) ComponentManager.getInstance().getComponent("component.bobo.download");
            DownloadTask task = null;
            if (downloadService != null) {
                task = downloadService.findTaskByApkId(apkId);
            }
            AdInfoModel info = null;
            if (task != null) {
                info = task.getAdInfo();
            }
            if (info != null) {
                // -1 means no event; unrecognised actions and failed installs leave it unchanged,
                // so nothing is reported for them.
                int eventType = -1;
                if ("game.yixia.tv.cplibrary.APK_DOWNLOAD_PAUSE".equals(action)) {
                    DebugLog.i(TAG, "onReceive 暂停下载 apkId = " + apkId);
                    eventType = 301;
                } else if ("game.yixia.tv.cplibrary.APK_DOWNLOAD_RESUME".equals(action)) {
                    DebugLog.i(TAG, "onReceive 继续下载 apkId = " + apkId);
                    eventType = 302;
                } else if ("game.yixia.tv.cplibrary.APK_DOWNLOAD_INSTALL".equals(action)) {
                    DebugLog.i(TAG, "onReceive 安装应用 apkId = " + apkId);
                    // task is non-null here, because info could only be set from it.
                    boolean isInstall = AppUtils.install(context, task.getFilePath());
                    if (isInstall) {
                        eventType = 303;
                    } else {
                        if (downloadService != null) {
                            downloadService.redownload(task.downloadId, (DownloadListener) null);
                        }
                        RewardApkDownloader.startDownload(context, info, null);
                    }
                }
                if (eventType != -1) {
                    AdEventReporter.report(info, 3, eventType);
                }
            }
        }
    }

    private boolean isAutoInstall(int source) {
        return true;
    }

    /**
     * Returns null for every event code; no custom events are handled.
     */
    @Override
    public Object onCustomEvent(int eventCode, Object param, Object... params) {
        return null;
    }

}
