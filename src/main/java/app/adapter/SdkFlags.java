package app.adapter;

/**
 * Defaults: close button shown, skipping off, debug off, auto start and auto dismiss on.
 */
public class SdkFlags {

    public boolean showCloseButton = true;
    public boolean allowSkip = false;
    public boolean enableDebug = false;

    public boolean autoStart = true;
    public boolean autoDismiss = true;

    public SdkFlags() {
    }

}
