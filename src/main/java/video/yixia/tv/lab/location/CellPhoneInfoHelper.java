package video.yixia.tv.lab.location;

import android.content.Context;

import geo.LocationClient;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Gives a single shared access point to the location held by LocationClient. requestCellInfo
 * initializes that client on the main thread, and the getters read its current location, falling
 * back to 0 or an empty string while none is available.
 */
public class CellPhoneInfoHelper {
    private CellPhoneInfoHelper() {
    }

    private static class SingleHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class, which
         * happens once.
         */
        static CellPhoneInfoHelper instance = new CellPhoneInfoHelper();
    }

    public static CellPhoneInfoHelper getInstance() {
        return SingleHolder.instance;
    }

    @Deprecated
    public void requestCellInfo(final Context context) {
        UIHandlerUtils.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LocationClient.getInstance().init(context);
                LocationClient.getInstance().setDebug(DebugLog.isDebug());
            }
        });
    }

    public int getLac() {
        return -1;
    }

    public double getLatitude() {
        // Reads the location twice, and returns 0 if none exists.
        return LocationClient.getInstance().getLocation() == null ? 0 : LocationClient.getInstance().getLocation().getLatitude();
    }

    public double getLongitude() {
        return LocationClient.getInstance().getLocation() == null ? 0 : LocationClient.getInstance().getLocation().getLongitude();
    }

    public String getCityCode() {
        return LocationClient.getInstance().getLocation() == null ? "" : StringUtils.maskNull(LocationClient.getInstance().getLocation().getCityCode());
    }
    public String getAdCode() {
        return LocationClient.getInstance().getLocation() == null ? "" : StringUtils.maskNull(LocationClient.getInstance().getLocation().getAdCode());
    }

    public float getAccuracy() {
        return LocationClient.getInstance().getLocation() == null ? 0 : LocationClient.getInstance().getLocation().getAccuracy();
    }
}
