/*
 * Per-ad settings and tracking data: identifiers, render, size and timing values, and one list of
 * tracking URLs for each stage, plus a MacroReplacer that holds the values used to fill macros in
 * those URLs.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

    public int platformType = 0;
	
	public String slotId = "";

	public String adId = "";

	public int renderType;

    public String pageId = "";

    public String appId = "";

    public int expireTime;

    public String positionId = "";

    public int timeout = 0;

    public String tm = "";

	public List<String> impressionUrls;

	public List<String> clickUrls;

	public List<String> downloadUrls;

	public List<String> installUrls;

	public List<String> startUrls;

	public List<String> installFailUrls;

	public List<String> closeUrls;

	public List<String> errorUrls;
	
	public int source = 2;
	
	public int interval;

	public int adWidth;

	public int adHeight;
	
	public MacroReplacer positionTracker;
	
	/**
	 * Every URL list starts empty rather than null, so callers can add to or iterate over them
	 * without checks.
	 */
	public AdConfig() {
        renderType = 0;
		impressionUrls = new ArrayList<String>();
		clickUrls = new ArrayList<String>();
		downloadUrls = new ArrayList<String>();
		installUrls = new ArrayList<String>();
		startUrls = new ArrayList<String>();
		installFailUrls = new ArrayList<String>();
		closeUrls = new ArrayList<String>();
		errorUrls = new ArrayList<String>();
		positionTracker = new MacroReplacer();
	}
}
