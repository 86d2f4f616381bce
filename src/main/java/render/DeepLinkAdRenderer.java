package render;

import app.model.AdConfig;
import app.model.AdMaterial;

/**
 * An ad whose deep link this device can open (renderType 3).
 */
public class DeepLinkAdRenderer extends AdRenderer {

    public DeepLinkAdRenderer(AdConfig config, AdMaterial material) {
        super(config, material);
    }
}
