package agency.deema.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tracks whether the host app's own activities are in front. Callbacks from activities whose
 * lowercased local class name contains the SDK activity name are ignored, so opening the SDK's
 * player never counts as the host app pausing.
 */
class AdTraceActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    private final String deemaActivityName;
    private boolean isPaused = false;
    private Activity resumedActivity;

    AdTraceActivityLifeCycle() {
        deemaActivityName = "agency.deema.sdk.ui.activitys.deemaactivity";
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The stored name is already lowercase, so the match ignores the case of the class name.
        if (activity.getLocalClassName().toLowerCase().contains(deemaActivityName)) {
            return;
        }

        this.isPaused = false;
    }

    private boolean isStoped = false, isCreated = false;

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity.getLocalClassName().toLowerCase().contains(deemaActivityName)) {
            return;
        }

        this.isPaused = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity.getLocalClassName().toLowerCase().contains(deemaActivityName)) {
            return;
        }

        this.resumedActivity = activity;
        this.isPaused = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity.getLocalClassName().toLowerCase().contains(deemaActivityName)) {
            return;
        }

        this.isPaused = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Another host activity may have resumed before this one stops; the app is then in front.
        if (activity != resumedActivity || activity.getLocalClassName().toLowerCase().contains(deemaActivityName)) {
            return;
        }

        this.isPaused = true;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Another host activity may have resumed before this one is destroyed; the app is then in front.
        if (activity != resumedActivity || activity.getLocalClassName().toLowerCase().contains(deemaActivityName)) {
            return;
        }

        this.isPaused = true;
    }

    /**
     * True after the last non-SDK callback was a pause, or the stop or destroy of the last resumed
     * activity; false after a create, start or resume.
     */
    boolean isPaused() {
        return isPaused;
    }
}
