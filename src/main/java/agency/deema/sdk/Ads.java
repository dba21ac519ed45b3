/*
 * Binds one activity to the ad builders. Each create method looks up the activity's content
 * FrameLayout again and hands it to its builder, so the activity must have its content view set
 * first. The installed-apps flag is static, so every Ads instance and every RequestAPI built later
 * shares it.
 */
package agency.deema.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The SDK's entry point for one activity: its builders place their ads on the activity's content.
 */
public class Ads {
    private static boolean enableInstalledApps = false;
    private final Activity activity;

    public Ads(Activity activity) {
        this.activity = activity;
    }

    /**
     * When enabled, every ad request carries the installed apps' package names.
     */
    public static void enableInstalledApps(Boolean enable) {
        enableInstalledApps = enable;
    }

    public static boolean getEnableInstalledApps() {
        return enableInstalledApps;
    }

    public Banner.Builder createBanner() {
        return new Banner.Builder(content());
    }

    public BuilderVideo createVideo() {
        return new BuilderVideo(content());
    }

    public Native.Builder createNative() {
        return new Native.Builder(content());
    }

    private FrameLayout content() {
        return activity.findViewById(android.R.id.content);
    }
}
