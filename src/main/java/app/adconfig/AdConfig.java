/*
 * Holds static ad SDK key constants and, on first use of the singleton, writes app IDs and keys
 * into the shared AdSdkKeys fields so that code reading those fields sees these values. It also
 * reports the channel name through ChannelProvider. The writes happen in the private constructor,
 * so they take effect only after getInstance has been called at least once.
 */
package app.adconfig;

import app.channel.ChannelProvider;
import video.yixia.tv.ad.AdSdkKeys;

public class AdConfig  implements ChannelProvider  {

    public static final String adPublicKey = "YOUR_AD_PUBLIC_KEY";
    public static final String adPublicKeyAlt = "YOUR_AD_PUBLIC_KEY";
    public static final String adSignKey = "YOUR_AD_SIGN_KEY";
    public static final String adSecretKey = "YOUR_AD_SECRET_KEY";
    public static final String adTokenA = "YOUR_AD_TOKEN_A";
    public static final String adTokenB = "YOUR_AD_TOKEN_B";


    public static final String adAppId = "";
    public static final String adAppSecret = "";
    public static final String adPlacementId = "";
    public static final String adChannelId = "";

    /**
     * 12 * 12 evaluates to 144; the unit is not stated in this class.
     */
    public static final int adTimeout = 12 * 12;

    /**
     * Every AdSdkKeys assignment below runs exactly once, when the holder class initializes its
     * instance.
     */
    private AdConfig(){
        AdSdkKeys.ttAppId = "YOUR_TT_APP_ID";
        AdSdkKeys.gdtAppId = "YOUR_GDT_APP_ID";
        AdSdkKeys.sigmobAppId = "YOUR_SIGMOB_APP_ID";
        AdSdkKeys.sigmobAppKey = "YOUR_SIGMOB_APP_KEY";
        AdSdkKeys.channelCode = "408";
        AdSdkKeys.kuaishouAppId = "YOUR_KUAISHOU_APP_ID";
        AdSdkKeys.paiAppKey = "YOUR_PAI_APP_KEY";
        AdSdkKeys.paiAppId = "YOUR_PAI_APP_ID";
    }

    public static final AdConfig getInstance() {
        return AdConfig.SingletonHolder.instance;
    }

    /**
     * Holder idiom: the JVM initializes this class lazily and thread-safely on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        static AdConfig instance = new AdConfig();
    }

    @Override
    public String getChannelName() {
        return "wzpintu";
    }

}
