package render;

import app.model.AdConfig;
import app.model.AdMaterial;

/**
 * An ad drawn from several images (renderType 2).
 */
public class MultiImageAdRenderer extends AdRenderer {

    /**
     * All behaviour is AdRenderer's; the class alone marks renderType 2.
     */
    public MultiImageAdRenderer(AdConfig config, AdMaterial material) {
        super(config, material);
    }
}
