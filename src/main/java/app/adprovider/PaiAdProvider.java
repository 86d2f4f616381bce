/*
 * Connects BaseAdProvider to PaiAdRequestImpl with primary, third, fourth and fifth slot IDs in
 * the 9000 range. Unlike the other providers here, it hands a newly created manager the
 * application object and AppSetup's ad SDK parameters straight away.
 */
package app.adprovider;

import app.setup.AppSetup;
import com.mimetec.app.ad.BaseAdProvider;
import com.mimetec.app.global.AppGlobal;
import video.yixia.tv.ad.pai.PaiAdRequestImpl;

public class PaiAdProvider extends BaseAdProvider {



    @Override
    protected int getFourthAdId() {
        return 9006;
    }

    @Override
    protected int getPrimaryAdId() {
        return 9001;
    }

    @Override
    protected int getFifthAdId() {
        return 9005;
    }


    @Override
    protected int getThirdAdId() {
        return 9004;
    }

    @Override
    public String getSdkVersionInfo() {
        return "; \nPAI : " + adManager.getSdkVerName(AppGlobal.getAppContext());
    }

    /**
     * setApplication is called only on a manager created in this method; one supplied by
     * super.createAdManager does not receive these parameters here.
     */
    @Override
    public void createAdManager() {
        super.createAdManager();
        if (adManager == null) {
            adManager = new PaiAdRequestImpl();
            adManager.setApplication(AppGlobal.getApplication(), AppSetup.getAdSdkParams());
        }
    }
}
