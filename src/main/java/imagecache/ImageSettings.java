/*
 * Holds a global enabled flag and two enums, DisplayMode and ImageSource, with no behaviour of
 * their own.
 */
package imagecache;

public class ImageSettings {
    public static boolean enabled = true;

    public enum DisplayMode {
        NORMAL,
        ROUND,
        ROUND_CORNER;
    }

    public enum ImageSource {
        NET,
        LOCAL,
        UNINSTALL_APK,
        INSTALL_APK,
        RESOURCE,
        NET_ZIP;
    }
}
