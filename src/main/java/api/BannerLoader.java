package api;

import android.content.Context;

import app.loader2.AdLoadListener;

import render.SplashDataLoader;

/**
 * The API banner's loader: loads the ads a URL serves (the URL PxApiBanner is given, or a banner
 * item's "tm" URL), as SplashDataLoader loads a splash item's, and hands itself to its listener once
 * with them or the error.
 */
public class BannerLoader extends SplashDataLoader {

    /**
     * ApiBannerAd passes "5", the banner type in MainAdLoader's list.
     */
    public BannerLoader(Context context, String slotId, AdLoadListener listener) {
        super(context, slotId, listener);
    }
}
