package render;

import app.model.AdConfig;
import app.model.AdMaterial;

/**
 * An ad drawn as one image (renderType 1).
 */
public class SingleImageAdRenderer extends AdRenderer {

    /**
     * All behaviour is AdRenderer's; the class alone marks renderType 1.
     */
    public SingleImageAdRenderer(AdConfig config, AdMaterial material) {
        super(config, material);
    }
}
