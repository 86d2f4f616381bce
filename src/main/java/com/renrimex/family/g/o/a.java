package com.renrimex.family.g.o;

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
}
