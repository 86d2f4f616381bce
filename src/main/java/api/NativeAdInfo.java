package api;

import android.view.View;
import android.view.ViewGroup;

import app.adapter.MediaActionAdapter;

import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxMediaListener;
import com.renrimex.family.client.PxNativeInfo;

import java.util.List;

/**
 * One native ad as the host gets it: its NativeAdData's content and binding; the ad's media and
 * action events reach the host's listeners through one MediaActionAdapter.
 */
public class NativeAdInfo implements PxNativeInfo {

    public NativeAdData data;
    /**
     * One adapter per ad. It exists before the constructor hands it to data.
     */
    public MediaActionAdapter adapter = new MediaActionAdapter();

    public NativeAdInfo(NativeAdData data) {
        this.data = data;
        // Listeners the host sets later go into this adapter and still get the ad's events.
        data.setListener(adapter);
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getDesc() {
        return data.getDesc();
    }

    @Override
    public String getImageUrl() {
        return data.getImageUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return data.getImageUrls();
    }

    @Override
    public String getIconUrl() {
        return data.getIconUrl();
    }

    @Override
    public String getButtonText() {
        return data.getButtonText();
    }

    @Override
    public int getWidth() {
        return data.getWidth();
    }

    @Override
    public int getHeight() {
        return data.getHeight();
    }

    @Override
    public View bindView(ViewGroup container, List<View> clickViews) {
        return data.bindView(container, clickViews);
    }

    @Override
    public void setMediaListener(PxMediaListener listener) {
        // Replaces any earlier media listener. It applies to later events, since the adapter is
        // already data's listener.
        adapter.mediaListener = listener;
    }

    @Override
    public void setActionListener(PxActionListener listener) {
        adapter.actionListener = listener;
    }

    @Override
    public void onDestroy() {
        // Releases the underlying ad. Nothing on this object is cleared.
        data.release();
    }
}
