package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-ad settings and tracking URLs; strings default to empty and unset numbers stay 0.
 */
public class AdConfig {

    public int priority = 0;
	
	public String title = "";

	public String imageUrl = "";

	public int clickType;

    public String appPackage = "";

    public String appName = "";

    public int maxRetry = 3;

    public String ownerId = "";

    public int showTime = 0;

    public String source = "";

	public List<String> impressionUrls;

	public List<String> clickUrls;

	public List<String> downloadUrls;

	public List<String> installUrls;

	public List<String> startUrls;

	public List<String> finishUrls;

	public List<String> closeUrls;

	public List<String> errorUrls;
	
	public int adTypeCode = 2;
	
	public int adDuration;

	public int adWidth;

	public int adHeight;
	
	public MacroReplacer macros;
	
	/**
	 * The lists start empty rather than null, so replaceMacros can take them directly.
	 */
	public AdConfig() {
        clickType = 0;
		impressionUrls = new ArrayList<String>();
		clickUrls = new ArrayList<String>();
		downloadUrls = new ArrayList<String>();
		installUrls = new ArrayList<String>();
		startUrls = new ArrayList<String>();
		finishUrls = new ArrayList<String>();
		closeUrls = new ArrayList<String>();
		errorUrls = new ArrayList<String>();
		macros = new MacroReplacer();
	}
}
