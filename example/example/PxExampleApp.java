package example;

import android.app.Application;

import com.renrimex.family.client.PxConfigBuilder;
import com.renrimex.family.client.PxSDK;

/**
 * The example host app's Application: starts the Px SDK as its docs ask, in onCreate.
 */
public class PxExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised here so the SDK is set up before any activity or test uses it.
        PxSDK.init(this, new PxConfigBuilder().withLog(true));
    }
}
