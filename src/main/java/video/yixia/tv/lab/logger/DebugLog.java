package video.yixia.tv.lab.logger;

import android.util.Log;

/**
 * Debug logging, on when the log tag "DebugLog" is loggable at DEBUG
 * ({@code adb shell setprop log.tag.DebugLog DEBUG}).
 */
public class DebugLog {

    public static boolean isDebug() {
        return Log.isLoggable("DebugLog", Log.DEBUG);
    }

    public static void e(String tag, String msg) {
        // Errors are always written, whatever isDebug() returns.
        Log.e(tag, msg);
    }
}
