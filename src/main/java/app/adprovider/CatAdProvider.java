/*
 * Binds BaseAdProvider to CatAdRequestImpl, exposing primary slot 8001 and sixth slot 8007. initAd
 * is overridden to fetch the manager's config, which only happens once createAdManager has
 * installed a manager.
 */
package app.adprovider;

import android.content.Context;

import app.ads.cat.CatAdRequestImpl;
import com.mimetec.app.ad.BaseAdProvider;
import com.mimetec.app.global.AppGlobal;

public class CatAdProvider extends BaseAdProvider {
    @Override
    protected int getSixthAdId() {
        return 8007;
    }

    @Override
    protected int getPrimaryAdId() {
        return 8001;
    }

    @Override
    public String getSdkVersionInfo() {
        return "; \n 变现猫 : " + adManager.getSdkVerName(AppGlobal.getAppContext());
    }

    /**
     * Skipped without error when no manager exists yet, so createAdManager must be called first
     * for configuration to be fetched.
     */
    @Override
    public void initAd(Context context) {
        if ( adManager != null) {
            adManager.getAdManagerConfig(context);
        }
    }

    /**
     * The base class gets the first chance to create a manager; CatAdRequestImpl fills in only
     * when it leaves none.
     */
    @Override
    public void createAdManager() {
        super.createAdManager();
        if (adManager == null) {
            adManager = new CatAdRequestImpl();
        }
    }





}
