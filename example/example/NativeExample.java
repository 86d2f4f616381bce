package example;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrimex.family.client.PxActionListener;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxLoadListener;
import com.renrimex.family.client.PxNativeInfo;
import com.renrimex.family.client.PxNativeLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the example host loads native ads with PxNativeLoader from the stand-in ad server, prints
 * each entry's content, lays the first out in its own views (the image fetched by the host), binds it,
 * taps its button, and prints the action callbacks, the landing page the tap opened and the hits the stub saw (native_ad.png).
 * mvn -q test -Dtest=NativeExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PxExampleApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NativeExample {

    @Test
    public void nativeAds() throws Exception {
        StubServer stub = StubServer.startAsProxy();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            PxNativeLoader loader = new PxNativeLoader(host);
            // Both outcomes go into this list in arrival order. The waits count its entries, so
            // each load must finish with exactly one callback before the next load starts.
            List<Object> results = new ArrayList<>();
            PxLoadListener listener = new PxLoadListener() {
                @Override
                public void adLoaded(List<PxNativeInfo> ads) {
                    results.add(ads);
                }

                @Override
                public void loadFailed(PxError error) {
                    results.add(error);
                }
            };
            // This placement is expected to fail. If adLoaded came instead, the cast below throws
            // ClassCastException.
            loader.load("px-empty", listener);
            Waits.until(() -> results.size() == 1);
            PxError error = (PxError) results.get(0);
            System.out.println("px-empty: loadFailed " + error.getErrorCode() + " " + error.getErrorMessage());
            // Asks for two ads this time. The entry lands at index 1 because the failed load
            // already took index 0.
            loader.load("px-native", 2, listener);
            Waits.until(() -> results.size() == 2);
            @SuppressWarnings("unchecked")
            List<PxNativeInfo> ads = (List<PxNativeInfo>) results.get(1);
            System.out.println("px-native: adLoaded " + ads.size() + " ads");
            for (PxNativeInfo ad : ads) {
                System.out.println("  " + ad.getTitle() + " | " + ad.getDesc() + " | button " + ad.getButtonText()
                        + " | " + ad.getWidth() + "x" + ad.getHeight() + " | image " + ad.getImageUrl()
                        + " (" + ad.getImageUrls().size() + " images) | icon " + ad.getIconUrl());
            }

            // get(0) throws if the load delivered an empty list.
            PxNativeInfo ad = ads.get(0);
            LinearLayout card = new LinearLayout(host);
            card.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(host);
            title.setTextColor(Color.BLACK);
            title.setText(ad.getTitle() + "\n" + ad.getDesc());
            card.addView(title);
            ImageView image = new ImageView(host);
            // The host reads the image itself. decodeStream returns null for undecodable data,
            // which leaves the view empty.
            try (InputStream in = new URL(ad.getImageUrl()).openStream()) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            }
            // Half the size the ad reports, e.g. 640x320 becomes 320x160. A reported size of 0
            // gives an invisible view.
            card.addView(image, new LinearLayout.LayoutParams(ad.getWidth() / 2, ad.getHeight() / 2));
            Button button = new Button(host);
            button.setText(ad.getButtonText());
            card.addView(button);
            host.container.addView(card);
            ad.setActionListener(new PxActionListener() {
                @Override
                public void onClick() {
                    System.out.println("action listener: click");
                }

                @Override
                public void onExposure() {
                    System.out.println("action listener: exposure");
                }

                @Override
                public void onError(PxError error) {
                    System.out.println("action listener: error " + error.getErrorCode());
                }
            });
            // Only the button is passed as a clickable view. Waiting for the impression hit before
            // tapping keeps exposure ahead of click in the stub's record.
            ad.bindView(card, Collections.singletonList(button));
            Waits.until(() -> !stub.hits("/track?e=imp").isEmpty());
            button.performClick();
            Waits.until(() -> !stub.hits("/track?e=clk").isEmpty());
            // This is null if the tap started no activity, and the next line then throws.
            Intent landing = shadowOf(host).getNextStartedActivity();
            System.out.println("the tap opened: " + landing.getAction() + " " + landing.getDataString());
            Screens.shot(host, "native_ad");
            // Released before the hits are printed; the hits waited for above are already
            // recorded.
            loader.onDestroy();

            stub.printHits();
        } finally {
            stub.stop();
        }
    }
}
