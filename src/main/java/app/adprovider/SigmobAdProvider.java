/*
 * Connects BaseAdProvider to SigmobAdRequestImpl with one overridden slot ID, 3001, and a version
 * string read from the manager.
 */
package app.adprovider;

import com.mimetec.app.ad.BaseAdProvider;
import com.mimetec.app.global.AppGlobal;
import video.yixia.tv.ad.sigmob.SigmobAdRequestImpl;

public class SigmobAdProvider extends BaseAdProvider {

    @Override
    protected int getPrimaryAdId() {
        return 3001;
    }

    @Override
    public String getSdkVersionInfo() {
        return "; \n sigmob : " + adManager.getSdkVerName(AppGlobal.getAppContext());
    }

    /**
     * super runs first; the Sigmob implementation is the fallback when adManager is still null.
     */
    @Override
    public void createAdManager() {
        super.createAdManager();
        if (adManager == null) {
            adManager = new SigmobAdRequestImpl();
        }
    }
}
