package com.kg.v1.skin;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Which of the app's two looks is on: the default (day) one, or the night one while the system is
 * in night mode.
 */
public class SkinChangeHelper {

    private static final SkinChangeHelper instance = new SkinChangeHelper();

    public static SkinChangeHelper getInstance() {
        return instance;
    }

    public boolean isDefaultMode() {
        // Reads the system-wide configuration, so a night mode set only for the app or an activity
        // is not seen.
        int night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // An undefined night mode also counts as the default look.
        return night != Configuration.UI_MODE_NIGHT_YES;
    }
}
