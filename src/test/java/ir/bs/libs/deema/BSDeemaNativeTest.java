/*
 * Tests native ads end to end against the local ad server. A successful GetObject raises
 * NativeSuccess with its tag, and the response exposes title, link, data assets and downloaded
 * images. Display and click reports send tracker requests. ProcessClick starts an activity only
 * when some app resolves the link. The error test covers a missing field, absent assets and a
 * failed request, each raised with its own tag.
 */
package ir.bs.libs.deema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import java.util.Map;
import java.util.TreeMap;
import org.junit.Test;

public class BSDeemaNativeTest extends HostTest {

    @Test
    public void getObjectDeliversTheParsedAdAndItsTrackersAndLink() throws Exception {
        BSDeemaNative nativeAd = deema.CreateNative(ba, "native1");
        nativeAd.GetObject(7, "ev");
        // The tag 7 comes back in the event, so a reply can be matched to its request.
        awaitEvent("NativeSuccess 7");

        assertEquals("1", nativeResponse.getTitleID());
        assertEquals("Spring sale", nativeResponse.getTitle());
        assertEquals("https://example.com/sale", nativeResponse.getRedirectUrl());
        assertEquals(2, nativeResponse.getData().getSize());
        // Index 1 is the second data asset, whose id is 3 in the served ad.
        BSDeemaData data = (BSDeemaData) nativeResponse.getData().Get(1);
        assertEquals("3 Free delivery", data.getID() + " " + data.getDescription());
        // TreeMap sorts by id, so the assertion does not depend on image order.
        Map<String, String> images = new TreeMap<>();
        for (int i = 0; i < nativeResponse.getImage().getSize(); i++) {
            BSDeemaImage image = (BSDeemaImage) nativeResponse.getImage().Get(i);
            Bitmap bitmap = image.getImage();
            // Compares each declared size with the decoded bitmap's size. The two must agree.
            images.put(image.getID(), image.getWidth() + "x" + image.getHeight() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        assertEquals("{4=120x80 120x80, 5=60x60 60x60}", images.toString());

        nativeResponse.OnNativeAdDisplay();
        nativeResponse.OnNativeAdClick();
        // Display and click together produce three /track/ requests in total.
        await(() -> AdServer.requests.stream().filter(r -> r.startsWith("GET /track/")).count() == 3);
        // The trailing space pins the exact path, so a longer one such as click10 would not match.
        assertTrue(AdServer.requests.contains("GET /track/click1 "));

        nativeAd.ProcessClick(nativeResponse.getRedirectUrl());
        // With no app resolving the link, ProcessClick starts nothing.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeResponse.getRedirectUrl()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        // Registers a fake browser for exactly this intent, so resolution now succeeds.
        shadowOf(host.get().getPackageManager()).addResolveInfoForIntent(view, browser);
        nativeAd.ProcessClick(nativeResponse.getRedirectUrl());
        // The started activity now carries the redirect URL as its data.
        assertEquals(view.getData(), shadowOf(host.get()).getNextStartedActivity().getData());
    }

    @Test
    public void aMissingFieldNoAssetsOrAFailedRequestRaisesNativeError() throws Exception {
        // String tags here show that a tag can be any object.
        deema.CreateNative(ba, "native2").GetObject("field", "ev");
        deema.CreateNative(ba, "noassets").GetObject("assets", "ev");
        deema.CreateNative(ba, "unknown").GetObject("request", "ev");
        awaitEvent("NativeError field No value for imptrackers");
        awaitEvent("NativeError assets No value for assets");
        awaitEvent("NativeError request HTTP 404");
        // Exactly three events: each failure is raised once and nothing succeeds.
        assertEquals(3, events.size());
    }
}
