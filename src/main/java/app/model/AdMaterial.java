package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One material group of an ad (images, texts and links); strings default to empty, loadCount to 1
 * and the other counts to 0.
 */
public class AdMaterial {

    public String imageUrl = "";
    public String description = "";
    public String iconUrl = "";

    public String clickUrl = "";
    public List<String> images = new ArrayList<String>();

    public int imageType = 0;

    public int downloadType = 0;

    public int timeout = 0;

    public int loadCount = 1;

    public String packageName = "";

    public String title = "";

    public String buttonText = "";

    public String downloadUrl = "";

    public String deepLink = "";
}
