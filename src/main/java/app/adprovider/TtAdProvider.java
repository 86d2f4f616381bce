/*
 * Connects BaseAdProvider to TtAdRequestImpl, declaring five slot IDs in the 1000 range that
 * follow the same last-digit layout as GdtAdProvider (x001, x002, x004, x006, x005). initAd
 * fetches configuration from the manager, so createAdManager must have run first.
 */
package app.adprovider;

import android.content.Context;

import com.mimetec.app.ad.BaseAdProvider;
import com.mimetec.app.global.AppGlobal;
import video.yixia.tv.ad.tt.TtAdRequestImpl;

public class TtAdProvider extends BaseAdProvider {
    @Override
    protected int getPrimaryAdId() {
        return 1001;
    }

    @Override
    protected int getSecondaryAdId() {
        return 1002;
    }

    @Override
    protected int getThirdAdId() {
        return 1004;
    }
    @Override
    protected int getFourthAdId() {
        return 1006;
    }

    @Override
    protected int getFifthAdId() {
        return 1005;
    }


    @Override
    public String getSdkVersionInfo() {
        return "; \n tt: " + adManager.getSdkVerName(AppGlobal.getAppContext());
    }
    /**
     * 广告SDK 初始化
     *
     */
    @Override
    public void initAd(Context context) {
        // A missing manager is tolerated by skipping the config fetch rather than failing.
        if ( adManager != null) {
            adManager.getAdManagerConfig(context);
        }
    }

    /**
     * Base class first; TtAdRequestImpl is created only when no manager results from it.
     */
    @Override
    public void createAdManager() {


        super.createAdManager();
        if (adManager == null) {
            adManager = new TtAdRequestImpl();
        }
    }







}
