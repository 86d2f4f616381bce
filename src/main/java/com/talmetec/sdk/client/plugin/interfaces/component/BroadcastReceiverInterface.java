package com.talmetec.sdk.client.plugin.interfaces.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The plug-in's receiver contract: a plug-in receiver class implements it and AdPluginBroadcastReceiver
 * hands it each broadcast, with itself as the receiver (for goAsync and the result).
 */
public interface BroadcastReceiverInterface {

    /**
     * context and intent are the broadcast's own; the result and goAsync belong on receiver.
     */
    void onReceive(Context context, BroadcastReceiver receiver, Intent intent);
}
