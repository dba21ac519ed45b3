/*
 * Holds one SDK banner built from a stored placement, position and event prefix, and rebuilds it
 * when Show follows DismissBanner. createBanner attaches a listener that raises the BannerError
 * and BannerDismiss events with this wrapper as sender, and it resets the dismissed flag. A
 * position change takes effect only when a new banner is built.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.Ads;
import agency.deema.sdk.Banner;
import agency.deema.sdk.BannerPosition;
import agency.deema.sdk.DeemaBannerListener;

import anywheresoftware.b4a.BA;

@BA.ShortName("BSDeemaBanner")
public class BSDeemaBanner {

    /**
     * Leaves every field null, so Show and DismissBanner need an instance made by the
     * five-argument constructor.
     */
    public BSDeemaBanner() {

    }

    public BSDeemaBanner(Ads deema, BA ba, String placementId, BannerPosition bannerPosition, String eventName) {
        this.deema = deema;
        this.ba = ba;
        this.placementId = placementId;
        this.bannerPosition = bannerPosition;
        this.eventName = eventName;
        // Runs last because createBanner reads the fields assigned above.
        this.banner = createBanner();
    }

    private Ads deema;
    private BA ba;
    private String placementId;
    private BannerPosition bannerPosition;
    private String eventName;
    private Banner banner;

    public void Show() {
        // A dismissed banner is not shown again. A fresh one is built instead, which also picks up
        // any position set since.
        if (dismissed)
            banner = createBanner();
        banner.show();
    }

    /**
     * True from DismissBanner until createBanner builds the next banner.
     */
    private boolean dismissed = false;

    public void DismissBanner(){
        dismissed = true;
        banner.dismissBanner();
    }

    public String getPlacementId() {
        return placementId;
    }

    public BannerPosition getBannerPosition() {
        return bannerPosition;
    }

    /**
     * Stores the value only; the current banner keeps its position until DismissBanner followed by
     * Show rebuilds it.
     */
    public void setBannerPosition(BannerPosition bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    private Banner createBanner() {
        Banner.Builder builderBanner = deema.createBanner()
                .setActivity(ba.activity)
                .setPlacementId(placementId)
                .setBannerPosition(bannerPosition)
                .setCallBack(
                        new DeemaBannerListener() {
                            @Override
                            public void onBannerError(String error) {
                                String method = BS.SubExists(ba, eventName, "_OnBSDeema_BannerError");
                                if (method != null)
                                    ba.raiseEvent2(BSDeemaBanner.this, false, method, true, error);
                            }

                            @Override
                            public void OnBannerDismiss() {
                                String method = BS.SubExists(ba, eventName, "_OnBSDeema_BannerDismiss");
                                if (method != null)
                                    ba.raiseEvent2(BSDeemaBanner.this, false, method, true);
                            }
                        }
                );
        // Cleared here so that both the constructor's first banner and each rebuild start out
        // undismissed.
        dismissed = false;
        return builderBanner.build();
    }
}
