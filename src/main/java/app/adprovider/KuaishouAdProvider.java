/*
 * Connects BaseAdProvider to KuaishouAdRequestImpl, overriding only the primary and secondary slot
 * IDs (7001, 7002); the other slot getters keep the base class behaviour.
 */
package app.adprovider;

import app.ads.kuaishou.KuaishouAdRequestImpl;
import com.mimetec.app.ad.BaseAdProvider;
import com.mimetec.app.global.AppGlobal;

public class KuaishouAdProvider extends BaseAdProvider {

    @Override
    protected int getPrimaryAdId() {
        return 7001;
    }

    @Override
    protected int getSecondaryAdId() {
        return 7002;
    }


    @Override
    public String getSdkVersionInfo() {
        return "; \n 快手 : " + adManager.getSdkVerName(AppGlobal.getAppContext());
    }

    /**
     * Creates the implementation only when super.createAdManager leaves adManager null.
     */
    @Override
    public void createAdManager() {
        super.createAdManager();
        if (adManager == null) {
            adManager = new KuaishouAdRequestImpl();
        }
    }
}
