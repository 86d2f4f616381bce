package com.renrimex.family.g.o;

import ads.RewardVideoAdapter;
import app.model.AdConfig;
import app.model.AdItem;

import android.app.Activity;

/**
 * The SDK's bridge to the GDT (Tencent) ad SDK, called reflectively so that a build without it drops
 * GDT ads. n: the item of a GDT placement from the server's "pt" list; r: the adapter that loads and
 * shows a rewarded video for such an item.
 */
public class a {

    public static AdItem n(AdConfig config) {
        return new AdItem(config);
    }

    public static RewardVideoAdapter r(Activity activity, AdItem item) {
        return new RewardVideoAdapter(activity, item);
    }
}
