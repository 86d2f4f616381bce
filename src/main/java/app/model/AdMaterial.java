package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters; strings default to empty, loadCount to 1 and the other counts to 0.
 */
public class AdMaterial {

    public String adUnitId = "";
    public String appId = "";
    public String placementId = "";

    public String sdkVersion = "";
    public List<String> extras = new ArrayList<String>();

    public int adCount = 0;

    public int pageIndex = 0;

    public int timeout = 0;

    public int loadCount = 1;

    public String channel = "";

    public String userAgent = "";

    public String pageUrl = "";

    public String token = "";
}
