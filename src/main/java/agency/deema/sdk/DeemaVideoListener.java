package agency.deema.sdk;

public interface DeemaVideoListener {
    void videoReady();

    void videoError(String errorCode);

    void videoClick();

    void videoComplete();

    void videoDismiss();

    void playRequestCanceled();
}
