/*
 * Contract for one native ad that a host app shows: it creates or binds a view with its click
 * targets, supplies text, image, size and duration data, reports exposure and takes an event
 * listener.
 */
package api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.model.AdEventListener;

import java.util.List;

public interface NativeAdData {

    View createView(Context context);

    View bindView(ViewGroup container, List<View> clickViews);
    
    void release();

    void onExposed();

    void setListener(AdEventListener listener);

    int getType();

    //title
    String getTitle();

    //description
    String getDesc();

    String getImageUrl();

    List<String> getImageUrls();

    String getIconUrl();

    String getButtonText();

    int getWidth();

    int getHeight();

    int getDuration();
}
