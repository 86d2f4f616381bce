/*
 * Sets up the SDK for the current process. It copies the caller's flags into the shared SdkConfig
 * statics and registers activity lifecycle tracking. It starts the download service only in the
 * app's main process. Call init with a non-null Application and flags before the library reads
 * SdkConfig.
 */
package app.adapter;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.renrimex.family.core.SdkConfig;
import com.renrimex.family.sd.dl.DownloadService;

public class SdkInitializer {

    public SdkFlags config;

    public static SdkInitializer instance;

	/**
	 * Permissions the host app is expected to hold; init itself does not check them.
	 */
	public static final String[] requiredPermissions = {
			"android.permission.READ_PHONE_STATE",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	public void init(Application application, SdkFlags flags) {
        if(application == null || flags == null) {
        	// Both arguments are required, and a missing one fails at once with an unchecked
        	// exception before SdkConfig is touched.
        	throw new RuntimeException("please set Application info and ConfigBuilder in PxSDK init...");
        }
        this.config = flags;

        SdkConfig.init(application);
		//SDK VERSION
		SdkConfig.versionName = "1.1.7-1";
		SdkConfig.sdkVersion = 117;

		//LIB SDK CONFIG
        SdkConfig.debugEnabled = config.debugMode;
        SdkConfig.multiProcessEnabled = config.multiProcessEnabled;
        SdkConfig.logEnabled = config.logEnabled;
        SdkConfig.gpsEnabled = config.allowGeoInfo;
        SdkConfig.permissionEnabled = config.allowPhoneState;
		//ACTIVITY LIFECYCLE CALLBACK
        SdkConfig.registerLifecycle(application);

		String packageName = application.getApplicationContext().getPackageName();
		// The main process is found by matching this pid among the running processes and comparing
		// its name with the package name; any exception in the lookup leaves the name empty, so
		// the download service is skipped.
		String processName = "";
		try {
			int pid = android.os.Process.myPid();
			ActivityManager mActivityManager = (ActivityManager)application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
				if (appProcess.pid == pid) {
					processName = appProcess.processName;
				}
			}
		} catch (Exception e) {
			processName = "";
		}

        if (packageName.equals(processName)) {
            //main process only
            DownloadService.init(application);
        }
	}

	public static String getAppName(Context context) {
		// Looks up the meta-data entry keyed PxName through SdkConfig.
		return SdkConfig.getMetaData(context, "PxName");
	}
}
