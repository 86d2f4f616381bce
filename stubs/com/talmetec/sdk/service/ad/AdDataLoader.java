package com.talmetec.sdk.service.ad;

import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.view.strategy.nfi.NFIData;

/**
 * Stand-in for the plug-in runtime's ad data loader (the real one asks the ad network, which is not
 * rebuilt): it answers the notification data it holds, {@link #nfiData}. Its images are served by
 * the stub server (stubserver.ImageRoute, host img.example). Set up by the stand-in plug-in's init.
 */
public class AdDataLoader {

    /** The icon and name layout, with the install and open images of the stub server. */
    public static final NFIData NFI_DATA = new NFIData(0,
            "http://img.example/nfi-install.png", "http://img.example/nfi-open.png");

    /** What loadNFIData answers; a run may put other data here. */
    public static volatile NFIData nfiData;

    public static void loadNFIData(Listener<NFIData, String> listener) {
        listener.onSuccess(new Listener.SuccessMessage<>(nfiData));
    }
}
