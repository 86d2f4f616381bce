/*
 * Connects BaseAdProvider to XinGuAdRequestImpl, declaring primary, third and fourth slot IDs in
 * the 4000 range. Order matters: createAdManager installs the manager, then initAd asks it for its
 * configuration, and getSdkVersionInfo reads its version.
 */
package app.adprovider;

import android.content.Context;
import app.ads.adapter.XinGuAdRequestImpl;
import com.mimetec.app.ad.BaseAdProvider;
import com.mimetec.app.global.AppGlobal;

public class JinguAdProvider  extends BaseAdProvider {

    @Override
    protected int getPrimaryAdId() {
        return 4001;
    }

    @Override
    protected int getThirdAdId() {
        return 4004;
    }
    @Override
    protected int getFourthAdId() {
        return 4006;
    }

    @Override
    public String getSdkVersionInfo() {
        return "; \n 鑫谷 : " + adManager.getSdkVerName(AppGlobal.getAppContext());
    }
    /**
     * Does nothing if called before createAdManager, because there is no manager to configure.
     */
    @Override
    public void initAd(Context context) {
        if ( adManager != null) {
            adManager.getAdManagerConfig(context);
        }
    }

    /**
     * The XinGu implementation is used only when the base class created no manager.
     */
    @Override
    public void createAdManager() {
        super.createAdManager();
        if (adManager == null) {
            adManager = new XinGuAdRequestImpl();
        }
    }


}
