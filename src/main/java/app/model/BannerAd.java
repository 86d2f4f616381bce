/*
 * Banner that loads an AdItem, refreshes on an interval and reports actions.
 */
package app.model;

public interface BannerAd {
    
    void loadAd(AdItem item);

    void destroy();

    void setInterval(int mills);

    void setActionListener(AdEventListener listener);

    void setSubActionListener(AdEventListener listener);

}
