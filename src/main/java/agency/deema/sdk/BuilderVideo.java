/*
 * Collects video-ad options through chained setters and turns them into a Video. build reuses a
 * Video already registered for the same placement instead of creating a second one. setActivity
 * must come before build, because Video reads the lifecycle tracker it registers.
 */
package agency.deema.sdk;

import agency.deema.sdk.vast.DeemaPlayer;

import android.app.Activity;
import android.widget.FrameLayout;

public class BuilderVideo {

    final FrameLayout layout;
    DeemaVideoListener videoListener;
    boolean backDisabled = false;
    boolean preLoadDisabled = false;
    boolean showDialog = true;
    DialogConfig dialogConfig;
    VideoOrientation videoOrientation = VideoOrientation.DEFAULT;
    Activity activity;
    AdTraceActivityLifeCycle adTraceActivityLifeCycle;
    String placementId;

    BuilderVideo(FrameLayout layout) {
        this.layout = layout;
    }

    public BuilderVideo setActivity(Activity activity) {
        this.activity = activity;
        // Each call registers a new tracker with the application. Video later asks that tracker
        // whether the host app is paused before it auto-plays a finished download.
        adTraceActivityLifeCycle = new AdTraceActivityLifeCycle();
        activity.getApplication().registerActivityLifecycleCallbacks(adTraceActivityLifeCycle);
        return this;
    }

    public BuilderVideo setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public BuilderVideo setCallBack(DeemaVideoListener videoListener) {
        this.videoListener = videoListener;
        return this;
    }

    public BuilderVideo setBackDisabled(boolean backDisabled) {
        this.backDisabled = backDisabled;
        return this;
    }

    public BuilderVideo setPreloadDisabled(boolean preLoadDisabled) {
        this.preLoadDisabled = preLoadDisabled;
        return this;
    }

    public BuilderVideo setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    public BuilderVideo setDialogConfig(DialogConfig dialogConfig) {
        this.dialogConfig = dialogConfig;
        return this;
    }

    public BuilderVideo setOrientation(VideoOrientation videoOrientation) {
        this.videoOrientation = videoOrientation;
        return this;
    }

    public Video build() {

        // Video's constructor adds itself to DeemaPlayer.videoList, so a later build for the same
        // placement returns that instance with its download state and flags intact; null entries
        // are skipped.
        if (DeemaPlayer.videoList != null) {
            for (Video video : DeemaPlayer.videoList) {

                if (video == null) {
                    continue;
                }

                // Matching is by exact string equality; any other placementId gets a fresh Video,
                // which starts its own load unless preload is disabled.
                if (video.placementId.equals(placementId)) {
                    return video;
                }
            }
        }
        // The Video copies every field once in its constructor, so setters called on this builder
        // afterwards do not reach it.
        return new Video(this);
    }
}
