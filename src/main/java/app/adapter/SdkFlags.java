package app.adapter;

/**
 * Defaults: log on, multi-process off, debug off, geo info and phone state allowed.
 */
public class SdkFlags {

    public boolean logEnabled = true;
    public boolean multiProcessEnabled = false;
    public boolean debugMode = false;

    public boolean allowGeoInfo = true;
    public boolean allowPhoneState = true;

    public SdkFlags() {
    }

}
