/*
 * Handles alarm broadcasts. When the client context is ready, it asks the dynamic service to
 * refresh and then schedules the alarm again, so the work repeats every hour. When the context is
 * not ready, it cancels the alarm and stops.
 */
package com.talmetec.sdk.service.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.alarm.AlarmHelper;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.dynamic.IDynamicService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.i("Alarm","onReceive enter , action = "+intent.getAction());

        // Cancelling here stops further runs until something schedules the alarm again. The return
        // skips both the refresh and the rescheduling.
        if (!AdClientContext.isReady()) {
            try {
                AlarmHelper.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            IDynamicService dynamicService = (IDynamicService) ServiceManager.getService(IDynamicService.class);
            dynamicService.refresh();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Schedule the next run of this receiver one hour from now
        try {
            AlarmHelper.create(1000088, context).setReceiver("com.devy.alarm.RECEIVER", AlarmReceiver.class).setInterval(60 * 60).setName("alarm_mgr").schedule();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
