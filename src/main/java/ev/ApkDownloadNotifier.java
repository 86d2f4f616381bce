/*
 * Shows and cancels status-bar notifications for APK downloads through one lazily created
 * instance. It covers waiting, started, progress, paused and failed states, a
 * finished-and-installed state, and one shared notice for lost network or removed storage. Each
 * state method picks a notification id from the apkId (the digits plus "1" for in-progress or "2"
 * for done, otherwise the id's hashCode) and records it per package name. showWaiting,
 * updateUndone and showDone hand their work to ThreadPools, while showStarted runs on the caller.
 * The id maps and builder cache are shared by pool threads and guarded by this object's lock, and
 * the cancel methods find ids by package name, so a notification must have been shown through
 * these methods before it can be cancelled that way.
 */
package ev;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.commonbusiness.commponent.download.DownloadStatus;
import com.download.v1.bean.ApkDownloadObject;
import com.download.v1.thread.ThreadPools;
import com.download.v1.utils.ApkDownloadReceiver;
import com.example.kgdownload.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import tv.yixia.component.third.image.ImageLoader;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.NotificationUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class ApkDownloadNotifier {
    /**
     * Created on the first getInstance call and never reset in this class; the Context passed
     * first is the one every later call uses.
     */
    private static ApkDownloadNotifier instance = null;
    /**
     * Shared id of the network-lost and storage-removed notices, so either one replaces the other,
     * and cancelEnvironment or clearAndClose removes whichever is showing.
     */
    public static final int NOTIFICATION_ID_ENVIRONMENT = 210;
    public static final int NOTIFY_TYPE_UNDONE = 1;
    public static final int NOTIFY_TYPE_DONE = 2;
    private static final String TAG = "ApkDownloadNotificationExt";

    private Context context;
    private NotificationManager notificationManager;
    /**
     * One builder reused by both environment notices; each call overwrites its title, text and tap
     * action before building.
     */
    private NotificationCompat.Builder networkBuilder;
    /**
     * Checked by showWaiting, showStarted, updateUndone, showDone and both environment notices;
     * when false they do nothing, and those that return a Notification return null.
     */
    private boolean enabled = true;
    /**
     * Per-download builders keyed by apkId.hashCode(), created lazily in getBuilderFor so
     * successive state updates for one download edit the same builder.
     */
    private SparseArrayCompat<NotificationCompat.Builder> builders;
    /**
     * Package name to in-progress notification id, written by showWaiting, showStarted and
     * updateUndone and read by cancelUndone and clearAndClose; a second download with the same
     * package name replaces the earlier entry.
     */
    private ArrayMap<String, Long> undoneIds;
    /**
     * Package name to done notification id, written by showDone and consumed by
     * cancelDoneByPackageName.
     */
    private ArrayMap<String, Long> doneIds;

    /**
     * Tap action that opens this app's launcher activity; used for in-progress custom layouts and
     * for finished downloads whose package is already installed.
     */
    private PendingIntent defaultPendingIntent;
    /**
     * Single builder shared by every done notification, unlike the per-download builders in the
     * builders cache.
     */
    private NotificationCompat.Builder installedBuilder;

    /**
     * NotificationUtils.beforeCreateNotificationBuilder runs with the same category string before
     * any builder is created, and defaultPendingIntent is assigned last, while it is still null.
     */
    private ApkDownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.beforeCreateNotificationBuilder(context, "Notification_ApkDownload_category", notificationManager);
        this.installedBuilder = NotificationUtils.createNotificationBuilder(this.context, "Notification_ApkDownload_category");
        this.networkBuilder = NotificationUtils.createNotificationBuilder(this.context, "Notification_ApkDownload_category");
        enabled = true;
        undoneIds = new ArrayMap<>();
        doneIds = new ArrayMap<>();
        defaultPendingIntent = getLaunchPendingIntent(this.context.getPackageName());
    }

    /**
     * Synchronized so concurrent first calls create a single instance; later calls ignore their
     * context argument.
     */
    public static synchronized ApkDownloadNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new ApkDownloadNotifier(context);
        }

        return instance;
    }

    /**
     * API 21 and later get the _24 icon resource, older versions the plain one; every notification
     * here uses it as the small icon.
     */
    public int getNotificationIcon() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_notification_24 : R.mipmap.ic_notification;
    }

    /**
     * Synchronized because pool threads call it concurrently. apkId must be non-null, or hashCode
     * throws, and the caller's catch drops the update.
     */
    private synchronized NotificationCompat.Builder getBuilderFor(ApkDownloadObject object) {
        if (builders == null) {
            builders = new SparseArrayCompat<>();
        }
        NotificationCompat.Builder builder = builders.get(object.apkId.hashCode());
        if (builder == null) {
            builder = NotificationUtils.createNotificationBuilder(context, "Notification_ApkDownload_category");
            builders.put(object.apkId.hashCode(), builder);
        }
        return builder;
    }

    /**
     * 等待中
     *
     * @param object ApkDownloadObject
     */
    public void showWaiting(final ApkDownloadObject object){
            // Returns at once; building and notifying run on a ThreadPools worker, so the
            // notification can appear after the caller has moved on. The wait text goes in as the
            // action argument with an empty status.
            if (enabled) {
                ThreadPools.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String statusTx = context.getString(R.string.kg_apk_down_state_wait);
                            Notification notification = updateUndoneNotification(getBuilderFor(object), object, "", statusTx);
                            long id = 0;
                            // Numeric ids get a decimal 1 appended, e.g. apkId "57" gives 571,
                            // which keeps it apart from the done id 572 of the same download; the
                            // long is narrowed to int for notify.
                            if(StringUtils.isNumber(object.apkId)) {
                                id = Long.valueOf(object.apkId+"1");
                                synchronized (ApkDownloadNotifier.this) { undoneIds.put(object.packageName, id); }
                            }else {
                                // Non-numeric ids use the string's hashCode as the notification
                                // id.
                                id = object.apkId.hashCode();
                                synchronized (ApkDownloadNotifier.this) { undoneIds.put(object.packageName, id); }
                            }
                            notificationManager.notify((int)id, notification);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
    }

    /**
     * 下载开始
     *
     * @param object ApkDownloadObject
     */
    public Notification showStarted(ApkDownloadObject object){
        Notification notification = null;
        // Unlike the other state methods, this builds and posts on the calling thread and returns
        // the Notification, or null when disabled or when building throws.
        if (enabled) {
            try {
                String status = context.getString(R.string.kg_apk_down_state_start_doing);
                String action = context.getString(R.string.kg_apk_down_state_stop);
                Notification built = updateUndoneNotification(getBuilderFor(object), object, status, action);
                long id = 0;
                if(StringUtils.isNumber(object.apkId)) {
                    id = Long.valueOf(object.apkId+"1");
                    synchronized (this) { undoneIds.put(object.packageName, id); }
                }else {
                    id = object.apkId.hashCode();
                    synchronized (this) { undoneIds.put(object.packageName, id); }
                }
                notificationManager.notify((int)id, built);
                notification = built;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return notification;
    }

    public void updateUndone(final ApkDownloadObject object){
            if (enabled) {
                String status = "";
                String action = "";
                // Texts are resolved on the caller thread before the work is queued. A status not
                // listed leaves both texts empty, and the three storage or network pause states
                // use fixed literal status text instead of string resources.
                switch (object.status) {
                    case FAILED:
                        status = context.getString(R.string.kg_down_state_failure);
                        action = context.getString(R.string.kg_apk_down_state_restart);
                        break;
                    case DOWNLOADING:
                        status = context.getString(R.string.kg_apk_down_state_doing);
                        action = context.getString(R.string.kg_apk_down_state_stop);
                        break;
                    case PAUSING:
                        status = context.getString(R.string.kg_apk_down_state_stop);
                        action = context.getString(R.string.kg_apk_down_state_start);
                        break;
                    case PAUSING_NO_NETWORK:
                        status = "无网络 暂停";
                        action = context.getString(R.string.kg_apk_down_state_start);
                        break;
                    case PAUSING_SDFULL:
                        status = "SD卡已满 暂停";
                        action = context.getString(R.string.kg_apk_down_state_start);
                        break;
                    case PAUSING_SDREMOVE:
                        status = "SD卡移除 暂停";
                        action = context.getString(R.string.kg_apk_down_state_start);
                        break;
                    case FINISHED:
                        status = context.getString(R.string.kg_apk_down_state_complete);
                        action = context.getString(R.string.kg_apk_down_state_install);
                        break;
                    case WAITING:
                        status = "";
                        action = context.getString(R.string.kg_apk_down_state_wait);
                        break;
                    case STARTING:
                    case DEFAULT:
                        status = "";
                        action = context.getString(R.string.kg_apk_down_state_wait);
                        break;
                }

                final String finalStatus = status;
                final String finalAction = action;
                ThreadPools.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long id = 0;
                            // Unlike showWaiting and showStarted, the numeric id here also needs a
                            // non-empty packageName; with an empty one the id comes from the
                            // hashCode branch.
                            if(StringUtils.isNumber(object.apkId) && !TextUtils.isEmpty(object.packageName)) {
                                id = Long.valueOf(object.apkId+"1");
                                synchronized (ApkDownloadNotifier.this) { undoneIds.put(object.packageName, id); }
                            }else {
                                id = object.apkId.hashCode();
                                synchronized (ApkDownloadNotifier.this) { undoneIds.put(object.packageName, id); }
                            }
                            DebugLog.e(TAG," updateUndone : ThreadPools "+object.packageName);
                            Notification notification = updateUndoneNotification(getBuilderFor(object), object, finalStatus, finalAction);
                            notificationManager.notify((int)id, notification);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
    }

    /**
     * 下载完成
     *
     * @param object ApkDownloadObject
     */
    public void showDone(final ApkDownloadObject object){
            // Runs on a ThreadPools worker. A package with a launch intent gets a done
            // notification on the shared installedBuilder; otherwise any earlier done notification
            // for that package is cancelled.
            if (enabled) {
                ThreadPools.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (isAppInstalled(object.packageName)) {
                                String action = context.getResources().getString(R.string.kg_apk_down_state_installed);
                                // The installed text goes in as the status argument, which the
                                // done layout shows in the progress-text slot, and the action is
                                // empty.
                                Notification notification = updateDoneInstallNotification(installedBuilder, object, action, "");
                                long id = 0;
                                if(StringUtils.isNumber(object.apkId) && !TextUtils.isEmpty(object.packageName)) {
                                    // Done ids append 2, e.g. apkId "57" gives 572.
                                    id = Long.valueOf(object.apkId+"2");
                                    synchronized (ApkDownloadNotifier.this) { doneIds.put(object.packageName, id); }
                                }else {
                                    id = object.apkId.hashCode();
                                    synchronized (ApkDownloadNotifier.this) { doneIds.put(object.packageName, id); }
                                }
                                notificationManager.notify((int)id, notification);
                            }else {
                                cancelDoneByPackageName(object.packageName);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
    }

    /**
     * Synchronized with the pool threads that fill doneIds. The loop stops right after removing
     * the match, so the iterator is not advanced over a changed map; a null packageName throws
     * inside the try and is only printed.
     */
    public synchronized void cancelDoneByPackageName(String packageName) {
        try {
            DebugLog.e(TAG," cancelDoneByPackageName : " + packageName);
            for (ArrayMap.Entry<String, Long> entry : doneIds.entrySet()) {
                if (packageName.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue().intValue());
                    doneIds.remove(packageName);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the recorded in-progress notification for the package and drops the cached builder,
     * so the next show for this apkId starts from a fresh builder with no leftover content or tap
     * action.
     */
    public synchronized void cancelUndone(ApkDownloadObject object) {
        try {
            DebugLog.e(TAG," cancelUndone : "+object.packageName);
            for (ArrayMap.Entry<String, Long> entry : undoneIds.entrySet()) {
                if (object.packageName.equals(entry.getKey())) {
                    notificationManager.cancel(entry.getValue().intValue());
                    undoneIds.remove(object.packageName);
                    break;
                }
            }
            if(builders != null && builders.get(object.apkId.hashCode())!=null) {
                builders.remove(object.apkId.hashCode());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when disabled or when building or notifying throws; that exception is dropped
     * without logging.
     */
    public Notification showNetworkDisconnected() {
        Notification noti = null;
        if (enabled) {
            networkBuilder.setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker("网络提醒")
                    .setContentTitle("网络提醒")
                    .setContentText("网络已经断开")
                    .setOngoing(false)
                    .setAutoCancel(true);

            // Tapping the notice opens the system Wi-Fi settings.
            networkBuilder.setContentIntent(createWifiSettingsIntent());

            try {
                Notification built = networkBuilder.build();
                notificationManager.notify(NOTIFICATION_ID_ENVIRONMENT, built);
                noti = built;
            } catch (Exception e) {
            }
        }
        return noti;
    }

    /**
     * Uses the same builder, id and Wi-Fi settings tap action as the network notice, so it
     * replaces a network notice that is showing.
     */
    public Notification showStorageRemoved() {
        Notification noti = null;
        if (enabled) {
            networkBuilder.setSmallIcon(getNotificationIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                    .setTicker("存储提醒")
                    .setContentTitle("存储提醒")
                    .setContentText("存储卡已经移除")
                    .setOngoing(false)
                    .setAutoCancel(true);

            try {
                networkBuilder.setContentIntent(createWifiSettingsIntent());
                Notification built = networkBuilder.build();
                notificationManager.notify(NOTIFICATION_ID_ENVIRONMENT, built);
                noti = built;
            } catch (Exception e) {
            }
        }
        return noti;
    }

    public void cancelEnvironment() {
        try{
            DebugLog.e(TAG," cancelEnvironment : ");
            // Not synchronized because it touches none of the shared maps.
            notificationManager.cancel(NOTIFICATION_ID_ENVIRONMENT);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Cancels the environment notice and every recorded in-progress notification, then empties
     * undoneIds; done notifications and doneIds stay as they are.
     */
    public synchronized void clearAndClose() {
        try {
            DebugLog.e(TAG," clearAndClose : ");
            notificationManager.cancel(NOTIFICATION_ID_ENVIRONMENT);
            for (ArrayMap.Entry<String, Long> entry : undoneIds.entrySet()) {
                int id = entry.getValue().intValue();
                notificationManager.cancel(id);
                if(builders != null && builders.get(id)!= null) {
                    builders.remove(id);
                }
            }
            undoneIds.clear();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private PendingIntent createWifiSettingsIntent() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Request code 0 with FLAG_UPDATE_CURRENT, so both environment notices reuse one
        // PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Icon and ticker are set on the caller thread, then the content and tap action are applied
     * and the notification is built, on the UI thread or locally.
     */
    private Notification updateUndoneNotification(final NotificationCompat.Builder builder, final ApkDownloadObject object, final String statusTx, final String action) {
        DebugLog.e(TAG," updateUndoneNotification : "+object.packageName);
        builder.setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(object.getAppName()+" "+statusTx)
                .setOngoing(false);

        // Off the main thread the icon is loaded here first, so the image load does not run on the
        // UI thread; only the RemoteViews work and build are posted there.
        if (!UIHandlerUtils.isOnMainThread()) {
            final Bitmap bm = loadBitmap(object.iconUrl);
            CountDownLatch latch;
            // The latch is kept per calling thread in latchHolder, which is created lazily under
            // this object's lock.
            synchronized (this) {
                if (latchHolder == null) {
                    latchHolder = new ThreadLocal<>();
                }
                latch = latchHolder.get();
                if (latch == null) {
                    latch = new CountDownLatch(1);
                    latchHolder.set(latch);
                }
            }

            // One-slot array through which the posted Runnable hands its built notification back
            // to the waiting thread.
            final Notification[] notifications = new Notification[1];
            final CountDownLatch finalLatch = latch;
            // build on the UI thread and wait briefly for the result
            UIHandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        RemoteViews remoteViews = buildRemoteViews(builder, object, bm, statusTx, action, false);
                        if (remoteViews != null) {
                            builder.setContent(remoteViews);
                        }
                        if (object.status == DownloadStatus.FINISHED) {
                            builder.setContentIntent(getDoneIntent(object));
                        } else {
                            if (defaultPendingIntent != null && remoteViews != null) {
                                builder.setContentIntent(defaultPendingIntent);
                            }
                        }

                        notifications[0] = builder.build();
                    } catch (Throwable e) {
                    } finally {
                        // Counted down even when the build throws, so the waiting thread resumes
                        // at once, finds no result and falls back to the local build.
                        finalLatch.countDown();
                    }
                }
            });

            try {
                // Waits at most 2 s; if the UI-thread build has not finished by then, the method
                // falls through and builds the notification again on this thread.
                latch.await(2000, TimeUnit.MILLISECONDS);
            } catch (Throwable ignore) {
            } finally {
                // A latch that has already been counted down would not block again, so the
                // per-thread entry is removed and each call starts with a fresh one.
                if (latchHolder != null) {
                    latchHolder.remove();
                }
            }

            if (notifications[0] != null) {
                return notifications[0];
            }
        }

        // Main-thread callers, and off-thread callers whose UI build failed or timed out, build
        // here; on the main thread this also loads the icon synchronously.
        RemoteViews remoteViews = buildRemoteViews(builder, object, loadBitmap(object.iconUrl), statusTx, action, false);
        if (remoteViews != null) {
            builder.setContent(remoteViews);
        }
        // Finished downloads open the app or trigger install. Otherwise defaultPendingIntent is
        // applied only with the custom layout, because in the alternate style buildRemoteViews has
        // already set the pause, resume or restart intent as the content intent and returned null.
        if (object.status == DownloadStatus.FINISHED) {
            builder.setContentIntent(getDoneIntent(object));
        } else {
            if (defaultPendingIntent != null && remoteViews != null) {
                builder.setContentIntent(defaultPendingIntent);
            }
        }

        return builder.build();
    }

    /**
     * Runs on the calling thread, with the done flag set so the custom layout shows only icon,
     * title and the status text. Tapping opens the package, or its deep link when one is set, and
     * auto-cancel removes the notification after the tap.
     */
    private Notification updateDoneInstallNotification(final NotificationCompat.Builder builder, final ApkDownloadObject object, final String status, final String apkAction) {
        DebugLog.e(TAG," updateDoneInstallNotification : "+object.packageName);
        builder.setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notification))
                .setTicker(object.getAppName()+" "+status)
                .setOngoing(false)
                .setAutoCancel(true);

        RemoteViews remoteViews = buildRemoteViews(builder, object, loadBitmap(object.iconUrl), status, apkAction, true);
        if (remoteViews != null) {
            builder.setContent(remoteViews);
        }

        builder.setContentIntent(getOpenPendingIntent(object));

        return builder.build();
    }


    /**
     * Holds each thread's latch from its creation in updateUndoneNotification until its removal
     * after the wait.
     */
    ThreadLocal<CountDownLatch> latchHolder;

    /**
     * When NotificationUtils.showOppoNotiyStyle() is true it fills the builder's standard title,
     * text, icon, progress and tap action and returns null. Otherwise it returns a filled custom
     * layout whose buttons broadcast to ApkDownloadReceiver, and leaves the content intent to the
     * caller.
     */
    private RemoteViews buildRemoteViews(final NotificationCompat.Builder builder, final ApkDownloadObject object, Bitmap loadedBitmap, String statusTx, String action, boolean overrideShowFinishWhenFinishedDone) {
        RemoteViews remoteViews = null;

        long totalSize,currentSize;
        // Sizes are clamped so negative values become 0 and downloaded never exceeds total; e.g.
        // total -1 and downloaded 500 both become 0, which blanks the size text and gives 0
        // percent.
        totalSize = Math.max(0, object.totalSize);
        currentSize = Math.max(0, object.getDownloadedSize());
        currentSize = Math.min(currentSize, totalSize);

        // The display text is "downloaded/total", each part formatted by StringUtils.byte2XB.
        String currSize = StringUtils.byte2XB(currentSize);
        String totSize = StringUtils.byte2XB(totalSize);
        String totalSize4Disp = currSize + "/" + totSize;

        DebugLog.i(TAG, "initRemoteViews" + " name = " + object.getName() + " ,contentText = " + totalSize4Disp + " ,statusTx = " + statusTx+" , apkId = "+object.apkId);

        if (NotificationUtils.showOppoNotiyStyle()){
            PendingIntent pendingIntent = null;
            // The tap on the whole notification takes the button action for the state. FINISHED
            // has no case, so its intent stays null here and updateUndoneNotification replaces it.
            switch (object.status) {
                case FAILED:
                    pendingIntent = createRestartIntent(object.apkId);
                    break;
                case DOWNLOADING:
                case WAITING:
                case DEFAULT:
                case STARTING:
                    pendingIntent = createPauseIntent(object.apkId);
                    break;
                case PAUSING:
                case PAUSING_NO_NETWORK:
                case PAUSING_SDFULL:
                case PAUSING_SDREMOVE:
                    pendingIntent = createResumeIntent(object.apkId);
                    break;
            }

            // Progress is a percentage, e.g. 30 MB of 120 MB gives 25; a zero total shows 0 and
            // avoids dividing by zero.
            builder.setContentTitle(object.getName())
                    .setContentText(totalSize4Disp + "    " + action)
                    .setLargeIcon(loadedBitmap)
                    .setContentIntent(pendingIntent)
                    .setProgress(100, totalSize > 0 ? (int) (currentSize * 100 / totalSize) : 0, false);
        }else{
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.kg_notification_apk_download_view);
            if (loadedBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.download_item_image, loadedBitmap);
            }
            // 操作按钮与标题
            remoteViews.setTextViewText(R.id.download_item_action_tx, action);
            // Both action views get the same text; the status switch below decides which one is
            // visible and clickable.
            remoteViews.setTextViewText(R.id.download_item_action_pause_tx, action);
            remoteViews.setTextViewText(R.id.download_item_title, object.getName());
            // 进度 || 下载量
            if (totalSize > 0) {
                remoteViews.setTextViewText(R.id.download_item_progress_tx, totalSize4Disp);
            } else {
                remoteViews.setTextViewText(R.id.download_item_progress_tx, "");
            }
            // 状态信息
            remoteViews.setTextViewText(R.id.download_item_state_tx, statusTx);
            // 下载进度
            remoteViews.setProgressBar(R.id.download_item_progress_bar, (int) totalSize, (int) currentSize, false);
            // In done mode the progress-text slot shows the status text, the state line is
            // cleared, and both buttons and the bar are hidden, whatever the download status.
            if (overrideShowFinishWhenFinishedDone) {
                remoteViews.setTextViewText(R.id.download_item_progress_tx, statusTx);
                remoteViews.setTextViewText(R.id.download_item_state_tx, "");
                remoteViews.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                remoteViews.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                remoteViews.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
            } else {
                switch (object.status) {
                    case FINISHED:
                        // 下载量
                        if (totalSize > 0) {
                            // Finished downloads show only the total size, not the
                            // "downloaded/total" pair.
                            remoteViews.setTextViewText(R.id.download_item_progress_tx, totSize);
                        } else {
                            remoteViews.setTextViewText(R.id.download_item_progress_tx, "");
                        }
                        remoteViews.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        remoteViews.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                        remoteViews.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                        break;
                    // Failed downloads hide the bar and show the action button wired to a restart
                    // broadcast.
                    case FAILED:
                        remoteViews.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        remoteViews.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.download_item_action_tx, createRestartIntent(object.apkId));
                        break;
                    // Queued states hide the progress row and show the action button wired to
                    // pause.
                    case WAITING:
                    case DEFAULT:
                    case STARTING:
                        remoteViews.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        remoteViews.setViewVisibility(R.id.download_item_progress_tx, View.GONE);
                        remoteViews.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                        remoteViews.setOnClickPendingIntent(R.id.download_item_action_tx, createPauseIntent(object.apkId));
                        break;
                    // Only while downloading is the bar visible, together with the separate pause
                    // button.
                    case DOWNLOADING:
                        remoteViews.setViewVisibility(R.id.download_item_progress_bar, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.download_item_progress_tx, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.download_item_action_tx, View.GONE);
                        remoteViews.setViewVisibility(R.id.download_item_action_pause_tx, View.VISIBLE);
                        remoteViews.setOnClickPendingIntent(R.id.download_item_action_pause_tx, createPauseIntent(object.apkId));
                        break;
                    // Paused states show the action button wired to resume; the progress text
                    // keeps the size pair set above.
                    case PAUSING:
                    case PAUSING_NO_NETWORK:
                    case PAUSING_SDFULL:
                    case PAUSING_SDREMOVE:
                        remoteViews.setViewVisibility(R.id.download_item_progress_bar, View.GONE);
                        remoteViews.setViewVisibility(R.id.download_item_action_tx, View.VISIBLE);
                        remoteViews.setViewVisibility(R.id.download_item_action_pause_tx, View.GONE);
                        remoteViews.setOnClickPendingIntent(R.id.download_item_action_tx, createResumeIntent(object.apkId));
                        break;
                }
            }
        }

        return remoteViews;
    }

    /**
     * Returns null for an empty url, the literal text "null", or any loader failure; the custom
     * layout then keeps its default image, and the alternate style sets a null large icon.
     */
    private Bitmap loadBitmap(String iconUrl) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.equals("null")) {
            try {
                bitmap = ImageLoader.getInstance().loadBitmap(context, iconUrl);
            } catch (Throwable ignore) {}
        }
        return bitmap;
    }

    private PendingIntent getDoneIntent(ApkDownloadObject object) {
        // Installed packages get defaultPendingIntent, which opens this app; others get the
        // install broadcast.
        return AppUtils.isInstalled(context, object.packageName) ? defaultPendingIntent : createInstallIntent(object.apkId);
    }

    private synchronized boolean isAppInstalled(String packageName) {
        // A package counts as installed when a launch intent can be built for it; if the lookup
        // throws, the fallback intent is returned and also counts as installed.
        return !TextUtils.isEmpty(packageName) && buildLaunchIntent(packageName, null) != null;
    }

    /**
     * Broadcasts to ApkDownloadReceiver with the apkId in the downApkId extra. The system treats
     * PendingIntents with equal action and request code as one and FLAG_UPDATE_CURRENT replaces
     * their extras, so numeric ids use their value as request code, while non-numeric ids share
     * code 0 and the last one created carries its apkId.
     */
    private PendingIntent createPauseIntent(String apkId) {
        Intent it = new Intent(context, ApkDownloadReceiver.class);
        it.setAction("game.yixia.tv.cplibrary.APK_DOWNLOAD_PAUSE");
        it.putExtra("downApkId", apkId);
        return StringUtils.isNumber(apkId)? PendingIntent.getBroadcast(context, Long.valueOf(apkId).intValue(),
                it, PendingIntent.FLAG_UPDATE_CURRENT):PendingIntent.getBroadcast(context,0,
                it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same scheme as createPauseIntent with the resume action; a pause and a resume intent for one
     * download do not replace each other because their actions differ.
     */
    private PendingIntent createResumeIntent(String apkId) {
        Intent it = new Intent(context, ApkDownloadReceiver.class);
        it.setAction("game.yixia.tv.cplibrary.APK_DOWNLOAD_RESUME");
        it.putExtra("downApkId", apkId);
        return StringUtils.isNumber(apkId)? PendingIntent.getBroadcast(context, Long.valueOf(apkId).intValue(),
                it, PendingIntent.FLAG_UPDATE_CURRENT):PendingIntent.getBroadcast(context,0,
                it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Same request-code scheme as createPauseIntent, with the restart action.
     */
    private PendingIntent createRestartIntent(String apkId) {
        Intent it = new Intent(context, ApkDownloadReceiver.class);
        it.setAction("game.yixia.tv.cplibrary.APK_DOWNLOAD_RESTART");
        it.putExtra("downApkId", apkId);
        return StringUtils.isNumber(apkId)? PendingIntent.getBroadcast(context, Long.valueOf(apkId).intValue(),
                it, PendingIntent.FLAG_UPDATE_CURRENT):PendingIntent.getBroadcast(context,0,
                it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The request code appends 2, e.g. "57" gives 572, and non-numeric ids share code 2.
     */
    private PendingIntent createInstallIntent(String apkId) {
        Intent it = new Intent(context, ApkDownloadReceiver.class);
        it.setAction("game.yixia.tv.cplibrary.APK_DOWNLOAD_INSTALL");
        it.putExtra("downApkId", apkId);
        return StringUtils.isNumber(apkId)? PendingIntent.getBroadcast(context, Long.valueOf(apkId+"2").intValue(),
                it, PendingIntent.FLAG_UPDATE_CURRENT):PendingIntent.getBroadcast(context,2,
                it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * With no data uri it returns the package's launcher intent, or null when it has none. With a
     * data uri and a launchable package it returns a plain ACTION_VIEW on that uri instead. If the
     * lookup throws, it returns an intent for WelcomeActivity in this app's own package.
     */
    private Intent buildLaunchIntent(String packageName, String dataUri) {
        if (context == null) {
            return null;
        }

        Intent intent = null;
        PackageManager pkgMgr = context.getPackageManager();
        try {
            intent = pkgMgr.getLaunchIntentForPackage(packageName);
            if (intent != null && !TextUtils.isEmpty(dataUri)) {
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(dataUri));
            }
        }catch (Exception e){
            e.printStackTrace();
            intent = new Intent();
            intent.setComponent(new ComponentName(context,"com.kg.v1.welcome.WelcomeActivity"));
        }
        return intent;
    }

    /**
     * Only called from the constructor, before defaultPendingIntent is set, so the fallback branch
     * yields null. It adds NEW_TASK so the activity can start from the notification, and marks the
     * launch with the is_from_notification_ad extra.
     */
    private synchronized PendingIntent getLaunchPendingIntent(String packageName) {
        if (context == null) {
            return null;
        }

        PendingIntent pending = null;
        Intent launch = buildLaunchIntent(packageName, null);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.putExtra("is_from_notification_ad", true);
            // Request code 2 is also used by getOpenPendingIntent; the system keeps the two apart
            // only when their intents differ, e.g. in target component or data.
            pending = PendingIntent.getActivity(context, 2, launch, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pending = defaultPendingIntent;
        }

        return pending;
    }

    /**
     * Opens the downloaded package, or its deep link when deepLink is set; with no launch intent
     * it falls back to defaultPendingIntent.
     */
    private synchronized PendingIntent getOpenPendingIntent(ApkDownloadObject obj) {
        Intent intent = buildLaunchIntent(obj.packageName, obj.deepLink);
        PendingIntent pending = null;
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pending = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pending = defaultPendingIntent;
        }

        return pending;
    }
}
