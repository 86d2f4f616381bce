/*
 * Shows one notification that offers to install a downloaded APK or to open its app. start checks
 * that the APK file exists and has package info, fetches NFIData through AdDataLoader, and
 * downloads the image for the app's current state. startInner then stores the ApkInfo and NFIData
 * in static fields and starts the service. onStartCommand reads those fields to build the
 * RemoteViews and posts the notification, as a foreground notification on Android O and later. A
 * tap reaches NFIClickReceiver, which stops the service, and onDestroy clears the static fields so
 * a later start can run again.
 */
package com.talmetec.sdk.view.strategy.nfi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.talmetec.R;
import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.AdDataLoader;

public class NFIService extends Service {
    /**
     * Sent as the "id" extra of the click intent. The notification itself is posted with id 255.
     */
    static int notifyId = 10000;
    /**
     * The static start path hands apkInfo and nfiData to the service instance through these two
     * fields. Both are set in startInner and read in onStartCommand.
     */
    static ApkInfo apkInfo;
    static NFIData nfiData;
    /**
     * When true on O and later, the service starts with startForegroundService and posts through
     * startForeground. Otherwise it uses startService and NotificationManager.notify.
     */
    static boolean useForeground = true;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Does nothing when an argument is null or a notification is already active. It fetches data
     * only if the APK is non-empty, its file exists and its package info was read.
     */
    public static void start(Context context, ApkInfo apkInfo) {
        if (null == context || null == apkInfo) {
            Logger.i("NFIService", "start return");
            return;
        }
        // The check is repeated in startInner because the fetch is asynchronous. Two overlapping
        // calls may both fetch, but only the first to reach startInner shows anything.
        boolean isCalled = isStarted();
        Logger.i("NFIService", "start enter , isStarted = " + isCalled);
        if (!isCalled) {
            boolean isEmpty = apkInfo.isEmpty();
            boolean existApkFile = apkInfo.existApkFile();
            boolean hasPackageInfo = apkInfo.hasPackageInfo();
            Logger.i("NFIService", "start existApkFile = " + existApkFile + " , hasPackageInfo = " + hasPackageInfo
                    + " , isEmpty = " + isEmpty);
            if (!isEmpty && existApkFile && hasPackageInfo) {
                fetchNfiData(context, apkInfo);
            }
        }
    }
    /**
     * Both fields are assigned together in startInner and cleared together in onDestroy, or in
     * startInner when the service cannot be started.
     */
    static boolean isStarted() {
        return apkInfo != null && nfiData != null;
    }
    static void fetchNfiData(final Context context, final ApkInfo apkInfo) {
        Logger.i("NFIService", "start enter");
        if (null == context) {
            Logger.i("NFIService", "start params context is null");
            return;
        }
        AdDataLoader.loadNFIData(new Listener<NFIData, String>() {
            @Override
            public boolean onSuccess(SuccessMessage<NFIData> response) {
                NFIData nfiData = response.getResponseData();
                if (null == nfiData) {
                    Logger.i("NFIService", "nfidata is null");
                    return false;
                }
                Logger.i("NFIService", "onSuccess nfidata = " + nfiData);
                if (nfiData.getType() == -1) {
                    Logger.i("NFIService", "server not allow nfi");
                    return false;
                }
                fillNotificationAndStart(context, apkInfo, nfiData);
                return super.onSuccess(response);
            }
            @Override
            public boolean onError(ErrorMessage<String> error) {
                return super.onError(error);
            }
        });
    }
    /**
     * The image URL follows the install state. For example, an installed app loads getOpenImageUrl
     * and its bitmap is stored with setOpenImage. Max width and height of 0 make Volley decode the
     * image at full size, as ARGB_8888.
     */
    private static void fillNotificationAndStart(final Context context, final ApkInfo apkInfo, final NFIData nfiData) {
        if (nfiData != null) {
            final boolean isInstalled = apkInfo.isInstalled();
            String imageUrl = null;
            if (isInstalled) {
                imageUrl = nfiData.getOpenImageUrl();
            } else {
                imageUrl = nfiData.getInstallImageUrl();
            }
            HttpHelper.send(new ImageRequest(imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            Logger.i("NFIService", "fillNotificationDataAndStart onResponse = " + bitmap);
                            if (isInstalled) {
                                nfiData.setOpenImage(bitmap);
                            } else {
                                nfiData.setInstallImage(bitmap);
                            }
                            startInner(context, apkInfo, nfiData);
                        }
                    },
                    0, 0,
                    Bitmap.Config.ARGB_8888,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.i("NFIService", "fillNotificationDataAndStart onErrorResponse enter");
                            // A failed image download still shows a notification, using
                            // NFIData.DEFAULT in place of the fetched data.
                            startWithDefaults(context, apkInfo);
                        }
                    }));
        }
    }
    private static void startWithDefaults(Context context, ApkInfo apkInfo) {
        startInner(context, apkInfo, NFIData.DEFAULT);
    }
    /**
     * Synchronized together with the isStarted check, so only the first caller sets the static
     * fields. The fields are assigned before the start request so that onStartCommand finds them.
     * They are cleared if starting throws, so start can be tried again.
     */
    private static synchronized void startInner(Context context, ApkInfo apkInfo, NFIData nfiData) {
        if (isStarted()) {
            Logger.i("NFIService", "startInner abort");
            return;
        }
        try {
            NFIService.apkInfo = apkInfo;
            NFIService.nfiData = nfiData;
            Intent service = new Intent(context, NFIService.class);
            if (useForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
            Logger.i("NFIService", "start exit");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("NFIService", "start Exception = " + e.getMessage());
            NFIService.apkInfo = null;
            NFIService.nfiData = null;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("NFIService", "onCreate enter");
    }
    /**
     * Used for type 2. It shows the open image or the install image, chosen by the static
     * apkInfo's install state. Any exception gives null, which makes onStartCommand treat setup as
     * failed.
     */
    private RemoteViews buildImageViews(NFIData nfiData) {
        RemoteViews rv = null;
        try {
            if (apkInfo.isInstalled()) {
                rv = new RemoteViews(getPackageName(), R.layout.jhsdk_notification_big_image);
                rv.setImageViewBitmap(R.id.apkbigimage, nfiData.getOpenImage());
            } else {
                rv = new RemoteViews(getPackageName(), R.layout.jhsdk_notification_big_image);
                rv.setImageViewBitmap(R.id.apkbigimage, nfiData.getInstallImage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            rv = null;
        }
        return rv;
    }
    /**
     * Both branches use the same layout with the app name and icon. They differ only in the
     * description text, one to launch the app and one to install the downloaded APK.
     */
    private RemoteViews buildNotificationViews(NFIData nfiData, ApkInfo apkInfo) {
        RemoteViews rv = null;
        try {
            if (apkInfo.isInstalled()) {
                rv = new RemoteViews(getPackageName(), R.layout.jhsdk_notification_start_pkgintent);
                final Bitmap bitmap = apkInfo.getAppIcon();
                rv.setTextViewText(R.id.apkname, apkInfo.getAppName());
                rv.setImageViewBitmap(R.id.appicon, bitmap);
                rv.setTextViewText(R.id.desc, "点击启动");
            } else {
                rv = new RemoteViews(getPackageName(), R.layout.jhsdk_notification_start_pkgintent);
                final Bitmap bitmap = apkInfo.getAppIcon();
                rv.setTextViewText(R.id.apkname, apkInfo.getAppName());
                rv.setImageViewBitmap(R.id.appicon, bitmap);
                rv.setTextViewText(R.id.desc, "已经下载,点击安装");
            }
        } catch (Exception e) {
            e.printStackTrace();
            rv = null;
        }
        return rv;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean success = false;
        final Context context = getApplicationContext();
        // The channel id and its visible name are both the package name. Creating a channel that
        // already exists with the same id is allowed, so this step can run on every start.
        final String channelId = context.getPackageName();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        channelId, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(notificationChannel);
                builder.setChannelId(notificationChannel.getId());
            }
            // These reads depend on the static fields set by startInner. Any exception here, a
            // null one included, leaves success false.
            final boolean existApkFile = NFIService.apkInfo.existApkFile();
            final boolean hasPackageInfo = NFIService.apkInfo.hasPackageInfo();
            Log.i("NFIService", "apkFile = " + NFIService.apkInfo.getApkFile() + " , hasPackageInfo = " + NFIService.apkInfo.hasPackageInfo());
            final Intent clickIntent = new Intent(context, NFIClickReceiver.class);
            clickIntent.putExtra("id", notifyId);
            clickIntent.putExtra("packageName", getPackageName());
            // The receiver reads only this extra and the action. It uses the path to rebuild the
            // ApkInfo.
            clickIntent.putExtra("apkResultPath", NFIService.apkInfo.getApkFile().getAbsolutePath());
            clickIntent.setAction("action_open");
            Log.i("NFIService", "existApkFile = " + existApkFile + ", hasPackageInfo = " + hasPackageInfo);
            RemoteViews rv = null;
            NFIData data = NFIService.nfiData;
            // Type 2 selects the image layout. Type 0 and every other value select the
            // text-and-icon layout, so type 5, for example, shows the text layout.
            int type = data.getType();
            if (type == 0) {
                rv = buildNotificationViews(data, NFIService.apkInfo);
            } else if (2 == type) {
                rv = buildImageViews(data);
            } else {
                rv = buildNotificationViews(data, NFIService.apkInfo);
            }
            // If no layout was built, success stays false and the service stops below.
            if (null != rv) {
                // Auto-cancel removes the notification when it is tapped. FLAG_UPDATE_CURRENT with
                // request code 0 makes an existing matching PendingIntent take the new extras.
                builder.setSmallIcon(R.drawable.tt_dislike_icon)
                        .setContent(rv)
                        .setContentIntent(
                                PendingIntent.getBroadcast(context, 0, clickIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                        .setAutoCancel(true);
            }
            success = null != rv;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
            Logger.i("NFIService", "onCreate Exception = " + e.getMessage());
        }
        try {
            // On O+ startForeground is called even after a failed setup, as a service started with
            // startForegroundService requires, and the service then stops. Below O a failed setup
            // stops the service.
            if (useForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.i("NFIService", "startForeground start");
                startForeground(255, builder.build());
                if (!success) {
                    stopSelf();
                }
            } else if (success) {
                nm.notify(255, builder.build());
            } else {
                stopSelf();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            stopSelf();
        }
        // The system will not recreate the service after killing it. Clearing the statics in
        // onDestroy means a recreated service would have no data.
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            Logger.i("NFIService", "stopForeground enter");
        }
        NFIService.apkInfo = null;
        NFIService.nfiData = null;
    }
    /**
     * Stopping the service goes through onDestroy, which removes the foreground notification on O
     * and later and resets the static fields.
     */
    public static void stop(Context context) {
        if (null == context) {
            Logger.i("NFIService", "stop params context is null");
            return;
        }
        try {
            Intent nfiServiceIntent = new Intent(context, NFIService.class);
            context.stopService(nfiServiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
