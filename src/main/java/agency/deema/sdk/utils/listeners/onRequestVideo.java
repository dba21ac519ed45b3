/*
 * Receives a video ad request's outcome: parsed response or error text.
 */
package agency.deema.sdk.utils.listeners;

import agency.deema.sdk.models.SuccessVideoResponse;

public interface onRequestVideo {
    void onSuccess(SuccessVideoResponse response);

    void onError(String errorMsg);
}
