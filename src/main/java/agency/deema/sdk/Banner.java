/*
 * Shows and removes one image banner over the activity content. The Builder fills the fields;
 * show() sends a "b" request through RequestAPI, downloads the image on the request thread and
 * posts the addView to the UI thread. dismissBanner removes the last added view and reports the
 * dismissal. Because show uses both the activity and the listener, setActivity and setCallBack
 * must come before it.
 */
package agency.deema.sdk;

import agency.deema.sdk.models.SuccessNativeResponse;
import agency.deema.sdk.network.RequestAPI;
import agency.deema.sdk.utils.listeners.onRequestNative;
import agency.deema.sdk.utils.tools.Tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A banner ad over the activity's content. The server's answer for a banner ("b") carries the
 * banner image's URL in adm.
 */
public class Banner {
    private final FrameLayout layout;
    private Activity activity;
    private String placementId;
    private BannerPosition bannerPosition = BannerPosition.BOTTOM;
    private DeemaBannerListener bannerListener;
    /**
     * Holds the view added by the latest show; dismissBanner removes this one.
     */
    private ImageView bannerView;

    Banner(FrameLayout layout) {
        this.layout = layout;
    }

    /**
     * Requests the banner and adds it on the UI thread once its image is downloaded.
     */
    public void show() {
        new RequestAPI(activity, layout.getContext(), placementId, "b").getResponseNative(new onRequestNative() {
            @Override
            public void onSuccess(SuccessNativeResponse response) {
                // The download runs here on the request thread, before anything touches the UI
                // thread; the error callback is also made on this thread.
                final Bitmap bitmap = Tools.downloadImage(response.getAdm());
                if (bitmap == null) {
                    bannerListener.onBannerError("banner image not available");
                    return;
                }
                // View changes must run on the UI thread. bannerPosition is read when the runnable
                // runs, so a position set after show but before this point still applies.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerView = new ImageView(activity);
                        bannerView.setImageBitmap(bitmap);
                        // WRAP_CONTENT keeps the image's own size, and the gravity places it;
                        // BOTTOM, for example, centres the image horizontally at the content's
                        // foot.
                        layout.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT, bannerPosition.gravity));
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {
                bannerListener.onBannerError(errorMsg);
            }
        });
    }

    public void dismissBanner() {
        layout.removeView(bannerView);
        bannerView = null;
        // The listener hears of a dismissal on every call, even when no banner was shown.
        bannerListener.OnBannerDismiss();
    }

    public static class Builder {

        /**
         * Each Builder owns one Banner, and build returns that same instance, so setting fields
         * after build still changes the built banner.
         */
        private final Banner banner;

        public Builder(FrameLayout container) {
            banner = new Banner(container);
        }

        public Builder setActivity(Activity activity) {
            banner.activity = activity;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            banner.placementId = placementId;
            return this;
        }

        public Builder setBannerPosition(BannerPosition bannerPosition) {
            banner.bannerPosition = bannerPosition;
            return this;
        }

        public Builder setCallBack(DeemaBannerListener bannerListener) {
            banner.bannerListener = bannerListener;
            return this;
        }

        public Banner build() {
            return banner;
        }
    }
}
