package com.renrimex.family.sd.dl;

import android.content.Context;

/**
 * The SDK's download service for the apps that download ads offer; SdkInitializer starts it in the
 * main process only, and init keeps the application context the downloads run in.
 */
public class DownloadService {

    public static Context context;

    public static void init(Context ctx) {
        // The application context, so the static field holds no activity.
        context = ctx.getApplicationContext();
    }
}
