package video.yixia.tv.lab.device;

import android.os.Build;

/**
 * Facts about the device the app runs on.
 */
public class DeviceUtil {

    public static boolean isXiaoMI() {
        // Case is ignored, so "XIAOMI" and "xiaomi" match as well.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
