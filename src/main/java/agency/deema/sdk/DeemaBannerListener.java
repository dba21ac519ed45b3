/*
 * Callbacks a Banner makes: an error with its message, made from the request thread, and a
 * dismissal.
 */
package agency.deema.sdk;

public interface DeemaBannerListener {
    void onBannerError(String error);

    void OnBannerDismiss();
}
