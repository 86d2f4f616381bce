package render;

import app.model.AdConfig;
import app.model.AdItem;
import app.model.AdMaterial;

/**
 * An ad from the server's "ads" list that the SDK draws itself, from the first material group of the
 * reply; config.renderType tells the kind (1 one image, 2 several images, 3 a deep link).
 */
public class AdRenderer extends AdItem {

    public AdMaterial material;

    public AdRenderer(AdConfig config, AdMaterial material) {
        super(config);
        this.material = material;
    }
}
