package com.renrimex.family.client;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * <b>信息流广告</b>: one native ad's content for the host's own layout, bound to the host's views
 * (its exposure and the clicks on clickViews are tracked).
 */
public interface PxNativeInfo {

    String getTitle();

    String getDesc();

    String getImageUrl();

    List<String> getImageUrls();

    String getIconUrl();

    String getButtonText();

    int getWidth();

    int getHeight();

    /**
     * Binds the ad to the host's views in container; the clicks it tracks are those on clickViews.
     */
    View bindView(ViewGroup container, List<View> clickViews);

    void setMediaListener(PxMediaListener listener);

    void setActionListener(PxActionListener listener);

    void onDestroy();
}
