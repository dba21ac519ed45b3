/*
 * Implementations must accept calls from DeemaPlayer's download thread as well as from the
 * caller's thread.
 */
package agency.deema.sdk.vast;

/**
 * What DeemaPlayer and its activity report while loading and playing an ad.
 */
public interface VASTPlayerListener {
    void vastReady();

    void vastPlay();

    void vastError(int error);

    void vastError(String message);

    void vastClick();

    void vastComplete();

    void vastDismiss();

    void vastDownloaded();

    /**
     * From DeemaPlayer, a percentage from 0 to 100, sent only when the media length is known.
     */
    void setDownloadProgress(int progress);

    void activityClosed();

    void downloadFailed();
}
