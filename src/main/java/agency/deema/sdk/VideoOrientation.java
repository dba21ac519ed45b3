/*
 * Maps each player orientation choice to the ActivityInfo constant DeemaActivity passes to
 * setRequestedOrientation. The OR_REVERSE values let the sensor pick either way up within
 * landscape or portrait, and DEFAULT leaves the choice unspecified.
 */
package agency.deema.sdk;

import android.content.pm.ActivityInfo;

/**
 * The orientation of the player activity; each value carries its requested orientation.
 */
public enum VideoOrientation {
    DEFAULT(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
    LANDSCAPE_ONLY(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    PORTRAIT_ONLY(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE_OR_REVERSE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE),
    PORTRAIT_OR_REVERSE(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

    public final int screenOrientation;

    VideoOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }
}
