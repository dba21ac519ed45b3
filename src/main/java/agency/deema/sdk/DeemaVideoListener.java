/*
 * Callbacks across a video ad's life, from ready or error through click, completion and dismissal,
 * plus a cancelled play request.
 */
package agency.deema.sdk;

public interface DeemaVideoListener {
    void videoReady();

    void videoError(String error);

    void videoClick();

    void videoComplete();

    void videoDismiss();

    void playRequestCanceled();
}
