package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the GDT (Tencent) ad SDK's banner view (the SDK is not in the repository), with the
 * members the Px SDK calls. It holds no ads: loadAD shows nothing and reports "no ad" (code 5004) on
 * the main thread, as the SDK answers a placement it has nothing for. Each request notes its app and
 * position id in {@link #requests}.
 */
public class UnifiedBannerView extends FrameLayout {

    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        requests.add(appId + "/" + posId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }
}
