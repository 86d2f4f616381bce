package render;

import android.content.Context;

import app.model.AdConfig;
import app.model.AdMaterial;

/**
 * An ad whose deep link this device can open (renderType 3): a click opens the deep link and
 * reports the launch, or the landing page when the link no longer opens.
 */
public class DeepLinkAdRenderer extends AdRenderer {

    public DeepLinkAdRenderer(AdConfig config, AdMaterial material) {
        super(config, material);
    }

    @Override
    public boolean open(Context context) {
        // The launch is reported only when the deep link started. The landing-page fallback
        // reports no launch.
        if (start(context, material.deepLink)) {
            reportLaunch(view);
            return true;
        }
        return super.open(context);
    }
}
