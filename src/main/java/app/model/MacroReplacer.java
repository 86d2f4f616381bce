/*
 * Holds size, touch and click values and puts them in place of placeholder macros in tracking
 * URLs. The setters accept only positive numbers or non-empty ids. Any other number resets the
 * field to the -999 default, while an empty click id keeps the previous one.
 */
package app.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MacroReplacer {

	/**
	 * The order matters because replaceMacros picks each value by index, so reordering or
	 * inserting keys changes which value fills which macro.
	 */
	public String[] macroKeys = {"__WIDTH__", "__HEIGHT__", "__DOWN_X__", "__DOWN_Y__", "__UP_X__", "__UP_Y__", "__CLICK_ID__"};

    public String width = "-999";
    
    public String height = "-999";
    
    public String downX = "-999";
    
    public String downY = "-999";
    
    public String clickId = "";
    
    public void setWidth(int w) {

        if (w > 0) {
            this.width = String.valueOf(w);
        } else {
            this.width = "-999";
        }
	}
	
	public void setHeight(int h) {
        if (h > 0) {
            this.height = String.valueOf(h);
        } else {
            this.height = "-999";
        }
	}
	
	/**
	 * Zero counts as unset, so a touch at x=0 yields "-999", while setX(15) stores "15".
	 */
	public void setX(int v) {
        if (v > 0) {
            this.downX = String.valueOf(v);
        } else {
            this.downX = "-999";
        }
	}
	
	public void setY(int v) {
        if (v > 0) {
            this.downY = String.valueOf(v);
        } else {
            this.downY = "-999";
        }
	}
	
	public void setClickId(String v) {
        if (!TextUtils.isEmpty(v)) {
            this.clickId = v;
        }
	}

	/**
	 * Returns the same list when it is empty, otherwise a new list; the up-coordinate macros are
	 * filled from the down values, so "a?w=__WIDTH__&ux=__UP_X__" with width 320 and downX 15
	 * becomes "a?w=320&ux=15".
	 */
	public List<String> replaceMacros(List<String> urls) {
        if (urls.size() < 1) {
            return urls;
        }
	    List<String> list = new ArrayList<String>();
	    for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            for (int t = 0; t < macroKeys.length; t++) {
                switch (t) {
                case 0 :
                    url = url.replace(macroKeys[t], width);
                    break;
                case 1 :
                    url = url.replace(macroKeys[t], height);
                    break;
                case 2 :
                case 4 :
                    url = url.replace(macroKeys[t], downX);
                    break;
                case 3 :
                case 5 :
                    url = url.replace(macroKeys[t], downY);
                    break;
                case 6 :
                    url = url.replace(macroKeys[t], clickId);
                    break;
                default :
                    break;
                }
            }
            list.add(url);
        }
        return list;
    }

}
