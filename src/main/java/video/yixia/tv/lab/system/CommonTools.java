package video.yixia.tv.lab.system;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class CommonTools {

    /**
     * Whether a window can still be shown on this context: an activity must be neither finishing
     * nor destroyed.
     */
    public static boolean isValidContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed() exists only from API 17, so older devices check finishing alone.
            return !activity.isFinishing()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
        }
        // Any context that is not an activity counts as valid; only null does not.
        return context != null;
    }
}
