/*
 * Wraps a built SDK Native ad together with the BA context and placement ID. GetObject asks the
 * SDK for ad content and turns the success or error callback into a B4A event. That event passes
 * back the caller's Tag along with either a BSDeemaNativeResponse or the error text. ProcessClick
 * opens a URL in whatever activity can view it.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.DeemaNativeListener;
import agency.deema.sdk.Native;
import agency.deema.sdk.NativeResponse;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import anywheresoftware.b4a.BA;

@BA.ShortName("BSDeemaNative")
public class BSDeemaNative {

    /**
     * Leaves the fields null; GetObject and ProcessClick need the instance returned by
     * CreateNative.
     */
    public BSDeemaNative() {

    }

    private BA ba;
    private Native nativeAd;
    private String placementId;

    public BSDeemaNative(BA ba, Native nativeAd, String placementId) {
        this.ba = ba;
        this.nativeAd = nativeAd;
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * Each call registers its own listener, so overlapping requests can use different event
     * prefixes. Tag is passed back unchanged so the caller can tell the responses apart.
     */
    public void GetObject(final Object Tag, final String EventName){
        nativeAd.getObject(new DeemaNativeListener() {
            @Override
            public void onSuccess(NativeResponse nativeResponse) {
                BSDeemaNativeResponse response = new BSDeemaNativeResponse(nativeResponse);
                String method = BS.SubExists(ba, EventName, "_OnBSDeema_NativeSuccess");
                if (method != null)
                    ba.raiseEvent2(BSDeemaNative.this, false, method, true, Tag, response);
            }

            @Override
            public void onError(String error) {
                String method = BS.SubExists(ba, EventName, "_OnBSDeema_NativeError");
                if (method != null)
                    ba.raiseEvent2(BSDeemaNative.this, false, method, true,Tag, error);
            }
        });
    }

    /**
     * Opens the link with an ACTION_VIEW intent from the caller's activity. It does not call
     * OnNativeAdClick, which has to be called separately.
     */
    public void ProcessClick(String RedirectUrl){
        Uri uri = Uri.parse(RedirectUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Only open the link when some activity can handle it
        if (ba.activity.getPackageManager().resolveActivity(intent, PackageManager.GET_INTENT_FILTERS) != null) {
            ba.activity.startActivity(intent);
        }
    }
}
