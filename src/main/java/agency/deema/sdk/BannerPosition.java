/*
 * Maps each banner placement to the Gravity flags that Banner passes to FrameLayout.LayoutParams,
 * pairing a vertical flag with a horizontal one; CENTER alone centres on both axes.
 */
package agency.deema.sdk;

import android.view.Gravity;

/**
 * Where a banner stands over the activity's content; each value carries its gravity.
 */
public enum BannerPosition {
    TOP(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
    TOP_LEFT(Gravity.TOP | Gravity.LEFT),
    TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
    CENTER(Gravity.CENTER),
    CENTER_LEFT(Gravity.CENTER_VERTICAL | Gravity.LEFT),
    CENTER_RIGHT(Gravity.CENTER_VERTICAL | Gravity.RIGHT),
    BOTTOM(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
    BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT),
    BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT);

    final int gravity;

    BannerPosition(int gravity) {
        this.gravity = gravity;
    }
}
