package com.talmetec.sdk.service.dynamic;

import com.talmetec.sdk.common.log.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the plug-in runtime's dynamic service (the real one refreshes the plug-in's settings
 * from the ad network, which is not rebuilt): it counts and logs each refresh. The stand-in plug-in's
 * init registers it with ServiceManager.
 */
public class DynamicService implements IDynamicService {

    public final AtomicInteger refreshes = new AtomicInteger();

    @Override
    public void refresh() {
        Logger.i("DynamicService", "refresh " + refreshes.incrementAndGet());
    }
}
