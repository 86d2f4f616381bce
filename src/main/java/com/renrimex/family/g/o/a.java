package com.renrimex.family.g.o;

import android.app.Activity;

import ads.RewardVideoAdapter;
import app.model.AdConfig;
import app.model.AdItem;

/**
 * The SDK's bridge to the GDT (Tencent) ad SDK, called reflectively so that a build without it drops
 * GDT ads. n: the item of a GDT placement from the server's "pt" list.
 */
public class a {

    public static AdItem n(AdConfig config) {
        return new AdItem(config);
    }

    /** The adapter that loads and shows the item's GDT rewarded video. */
    public static RewardVideoAdapter r(Activity activity, AdItem item) {
        return new RewardVideoAdapter(activity, item);
    }
}
