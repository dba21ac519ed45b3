/*
 * Callbacks for a native ad request: the response once it arrives, or an error message.
 */
package agency.deema.sdk;

public interface DeemaNativeListener {
    void onSuccess(NativeResponse nativeAd);

    void onError(String error);
}
