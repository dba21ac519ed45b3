/*
 * Receives a native ad request's outcome: parsed response or error text.
 */
package agency.deema.sdk.utils.listeners;

import agency.deema.sdk.models.SuccessNativeResponse;

public interface onRequestNative {
    void onSuccess(SuccessNativeResponse response);

    void onError(String errorMsg);
}
