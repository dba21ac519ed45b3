/*
 * B4A-visible handle for one video placement. It holds the SDK Video and its placement id, and
 * Play and getDownloadProgress both delegate to that Video.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.Video;

import anywheresoftware.b4a.BA;

@BA.ShortName("BSDeemaVideo")
public class BSDeemaVideo {

    private String placementId;
    private Video video;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Must be set before Play or getDownloadProgress, since both dereference it.
     */
    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * Plays at once when the media is downloaded, otherwise shows the wait dialog until it is.
     */
    public void Play() {
        video.play();
    }

    public int getDownloadProgress() {
        return video.getDownloadProgress();
    }
}
