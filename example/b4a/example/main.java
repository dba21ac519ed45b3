/*
 * Example activity whose _click methods stand for user actions, with one handler per library
 * event; RunExample calls the click methods directly. onCreate sets a BALayout as content and
 * creates activityBA before _activity_create, which initializes _deema and then creates two
 * videos, a banner and two natives from it, so every click method depends on onCreate having run.
 * Handler names pair each event prefix given at creation ("Video1", "Video2", "Banner", "Native",
 * "NoVideo") with an event name in lower case, and each handler logs a line that the test waits
 * for.
 */
package b4a.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import de.torviro.SvgMaskedImageViewWrapper;
import ir.bs.libs.deema.BSDeema;
import ir.bs.libs.deema.BSDeemaBanner;
import ir.bs.libs.deema.BSDeemaData;
import ir.bs.libs.deema.BSDeemaDialogConfig;
import ir.bs.libs.deema.BSDeemaImage;
import ir.bs.libs.deema.BSDeemaNative;
import ir.bs.libs.deema.BSDeemaNativeResponse;
import ir.bs.libs.deema.BSDeemaVideo;

/**
 * The example's B4A module Main as B4A compiles it: an activity with its BA, whose subs are its
 * methods. The "_click" subs are what the user's buttons call; the others are the library's
 * events, each printing what it carried.
 */
public class main extends Activity {
    public BA activityBA;
    public BALayout _activity;
    public BSDeema _deema = new BSDeema();
    public BSDeemaBanner _banner;
    public BSDeemaVideo _video1;
    public BSDeemaVideo _video2;
    public BSDeemaNative _native1;
    public BSDeemaNative _native2;
    public SvgMaskedImageViewWrapper _masked = new SvgMaskedImageViewWrapper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = new BALayout(this);
        // The BALayout becomes the content view's first child, which is why a shown banner is the
        // content's second child in RunExample.
        setContentView(_activity);
        activityBA = new BA(this, this);
        _activity_create(true);
    }

    public void _activity_create(boolean firstTime) {
        _deema.About();
        _deema.Initialize(activityBA);
        BA.Log("GetEnableInstalledApps: " + BSDeema.GetEnableInstalledApps());
        // Both videos are created at startup, before their play clicks. video1 passes no dialog
        // config and is landscape only; video2 passes the config built below and is portrait only.
        _video1 = _deema.CreateVideo(activityBA, "video1", false, true, false, null, BSDeema.VideoOrientation_LANDSCAPE_ONLY, "Video1");
        BSDeemaDialogConfig config = new BSDeemaDialogConfig();
        config.setTitle("Leave the video?");
        config.setDescription("It is not over yet.");
        config.setOkButtonText("Leave");
        config.setCancelButtonText("Keep watching");
        _video2 = _deema.CreateVideo(activityBA, "video2", true, false, true, config, BSDeema.VideoOrientation_PORTRAIT_ONLY, "Video2");
        // The banner starts at the bottom; _movebanner_click sets TOP before showing again.
        _banner = _deema.CreateBanner(activityBA, "banner1", BSDeema.BannerPosition_BOTTOM, "Banner");
        _native1 = _deema.CreateNative(activityBA, "native1");
        _native2 = _deema.CreateNative(activityBA, "native2");

        _masked.Initialize(activityBA, "masked", "Masked", "shape.svg");
        // The masked view shows a 120 by 120 bitmap filled with one colour.
        Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(51, 102, 204));
        _masked.setImageBitmap(image);
        _masked.AddToParent(_activity, 20, 300, 120, 120);
    }

    public void _enableapps_click() {
        BSDeema.EnableInstalledApps(true);
        BA.Log("GetEnableInstalledApps: " + BSDeema.GetEnableInstalledApps());
    }

    public void _natives_click() {
        _native1.GetObject("first", "Native");
        _native2.GetObject("second", "Native");
    }

    public void _native_onbsdeema_nativesuccess(Object tag, BSDeemaNativeResponse response) {
        BA.Log("Native_OnBSDeema_NativeSuccess(" + tag + "): title " + response.getTitleID() + " '" + response.getTitle() + "', redirect " + response.getRedirectUrl());
        // Both loops run getSize times, so an empty data or image list logs nothing.
        for (int i = 0; i < response.getData().getSize(); i++) {
            BSDeemaData data = (BSDeemaData) response.getData().Get(i);
            BA.Log("  data " + data.getID() + ": " + data.getDescription());
        }
        for (int i = 0; i < response.getImage().getSize(); i++) {
            BSDeemaImage image = (BSDeemaImage) response.getImage().Get(i);
            BA.Log("  image " + image.getID() + ": " + image.getWidth() + "x" + image.getHeight() + ", bitmap " + image.getImage().getWidth() + "x" + image.getImage().getHeight());
        }
        // Display and click are reported right after logging, then the redirect URL goes to
        // _native1.ProcessClick, whichever native the response came for.
        response.OnNativeAdDisplay();
        response.OnNativeAdClick();
        _native1.ProcessClick(response.getRedirectUrl());
    }

    public void _native_onbsdeema_nativeerror(Object tag, String message) {
        BA.Log("Native_OnBSDeema_NativeError(" + tag + "): " + message);
    }

    public void _showbanner_click() {
        _banner.Show();
    }

    public void _dismissbanner_click() {
        _banner.DismissBanner();
    }

    public void _movebanner_click() {
        // The position is set before Show, so the next banner comes at the top.
        _banner.setBannerPosition(BSDeema.BannerPosition_TOP);
        _banner.Show();
    }

    public void _nobanner_click() {
        // Creates a new banner on every click with the Banner prefix, so its error arrives in
        // _banner_onbsdeema_bannererror, the same handler the first banner uses.
        _deema.CreateBanner(activityBA, "nobanner", BSDeema.BannerPosition_CENTER, "Banner").Show();
    }

    public void _banner_onbsdeema_bannerdismiss() {
        BA.Log("Banner_OnBSDeema_BannerDismiss");
    }

    public void _banner_onbsdeema_bannererror(String message) {
        BA.Log("Banner_OnBSDeema_BannerError: " + message);
    }

    public void _playvideo1_click() {
        _video1.Play();
    }

    public void _playvideo2_click() {
        _video2.Play();
    }

    public void _novideo_click() {
        // Only creates the video and never plays it, so its result shows only through the NoVideo
        // error handler.
        _deema.CreateVideo(activityBA, "novideo", false, false, false, null, BSDeema.VideoOrientation_DEFAULT, "NoVideo");
    }

    public void _video1_onbsdeema_videoready() {
        BA.Log("Video1_OnBSDeema_VideoReady");
    }

    public void _novideo_onbsdeema_videoerror(String message) {
        BA.Log("NoVideo_OnBSDeema_VideoError: " + message);
    }

    public void _video1_onbsdeema_videoclick() {
        BA.Log("Video1_OnBSDeema_VideoClick");
    }

    public void _video1_onbsdeema_videocomplete() {
        BA.Log("Video1_OnBSDeema_VideoComplete");
    }

    public void _video1_onbsdeema_videodismiss() {
        BA.Log("Video1_OnBSDeema_VideoDismiss");
    }

    public void _video2_onbsdeema_videoready() {
        BA.Log("Video2_OnBSDeema_VideoReady");
    }

    public void _video2_onbsdeema_videodismiss() {
        BA.Log("Video2_OnBSDeema_VideoDismiss");
    }

    public void _video2_onbsdeema_playrequestcanceled() {
        BA.Log("Video2_OnBSDeema_PlayRequestCanceled");
    }

    public void _switchmask_click() {
        _masked.updateMask("other");
        // Asks for a 60 by 40 mask from shape.svg after switching the mask, and logs its size and
        // the current drawable.
        Bitmap mask = _masked.getMask(60, 40, "shape.svg");
        BA.Log("MaskedImageView: mask " + mask.getWidth() + "x" + mask.getHeight() + ", drawable " + _masked.getDrawable());
    }
}
