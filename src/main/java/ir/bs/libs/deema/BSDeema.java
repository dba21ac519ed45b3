/*
 * Entry point of a B4A wrapper around the Deema ad SDK. Initialize builds one Ads object from the
 * calling activity. CreateBanner, CreateVideo and CreateNative then use it to build SDK ads,
 * wrapped in BSDeemaBanner, BSDeemaVideo and BSDeemaNative. Each Create method logs a message and
 * returns null when Initialize has not run. SDK callbacks become B4A events named from the
 * caller's event prefix plus a fixed suffix, with the wrapper object as sender. The static fields
 * re-export SDK enum values so B4A code can pass positions and orientations.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.Ads;
import agency.deema.sdk.BannerPosition;
import agency.deema.sdk.BuilderVideo;
import agency.deema.sdk.DeemaVideoListener;
import agency.deema.sdk.Native;
import agency.deema.sdk.VideoOrientation;

import anywheresoftware.b4a.BA;

@BA.Version(1.82f)
@BA.Author("Alex Example")
@BA.ShortName("BSDeema")
public class BSDeema {

    /**
     * Set only by Initialize and null until then, which is what every Create method checks.
     */
    private Ads deema;

    public static boolean Debug = false;

    /**
     * Writes author and contact lines to the log; nothing else depends on it.
     */
    public void About() {
        BA.Log("BSDeema {Alex Example}");
        BA.Log("Telegram: @example_user");
        BA.Log("Channel: https://t.me/example_channel");
    }

    /**
     * Must be called before any Create method. Calling it again replaces the Ads object, but
     * banners created earlier keep the one they were given.
     */
    public void Initialize(final BA ba) {
        deema = new Ads(ba.activity);
    }

    /**
     * Static pass-through to a class-level SDK setting, so it works without Initialize.
     */
    public static void EnableInstalledApps(Boolean enable){
        Ads.enableInstalledApps(enable);
    }

    public static boolean GetEnableInstalledApps(){
        return Ads.getEnableInstalledApps();
    }

    /**
     * BannerPosition values re-exported as static fields so B4A code can pass one to CreateBanner.
     */
    public static BannerPosition BannerPosition_TOP = BannerPosition.TOP;

    public static BannerPosition BannerPosition_TOP_LEFT = BannerPosition.TOP_LEFT;

    public static BannerPosition BannerPosition_TOP_RIGHT = BannerPosition.TOP_RIGHT;

    public static BannerPosition BannerPosition_CENTER = BannerPosition.CENTER;

    public static BannerPosition BannerPosition_CENTER_LEFT = BannerPosition.CENTER_LEFT;

    public static BannerPosition BannerPosition_CENTER_RIGHT = BannerPosition.CENTER_RIGHT;

    public static BannerPosition BannerPosition_BOTTOM = BannerPosition.BOTTOM;

    public static BannerPosition BannerPosition_BOTTOM_RIGHT = BannerPosition.BOTTOM_RIGHT;

    public static BannerPosition BannerPosition_BOTTOM_LEFT = BannerPosition.BOTTOM_LEFT;

    /**
     * The banner is built at once inside the BSDeemaBanner constructor. EventName is the prefix
     * for _OnBSDeema_BannerError and _OnBSDeema_BannerDismiss.
     */
    public BSDeemaBanner CreateBanner(BA ba, String PlacementId, BannerPosition bannerPosition, String EventName) {
        if (deema == null) {
            BA.Log("BSDeema not Initialized");
            return null;
        }

        return new BSDeemaBanner(deema, ba, PlacementId, bannerPosition, EventName);
    }

    /**
     * Orientation values for CreateVideo, re-exported the same way as the banner positions.
     */
    public static VideoOrientation VideoOrientation_DEFAULT = VideoOrientation.DEFAULT;

    public static VideoOrientation VideoOrientation_LANDSCAPE_ONLY = VideoOrientation.LANDSCAPE_ONLY;

    public static VideoOrientation VideoOrientation_PORTRAIT_ONLY = VideoOrientation.PORTRAIT_ONLY;

    public static VideoOrientation VideoOrientation_LANDSCAPE_OR_REVERSE = VideoOrientation.LANDSCAPE_OR_REVERSE;

    public static VideoOrientation VideoOrientation_PORTRAIT_OR_REVERSE = VideoOrientation.PORTRAIT_OR_REVERSE;

    public BSDeemaVideo CreateVideo(final BA ba, String PlacementID, boolean PreloadDisabled, boolean BackDisabled, boolean ShowDialog, BSDeemaDialogConfig DialogConfig, VideoOrientation Orientation, final String EventName) {
        if (deema == null) {
            BA.Log("BSDeema not Initialized");
            return null;
        }

        // The wrapper exists before the builder so the listener below can name it as event sender;
        // its video is attached only after build.
        final BSDeemaVideo bsDeemaVideo = new BSDeemaVideo();
        bsDeemaVideo.setPlacementId(PlacementID);
        // A null DialogConfig passes null to the builder instead of a config object.
        BuilderVideo builderVideo = deema.createVideo()
                .setActivity(ba.activity)
                .setPlacementId(PlacementID)
                .setPreloadDisabled(PreloadDisabled)
                .setBackDisabled(BackDisabled)
                .setShowDialog(ShowDialog)
                .setDialogConfig(DialogConfig != null ? DialogConfig.getDialogConfig() : null)
                .setOrientation(Orientation);
        // An empty EventName attaches no listener, so no events fire. A null EventName still
        // attaches one, since equals on the empty string returns false for null.
        if (!"".equals(EventName))
            builderVideo
                    .setCallBack(
                            new DeemaVideoListener() {
                                @Override
                                public void videoReady() {
                                    // A non-null result is the sub name to raise, and null skips
                                    // the event. Ready, error and play-request-canceled use
                                    // raiseEvent2, which calls the sub directly.
                                    String method = BS.SubExists(ba, EventName, "_OnBSDeema_VideoReady");
                                    if (method != null)
                                        ba.raiseEvent2(bsDeemaVideo, false, method, true);
                                }

                                @Override
                                public void videoError(String error) {
                                    // The SDK's error string becomes the event's only argument.
                                    String method = BS.SubExists(ba, EventName, "_OnBSDeema_VideoError");
                                    if (method != null)
                                        ba.raiseEvent2(bsDeemaVideo, false, method, true, error);
                                }

                                @Override
                                public void videoClick() {
                                    // Click, complete and dismiss go through
                                    // raiseEventFromDifferentThread, which posts the call to the
                                    // main thread instead of invoking it in place.
                                    String method = BS.SubExists(ba, EventName, "_OnBSDeema_VideoClick");
                                    if (method != null)
                                        ba.raiseEventFromDifferentThread(bsDeemaVideo, null, 0, method, true, null);
                                }

                                @Override
                                public void videoComplete() {
                                    String method = BS.SubExists(ba, EventName, "_OnBSDeema_VideoComplete");
                                    if (method != null)
                                        ba.raiseEventFromDifferentThread(bsDeemaVideo, null, 0, method, true, null);
                                }

                                @Override
                                public void videoDismiss() {
                                    String method = BS.SubExists(ba, EventName, "_OnBSDeema_VideoDismiss");
                                    if (method != null)
                                        ba.raiseEventFromDifferentThread(bsDeemaVideo, null, 0, method, true, null);
                                }

                                @Override
                                public void playRequestCanceled() {
                                    String method = BS.SubExists(ba, EventName, "_OnBSDeema_PlayRequestCanceled");
                                    if (method != null)
                                        ba.raiseEvent2(bsDeemaVideo, false, method, true);
                                }
                            }
                    );
        // The built video is stored in the wrapper created above, the same object the listener
        // raises its events with.
        bsDeemaVideo.setVideo(builderVideo.build());

        return bsDeemaVideo;
    }

    /**
     * Unlike video, no listener is set here. Results arrive later through BSDeemaNative.GetObject,
     * with the event prefix chosen per call.
     */
    public BSDeemaNative CreateNative(BA ba, String PlacementID) {
        if (deema == null) {
            BA.Log("BSDeema not Initialized");
            return null;
        }

        Native deemaNative = deema.createNative()
                .setActivity(ba.activity)
                .setPlacementId(PlacementID)
                .build();
        return new BSDeemaNative(ba, deemaNative, PlacementID);
    }

}
