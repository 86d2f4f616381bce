/*
 * Configures BaseAdProvider for the aggregate SDK by supplying the slot IDs this provider answers
 * for and installing AggregateAdRequestImpl as the ad manager when the base class leaves none. The
 * version string joins a fixed label with the version the manager reports.
 */
package app.adprovider;

import app.ads.aggregate.AggregateAdRequestImpl;
import com.mimetec.app.ad.BaseAdProvider;
import com.mimetec.app.global.AppGlobal;

public class AggregateAdProvider extends BaseAdProvider {

    @Override
    protected int getPrimaryAdId() {
        return 2001;
    }


    @Override
    protected int getThirdAdId() {
        return 2004;
    }

    @Override
    protected int getFourthAdId() {
        return 2006;
    }

    @Override
    protected int getFifthAdId() {
        return 2005;
    }

    /**
     * Call only after createAdManager has set adManager, which is dereferenced here.
     */
    @Override
    public String getSdkVersionInfo() {
        return "; \n聚合 : v69000_202004091948; \nGDT : " + adManager.getSdkVerName(AppGlobal.getAppContext());
    }

    /**
     * super runs first, so a manager created by the base class is kept; the aggregate
     * implementation is only a fallback.
     */
    @Override
    public void createAdManager() {
        super.createAdManager();

        if (adManager == null) {
            adManager = new AggregateAdRequestImpl();
        }
    }
}
