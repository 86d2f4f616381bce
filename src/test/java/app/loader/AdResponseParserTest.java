package app.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.model.AdItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import render.AdRenderer;
import render.DeepLinkAdRenderer;
import render.MultiImageAdRenderer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdResponseParserTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void platformAdsComeFirstThenTheAdsWithImagesRenderedByType() {
        ResolveInfo opener = new ResolveInfo();
        opener.activityInfo = new ActivityInfo();
        opener.activityInfo.packageName = "com.example.shop";
        opener.activityInfo.name = "Open";
        // Registers an activity for the deep link so this device can open it; without it a4 would
        // not get the deep-link renderer.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("shop://item/7")), opener);
        // Of two platform entries and four ads only g1, a1 and a4 come back; g2, a2 with an empty
        // image list and a3 with no material are left out.
        String reply = "{\"ec\":\"0\",\"n\":\"slot-1\",\"p\":\"page-1\","
                + "\"pt\":[{\"id\":\"g1\",\"t\":1,\"a\":\"app-1\",\"p\":\"pos-1\",\"s\":5,\"i\":30,\"e\":60},{\"id\":\"g2\",\"t\":2}],"
                + "\"ads\":[{\"id\":\"a1\",\"mg\":[{\"it\":2,\"cs\":[\"img-1\",\"img-2\"],\"ti\":\"Title\",\"ds\":[\"Desc\"],"
                + "\"is\":[\"icon\"],\"cu\":\"\",\"cu2\":\"click-2\",\"tnu\":[\"imp-1\",\"\"],\"tcu\":[\"clk-1\",\"clk-1\"]}]},"
                + "{\"id\":\"a2\",\"src\":3,\"mg\":[{\"cs\":[]}]},{\"id\":\"a3\",\"src\":3},"
                + "{\"id\":\"a4\",\"src\":3,\"mg\":[{\"it\":2,\"cs\":[\"img-4\"],\"dl\":\"shop://item/7\"}]}]}";

        List<AdItem> items = new AdResponseParser("1").parse(context, reply);

        assertEquals(3, items.size());
        AdItem gdt = items.get(0);
        assertFalse(gdt instanceof AdRenderer);
        // The reply's i of 30 becomes 30000, e of 60 stays 60, and n and p give the slot and page
        // ids; source is 2 here.
        assertEquals(Arrays.asList("g1", 2, 1, "app-1", "pos-1", 5, 30000, 60, "slot-1", "page-1"),
                Arrays.asList(gdt.config.adId, gdt.config.source, gdt.config.platformType, gdt.config.appId,
                        gdt.config.positionId, gdt.config.timeout, gdt.config.interval, gdt.config.expireTime,
                        gdt.config.slotId, gdt.config.pageId));

        AdRenderer multi = (AdRenderer) items.get(1);
        assertTrue(multi instanceof MultiImageAdRenderer);
        // a1 has no src, so its source is 1.
        assertEquals(1, multi.config.source);
        assertEquals(Arrays.asList("img-1", "img-2"), multi.material.images);
        // imageUrl is the first of cs, and clickUrl is cu2 because cu is empty.
        assertEquals(Arrays.asList("img-1", "Title", "Desc", "icon", "click-2"), Arrays.asList(multi.material.imageUrl,
                multi.material.title, multi.material.description, multi.material.iconUrl, multi.material.clickUrl));
        // The empty impression URL is dropped, while the repeated click URL is kept twice.
        assertEquals(Collections.singletonList("imp-1"), multi.config.impressionUrls);
        assertEquals(Arrays.asList("clk-1", "clk-1"), multi.config.clickUrls);

        // a deep link this device can open wins over the image type
        AdRenderer deepLink = (AdRenderer) items.get(2);
        assertTrue(deepLink instanceof DeepLinkAdRenderer);
        assertEquals(3, deepLink.config.renderType);
        assertEquals("a4", deepLink.config.adId);
    }

    @Test
    public void badJsonGivesNullAndAnErrorCodeThrows() {
        AdResponseParser parser = new AdResponseParser("1");
        // Text that is not JSON and null both give null rather than throwing; a reply with no ads
        // gives an empty list.
        assertNull(parser.parse(context, "<html>"));
        assertNull(parser.parse(context, null));
        assertTrue(parser.parse(context, "{\"ads\":[]}").isEmpty());
        // A non-zero ec throws, with a message built from ec and msg.
        try {
            parser.parse(context, "{\"ec\":\"7\",\"msg\":\"no fill\"}");
            fail();
        } catch (RuntimeException e) {
            assertEquals("code:7 message:no fill", e.getMessage());
        }
    }
}
