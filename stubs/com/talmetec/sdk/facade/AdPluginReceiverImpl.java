package com.talmetec.sdk.facade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmetec.sdk.client.plugin.interfaces.component.BroadcastReceiverInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a plug-in receiver class of the ad plug-in (the ad network's code is not rebuilt): the
 * class AdPluginBroadcastReceiver creates from a broadcast's PLUGIN_RECEIVER_CLASS_NAME extra. It
 * records each broadcast it receives and the host receiver that handed it on.
 */
public class AdPluginReceiverImpl implements BroadcastReceiverInterface {

    /** The broadcasts received, in order. */
    public static final List<String> received = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, BroadcastReceiver receiver, Intent intent) {
        received.add(intent.getAction() + " through " + receiver.getClass().getSimpleName());
    }
}
