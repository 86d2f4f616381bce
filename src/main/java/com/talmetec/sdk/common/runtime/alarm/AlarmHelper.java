package com.talmetec.sdk.common.runtime.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.talmetec.sdk.common.log.Logger;

/**
 * <p>功能描述：定时器；在 AlarmManager 上排一次广播，cancel 取消最后排的那个</p>
 */
public class AlarmHelper {

    static final String TAG = "AlarmHelper";
    /**
     * The alarm scheduled last: the one cancel() takes back.
     */
    private static AlarmHelper scheduled;

    private final int requestCode;
    private final Context context;
    private String action;
    private Class<? extends BroadcastReceiver> receiver;
    private int intervalSeconds;
    private String name;

    private AlarmHelper(int requestCode, Context context) {
        this.requestCode = requestCode;
        // The application context is kept because the static scheduled field outlives any Activity
        // that creates the helper.
        this.context = context.getApplicationContext();
    }

    public static AlarmHelper create(int requestCode, Context context) {
        return new AlarmHelper(requestCode, context);
    }

    public AlarmHelper setReceiver(String action, Class<? extends BroadcastReceiver> receiver) {
        this.action = action;
        this.receiver = receiver;
        return this;
    }

    public AlarmHelper setInterval(int seconds) {
        this.intervalSeconds = seconds;
        return this;
    }

    public AlarmHelper setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Sends the receiver's broadcast once, the interval from now; an alarm of the same request code
     * and action is replaced.
     */
    public void schedule() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed time since boot is not moved by wall-clock changes, and the WAKEUP type wakes
        // the device. The long multiply keeps large intervals from overflowing int: 3600 s gives
        // 3,600,000 ms.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalSeconds * 1000L, pendingIntent());
        // Only the last scheduled helper is kept, so cancel() reaches no earlier alarm with
        // another request code.
        scheduled = this;
        Logger.i(TAG, "schedule " + name + " in " + intervalSeconds + "s");
    }

    public static void cancel() {
        if (scheduled != null) {
            AlarmManager alarmManager = (AlarmManager) scheduled.context.getSystemService(Context.ALARM_SERVICE);
            // An equal PendingIntent (same request code, action and receiver class) is enough for
            // the alarm manager to find and drop the alarm.
            alarmManager.cancel(scheduled.pendingIntent());
            Logger.i(TAG, "cancel " + scheduled.name);
            scheduled = null;
        }
    }

    private PendingIntent pendingIntent() {
        Intent intent = new Intent(action);
        intent.setClass(context, receiver);
        // FLAG_UPDATE_CURRENT reuses the PendingIntent of the same request code and intent, which
        // is why schedule() replaces rather than adds.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
